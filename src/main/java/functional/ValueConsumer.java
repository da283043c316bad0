package functional;

public interface ValueConsumer<T> {

    /**
     * Receives one value and returns no result.
     */
    void accept(T t);
}
