package functional;

public interface ValuePredicate<T> {

    /**
     * Returns true when the value passes the test.
     */
    boolean test(T a);
}
