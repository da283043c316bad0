package model;

/** An image from outside the issue, shown with an article: its address, its link and its declared size (0: none). */
public class ExternalImage {
    public String imageUrl;
    public String linkUrl;
    public int width;
    public int height;
}
