/*
 * Forwards a click to the callback's onItemClick function, passing the AccountDeviceItem fixed at
 * construction rather than the clicked view.
 */
package devicemanagement;

import android.view.View;

import account.AccountDeviceItem;

public final class ClickHandler implements View.OnClickListener {

    public final ClickCallback callback;

    public final AccountDeviceItem item;

    public ClickHandler(ClickCallback clickCallback, AccountDeviceItem item) {
        this.callback = clickCallback;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        this.callback.onItemClick.invoke(this.item);
    }
}
