package app.access;

import java.util.Date;

/**
 * What every readable item (issue, book) tells about itself: its id, date, title and whether it
 * is free or sponsored. IssueSettings adds the per-issue values.
 */
public interface ConfigBase
{
    String getCid();

    Date getIssueDate();

    String getTitle();

    boolean isFree();

    boolean isSponsored();
}
