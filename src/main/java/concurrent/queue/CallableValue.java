/*
 * A Callable returning T that adds no members of its own.
 */
package concurrent.queue;

import java.util.concurrent.Callable;

public interface CallableValue<T> extends Callable<T> {
}
