package app.article2;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Sends the selected page to the article view model when it differs from the
 * current position.
 */
public final class PagerPageChangeListener extends ViewPager2.OnPageChangeCallback {

    public PagerPageChangeListener(ArticleFragment host) {
        this.host = host;
    }

    @Override
    public final void onPageSelected(int position) {
        ArticleFragment articleFragment = this.host;
        if (position == articleFragment.getViewModel().getPosition())
            return;
        articleFragment.getViewModel().setAction(new PagerEvent.OnPositionUpdate(position));
    }

    public final ArticleFragment host;

}
