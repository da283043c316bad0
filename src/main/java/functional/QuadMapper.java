package functional;

/**
 * Functional interface of four arguments.
 */
public interface QuadMapper<T1, T2, T3, T4, R> extends io.reactivex.functions.Function4<T1, T2, T3, T4, R> {

    /**
     * Arguments are passed in order a to d, and R is the result.
     */
    R apply(T1 a, T2 b, T3 c, T4 d);
}
