/*
 * equals compares all seven fields, and hashCode hashes the same seven, so equal instances always
 * hash alike. A null boxed field matches only null.
 */
package app.publication;

import java.util.Objects;

/**
 * The latest issue columns of a stored publication (latestIssueid, cid, key, issueDate as epoch
 * milliseconds, version, pageHeight, pageWidth). Only id is primitive.
 */
public final class LatestIssue {
    public final long id;
    public final String cid;
    public final String key;
    public final Long issueDate;
    public final Integer version;
    public final Integer pageHeight;
    public final Integer pageWidth;

    public LatestIssue(long id, String cid, String key, Long issueDate, Integer version, Integer pageHeight,
            Integer pageWidth) {
        this.id = id;
        this.cid = cid;
        this.key = key;
        this.issueDate = issueDate;
        this.version = version;
        this.pageHeight = pageHeight;
        this.pageWidth = pageWidth;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof LatestIssue)) return false;
        LatestIssue o = (LatestIssue) object;
        // id is primitive and compared with ==; the boxed Long and Integer fields go through
        // Objects.equals, because == on them would compare references, not values.
        return id == o.id && Objects.equals(cid, o.cid) && Objects.equals(key, o.key)
                && Objects.equals(issueDate, o.issueDate) && Objects.equals(version, o.version)
                && Objects.equals(pageHeight, o.pageHeight) && Objects.equals(pageWidth, o.pageWidth);
    }

    @Override
    public final int hashCode() {
        // Objects.hash boxes id into a Long; every field equals reads must appear here, or equal
        // objects could hash differently.
        return Objects.hash(id, cid, key, issueDate, version, pageHeight, pageWidth);
    }
}
