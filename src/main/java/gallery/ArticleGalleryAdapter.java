/*
 * Pages of the article gallery: each position gets a fresh fit-centered ImageView that Glide loads
 * with that image's URL, and the view itself serves as the pager's page key.
 */
package gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.reading.simple.ArticleGallery;

import java.util.List;

import app.reader2.Article2;

/** The article gallery's pages: one full-size image per article image. */
public class ArticleGalleryAdapter extends PagerAdapter {
    public final ArticleGallery gallery;
    public final List<Article2> images;
    public final Object localItem;

    public ArticleGalleryAdapter(ArticleGallery gallery, List<Article2> images, Object localItem) {
        this.gallery = gallery;
        this.images = images;
        this.localItem = localItem;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager rather than a crash.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide.with(view) ties the load to the view's host lifecycle; views are never reused
        // between positions.
        Glide.with(view).load(images.get(position).getUrl()).into(view);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the ImageView added in instantiateItem, so the cast holds.
        container.removeView((View) object);
    }
}
