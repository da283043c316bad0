/*
 * A Function whose apply is redeclared without RxJava's checked Exception clause.
 */
package functional;

public interface ValueMapper<T, R> extends io.reactivex.functions.Function<T, R> {

    R apply(T a);
}
