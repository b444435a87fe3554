package operators;

/**
 * An operator (tenant) the user can log in with.
 */
public class Operator {

    private final int id;

    private final String name;

    public Operator(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The tenant id.
     */
    public int getId() {
        return id;
    }

    /**
     * The name shown in the operator spinner.
     */
    @Override
    public String toString() {
        return name;
    }
}
