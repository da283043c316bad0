/*
 * An Action whose run, unlike RxJava's, declares no checked exception.
 */
package functional;

public interface Action extends io.reactivex.functions.Action {

    void run();
}
