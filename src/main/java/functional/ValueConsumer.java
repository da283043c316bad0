/*
 * A Consumer whose accept is redeclared without RxJava's checked Exception clause.
 */
package functional;

public interface ValueConsumer<T> extends io.reactivex.functions.Consumer<T> {

    void accept(T t);
}
