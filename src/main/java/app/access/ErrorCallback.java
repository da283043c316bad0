package app.access;

/**
 * A mutable holder of one value, shared between a caller and the callbacks it hands out (the
 * callbacks store a result or an error into it, the caller reads it afterwards). item and element
 * are other names for the same value.
 */
public final class ErrorCallback<T> {
    public T value;

    public ErrorCallback() {
    }

    public ErrorCallback(T value) {
        this.value = value;
    }

    public T getItem() {
        return value;
    }

    public void setItem(T item) {
        value = item;
    }

    public T getElement() {
        return value;
    }

    public void setElement(T element) {
        value = element;
    }
}
