/*
 * Holds an interest's id, name, description and image id as final fields. Equality and hash depend
 * only on interestId, so two Interest objects with the same id but different text compare equal
 * and share a hash set slot. toString lists all four fields.
 */
package app.model3;

import app.text.TextUtils2;

public final class Interest {

    public final int interestId;

    public final String name;

    public final String description;

    public final String imageId;

    /**
     * The parameter order differs from the field order: name comes before interestId.
     */
    public Interest(String name, int interestId, String description, String imageId) {
        this.interestId = interestId;
        this.name = name;
        this.description = description;
        this.imageId = imageId;
    }

    @Override
    public final boolean equals(Object object) {
        if (object != null && (object instanceof Interest) && this.interestId == ((Interest) object).interestId) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so id 42 hashes to 42, in line with equals.
        return Integer.hashCode(interestId);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("Interest(id=");
        stringBuilder.append(interestId);
        stringBuilder.append(", name=");
        stringBuilder.append(name);
        stringBuilder.append(", description=");
        stringBuilder.append(description);
        stringBuilder.append(", imageId=");
        return TextUtils2.appendChar(stringBuilder, imageId, ')');
    }
}
