package feedui;

import app.talverex.ViewMode;

/**
 * A flow screen that says which feed it shows; the view mode follows the data source unless the
 * screen names its own.
 */
public interface HasDataSource {
    default ViewMode getDataSource() {
        return null;
    }

    default ViewMode getViewMode() {
        return getDataSource();
    }
}
