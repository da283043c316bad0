/*
 * A BiConsumer whose accept is redeclared without RxJava's checked Exception clause.
 */
package functional;

public interface PairConsumer<T1, T2> extends io.reactivex.functions.BiConsumer<T1, T2> {

    void accept(T1 a, T2 b);
}
