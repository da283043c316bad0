/*
 * A Predicate whose test is redeclared without RxJava's checked Exception clause.
 */
package functional;

public interface ValuePredicate<T> extends io.reactivex.functions.Predicate<T> {

    boolean test(T a);
}
