/*
 * Runnable that calls showFullCheckMiroVik with the stored flag, unless the dialog's dismissed
 * field is already set when it runs.
 */
package app.textview;

public final class DeferredCallRunnable implements Runnable {

    public final TextViewDialog owner;
    public final boolean flag;

    public DeferredCallRunnable(TextViewDialog textViewDialog, boolean flag) {
        this.owner = textViewDialog;
        this.flag  = flag;
    }

    @Override
    public final void run() {
        if (!this.owner.dismissed) {
            this.owner.showFullCheckMiroVik(this.flag);
        }
    }
}
