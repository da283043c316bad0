/*
 * Holds an immutable pair of a publication id and a category id with value equality, so equal
 * pairs collapse in hash-based sets and maps.
 */
package app.publication;

public final class PublicationCategoryCrossRefDto {
    public final long categoryId;
    public final long publicationId;

    /**
     * The publication id comes first here although categoryId is declared first; swapped arguments
     * give a different, unequal object.
     */
    public PublicationCategoryCrossRefDto(long publicationId, long categoryId) {
        this.publicationId = publicationId;
        this.categoryId = categoryId;
    }

    @Override
    public final boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof PublicationCategoryCrossRefDto)) {
            return false;
        }
        PublicationCategoryCrossRefDto o = (PublicationCategoryCrossRefDto) object;
        if (this.publicationId != o.publicationId) {
            return false;
        }
        return this.categoryId == o.categoryId;
    }

    @Override
    public final int hashCode() {
        // Example: publicationId 2 and categoryId 5 give 5 + 2 * 31 = 67, while the swapped pair
        // gives 2 + 5 * 31 = 157.
        return Long.hashCode(this.categoryId) + Long.hashCode(this.publicationId) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PublicationCategoryCrossRefLocalDto(publicationId=");
        sb.append(this.publicationId);
        sb.append(", categoryId=");
        return sb.append(this.categoryId).append(')').toString();
    }
}
