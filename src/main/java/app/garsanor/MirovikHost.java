package app.garsanor;

/**
 * Implemented by screens that host the mirovik popup. When canShowPopup returns false, the
 * presenter keeps the status pending.
 */
public interface MirovikHost {

    boolean canShowPopup();

    MirovikPopupPresenter getPresenter();
}
