/*
 * Read-only view of an issue: its cid, issue date, title and sponsored and free flags.
 */
package app.access;

import java.util.Date;

public interface IssueSummary {
    String getCid();

    Date getIssueDate();

    String getTitle();

    boolean isSponsored();

    boolean isFree();
}
