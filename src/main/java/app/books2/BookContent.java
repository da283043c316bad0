package app.books2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The readable file of a catalog book (or of its sample): the content id the reader opens it by. */
public class BookContent implements Serializable {
    @SerializedName("id")
    private final String contentId;

    @SerializedName("size")
    private final long size;

    public BookContent(String contentId, long size) {
        this.contentId = contentId;
        this.size = size;
    }

    public String getContentId() {
        return contentId;
    }

    public long getSize() {
        return size;
    }
}
