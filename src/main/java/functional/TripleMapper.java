/*
 * A Function3 whose apply is redeclared without RxJava's checked Exception clause.
 */
package functional;

public interface TripleMapper<T1, T2, T3, R> extends io.reactivex.functions.Function3<T1, T2, T3, R> {

    R apply(T1 a, T2 b, T3 c);
}
