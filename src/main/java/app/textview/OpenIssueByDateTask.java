package app.textview;

import android.app.Activity;

import app.actions2.IdleTimeoutActivity;
import app.book.OpenNewspaperHelper;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The html view's "pageview" command for an issue that is not the one shown and not in the
 * library: opens the publication's issue of that date (yyyy-MM-dd; null = latest), ordering it first.
 */
public final class OpenIssueByDateTask implements Runnable {
    public final TextViewDialog.JsBridge bridge;
    public final String cid;
    public final String date;

    public OpenIssueByDateTask(TextViewDialog.JsBridge bridge, String cid, String date) {
        this.bridge = bridge;
        this.cid = cid;
        this.date = date;
    }

    @Override
    public void run() {
        Activity activity = bridge.dialog.activity;
        if (!(activity instanceof IdleTimeoutActivity)) {
            return;
        }
        NewspaperInfo info = new NewspaperInfo();
        info.cid = cid;
        if (date != null) {
            try {
                info.issueDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            } catch (ParseException e) {
                info.issueDate = null;
            }
        }
        OpenNewspaperHelper.openOrOrder((IdleTimeoutActivity) activity, info, false, true);
    }
}
