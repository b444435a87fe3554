/*
 * Thin static wrappers over Guava Preconditions; each one returns or throws exactly as the Guava
 * method it calls.
 */
package checks;

import com.google.common.base.Preconditions;

/**
 * Argument, null and index checks; each throws Guava's exception for a failed check.
 */
public final class Checks {

    /**
     * The private constructor leaves only the static methods.
     */
    private Checks() {
    }

    public static void require(boolean expression) {
        Preconditions.checkArgument(expression);
    }

    /**
     * The template's %s placeholders are filled from messageArgs in order.
     */
    public static void checkArgument(boolean expression, String messageTemplate, Object... messageArgs) {
        Preconditions.checkArgument(expression, messageTemplate, messageArgs);
    }

    public static <T> T checkNotNull(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    /**
     * Returns index when 0 <= index < size; for example, index 3 with size 3 throws
     * IndexOutOfBoundsException.
     */
    public static int checkElementIndex(int index, int size) {
        return Preconditions.checkElementIndex(index, size);
    }

    /**
     * Passes when 0 <= start <= end <= size.
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        Preconditions.checkPositionIndexes(start, end, size);
    }
}
