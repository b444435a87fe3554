package async;

/**
 * A result that is produced only when someone subscribes. The producer runs on subscribe; what it
 * passes to its callback goes to onResult, and anything thrown goes to onError.
 */
public final class DataSource<T> {

    public interface Producer<T> {
        void produce(ResultCallback<T> callback) throws Exception;
    }

    public interface Consumer<T> {
        void accept(T value) throws Exception;
    }

    private final Producer<T> producer;

    private DataSource(Producer<T> producer) {
        this.producer = producer;
    }

    public static <T> DataSource<T> create(Producer<T> producer) {
        return new DataSource<>(producer);
    }

    public void subscribe(Consumer<T> onResult, Consumer<Throwable> onError) {
        try {
            producer.produce(data -> {
                try {
                    onResult.accept(data);
                } catch (Exception e) {
                    fail(onError, e);
                }
            });
        } catch (Exception e) {
            fail(onError, e);
        }
    }

    private static void fail(Consumer<Throwable> onError, Throwable error) {
        try {
            onError.accept(error);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
