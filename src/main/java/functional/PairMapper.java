/*
 * A BiFunction whose apply is redeclared without RxJava's checked Exception clause.
 */
package functional;

public interface PairMapper<T1, T2, R> extends io.reactivex.functions.BiFunction<T1, T2, R> {

    R apply(T1 a, T2 b);
}
