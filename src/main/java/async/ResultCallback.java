package async;

/**
 * Hands the result of a DataSource producer on to the subscriber.
 */
public interface ResultCallback<T> {
    void onResult(T data);
}
