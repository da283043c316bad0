/*
 * DialogController host bound to one WebViewDialog; it only stores that owner.
 */
package app.ui2;

public final class OwnerListener implements DialogController.Host {
    public final WebViewDialog owner;

    public OwnerListener(WebViewDialog owner) {
        this.owner = owner;
    }

}
