package od;

import app.textview.TextViewDialog;

/** Runs a script in the text-view dialog's page, on the thread it is posted to. */
public final class RouterBase implements Runnable {
    public final int kind;
    public final TextViewDialog dialog;
    public final String script;

    public RouterBase(int kind, TextViewDialog dialog, String script) {
        this.kind = kind;
        this.dialog = dialog;
        this.script = script;
    }

    @Override
    public void run() {
        dialog.webView.evaluateJavascript(script, null);
    }
}
