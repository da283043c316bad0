/*
 * Equality uses both fields: the same cid at two different orders gives two unequal entities, so a
 * set keeps both, while equal cid and order compare equal and hash alike.
 */
package app.publication;

import java.util.Objects;

/** One row of publications_recommended: a recommended publication and its place in the list. */
public final class RecommendedPublicationEntity {
    public final String cid;
    /**
     * Position in the recommended list; compared with == as a primitive.
     */
    public final int order;

    public RecommendedPublicationEntity(String cid, int order) {
        this.cid = cid;
        this.order = order;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof RecommendedPublicationEntity)) return false;
        RecommendedPublicationEntity o = (RecommendedPublicationEntity) object;
        return order == o.order && Objects.equals(cid, o.cid);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(cid, order);
    }
}
