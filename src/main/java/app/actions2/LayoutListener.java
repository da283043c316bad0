/*
 * One-shot layout callback that finishes image gallery setup once the pager has been measured. It
 * records the pager width on the fragment and installs an adapter over the fragment's resource
 * ids.
 */
package app.actions2;

import android.view.ViewTreeObserver;

import com.evsanor.pressreader.android.newspaperview.databinding.ArticleImageGalleryBinding;
import java.util.ArrayList;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ArticleImageGalleryBinding container;
    public final ArticleImageGalleryFragment fragment;

    public LayoutListener(ArticleImageGalleryBinding container, ArticleImageGalleryFragment fragment) {
        this.container = container;
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // Unregistering first makes this run only once, since global layout callbacks fire on
        // every layout pass.
        container.root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        fragment.initialPosition = container.viewPager.getWidth();
        ArrayList resourceIds = fragment.getResourceIds();
        // With no resource ids, only the width is recorded and no adapter is set; otherwise
        // pageCount equals the list size.
        if (resourceIds != null) {
            fragment.pageCount = resourceIds.size();
            ArticleImageGalleryBinding binding = (ArticleImageGalleryBinding) fragment.getBinding();
            ArticleImageGalleryFragment.ImagePagerAdapter adapter =
                    new ArticleImageGalleryFragment.ImagePagerAdapter(fragment, resourceIds);
            binding.viewPager.setAdapter(adapter);
        }
    }
}
