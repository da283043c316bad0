package app.avatar;

import disposal.DisposableSet;

/**
 * Only holds a disposable set; this class never adds to or clears it.
 */
public class PhotoRequestHolder {
    public final DisposableSet queue = new DisposableSet();
}
