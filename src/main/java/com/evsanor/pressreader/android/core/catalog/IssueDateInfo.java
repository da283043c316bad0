package com.evsanor.pressreader.android.core.catalog;

import java.util.Date;
import java.util.Objects;

/**
 * One issue date of a publication, as get-issue-dates returns it: the date, and the cid,
 * issue version and expunge id its element carries.
 */
public final class IssueDateInfo {
    public Date date;
    public String cid;
    public int issueVersion;
    public String expungeId;

    public IssueDateInfo() {
    }

    public IssueDateInfo(Date date) {
        this.date = date;
    }

    // The names the order screen reads these under.
    public Date getIssueDate() {
        return date;
    }

    public String getExpungeVersion() {
        return expungeId;
    }

    public int getVersion() {
        return issueVersion;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof IssueDateInfo)) return false;
        IssueDateInfo o = (IssueDateInfo) object;
        return issueVersion == o.issueVersion && Objects.equals(date, o.date) && Objects.equals(cid, o.cid)
                && Objects.equals(expungeId, o.expungeId);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(date, cid, issueVersion, expungeId);
    }
}
