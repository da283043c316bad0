package app.model3;

import java.util.Date;
import java.util.Objects;

/**
 * A publication offered in onboarding and in the recommendations: its catalog id, title and slug,
 * the date of its latest issue and whether it is free. Equality uses only cid, so a publication
 * found again by a later search counts as the same one.
 */
public final class Publication2 implements app.access.IssueSummary {

    public final Integer id;

    public final String title;

    public final String cid;

    public final String slug;

    public final Date date;

    public final boolean isFree;

    public Publication2(Integer id, String title, String cid, String slug, Date date, boolean isFree) {
        this.id = id;
        this.title = title;
        this.cid = cid;
        this.slug = slug;
        this.date = date;
        this.isFree = isFree;
    }

    @Override
    public final boolean equals(Object object) {
        return this == object || (object instanceof Publication2 && Objects.equals(cid, ((Publication2) object).cid));
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(cid);
    }

    @Override
    public String getCid() {
        return cid;
    }

    @Override
    public Date getIssueDate() {
        return date;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSponsored() {
        return false;
    }

    @Override
    public boolean isFree() {
        return isFree;
    }
}
