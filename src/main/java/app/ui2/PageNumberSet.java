package app.ui2;

import com.evsanor.pressreader.android.view.CreatePageSetContextView;

import java.util.HashSet;

/**
 * Page number set initialised with the page of the given view
 */
public class PageNumberSet extends HashSet<Integer> {
    /**
     * Starts with one element, the view's page number.
     */
    public PageNumberSet(CreatePageSetContextView view) {
        add(view.pageNumber);
    }
}
