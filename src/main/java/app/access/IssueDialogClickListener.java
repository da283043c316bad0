/*
 * Dialog click handler that dismisses the dialog, then opens the router for the issue it was built
 * with, passing false.
 */
package app.access;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

public final class IssueDialogClickListener implements DialogInterface.OnClickListener
{
    public final OrderHelper owner;
    public final GetIssuesResponse issue;

    public IssueDialogClickListener(OrderHelper owner, GetIssuesResponse issue)
    {
        this.owner = owner;
        this.issue = issue;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Runs for whichever button was pressed, because the value of which is ignored.
        dialog.dismiss();
        owner.openRouter(issue, false);
    }
}
