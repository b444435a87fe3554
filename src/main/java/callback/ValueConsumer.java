package callback;

/**
 * A callback that receives one value: a response, a result or an error.
 */
public interface ValueConsumer<T> {
    void accept(T value);
}
