package pages;

/**
 * One page of a shared page set, as its card shows it: which issue and page it is, the size of
 * the page image, the image key the thumbnail server takes, and the issue name, date and title
 * shown under it.
 */
public class PageItem {
    public String issueKey;
    public String pageKey;
    public String imageKey;
    public int pageIndex;
    /** 1 when width and height are the image's own size; otherwise height is given for displayWidth. */
    public int sizeType;
    public int width;
    public int height;
    public int displayWidth;
    public String issueName;
    public String issueDate;
    /** The form issueDate is written in (the issue date as the server sends it in requests, yyyy-MM-dd). */
    public static final java.text.SimpleDateFormat DATE_FORMAT = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
    public String title;
}
