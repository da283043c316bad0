package functional;

public interface ValueMapper<T, R> {

    /**
     * Maps one input to one result of type R.
     */
    R apply(T a);
}
