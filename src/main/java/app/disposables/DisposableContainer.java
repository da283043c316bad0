package app.disposables;

import io.reactivex.disposables.Disposable;
public interface DisposableContainer {

    boolean add(Disposable d);

    /**
     * Removes without disposing; removeAndDispose also disposes the item.
     */
    boolean remove(Disposable d);

    /**
     * Removes and disposes the given task if it is a constituent of this container.
     *
     * @param disposable the disposable to remove and dispose, not null
     * @return true if the task was found and removed
     */
    boolean removeAndDispose(Disposable disposable);
}
