package articleui;

import android.content.Context;

import app.reader2.Article;
import app.reader2.Article2;

/**
 * Picks an article's hero image for a screen of the given size: the largest image that is at
 * least a third of the screen wide, else the first image; null when the article has none.
 */
public class MainImagePicker {
    public final Context context;
    public final int screenWidth;
    public final int screenHeight;

    public MainImagePicker(Context context, int screenWidth, int screenHeight) {
        this.context = context;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public Article2 pick(Article article) {
        if (article == null || article.images == null || article.images.isEmpty()) return null;
        Article2 best = null;
        long bestArea = -1;
        Article2 first = null;
        for (Object item : article.images) {
            if (!(item instanceof Article2)) continue;
            final Article2 image = (Article2) item;
            if (first == null) first = image;
            if (image.bounds == null || image.bounds.width < screenWidth / 3) continue;
            final long area = (long) image.bounds.width * image.bounds.height;
            if (area > bestArea) {
                bestArea = area;
                best = image;
            }
        }
        return best != null ? best : first;
    }
}
