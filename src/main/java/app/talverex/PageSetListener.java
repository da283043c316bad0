/*
 * Page set view listener that holds the popup but overrides none of the listener's methods.
 */
package app.talverex;

import com.evsanor.pressreader.android.view.CreatePageSetContextView;

public final class PageSetListener implements CreatePageSetContextView.Listener {
    public final TalveRexPopup popup;

    public PageSetListener(TalveRexPopup popup) {
        this.popup = popup;
    }
}
