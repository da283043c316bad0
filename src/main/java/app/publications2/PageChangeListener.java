/*
 * Reports page selections in the publication details pager to the app's lifecycle tracker. The
 * page type comes from the adapter's pageTypes list at the selected position. Selecting IssueDate
 * calls onFragmentCreated with the hosting activity, and selecting SupplementsView or EditionsView
 * calls onFragmentHidden. Other pages, scrolling and scroll-state changes do nothing.
 */
package app.publications2;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.di4.AppContainer;
import app.publications5.PublicationDetailsPagerAdapter;
import app.publications5.PublicationDetailsPagerAdapter.PagerPage;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final PublicationDetailsFragment viewer;

    public PageChangeListener(PublicationDetailsFragment viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        PagerPage page = null;
        PublicationDetailsFragment viewer = this.viewer;
        // If the pager is null or its adapter is of another type, page stays null and no tracker
        // call is made.
        PagerAdapter adapter = viewer.viewPager != null ? viewer.viewPager.getAdapter() : null;
        PublicationDetailsPagerAdapter pageTypes = adapter instanceof PublicationDetailsPagerAdapter ? (PublicationDetailsPagerAdapter)adapter : null;
        if (pageTypes != null && pageTypes.pageTypes != null) {
            // position must lie within pageTypes, since List.get throws IndexOutOfBoundsException
            // otherwise.
            page = (PagerPage) pageTypes.pageTypes.get(position);
        }

        if (page != null) {
            switch (page) {
                case IssueDate:
                    FragmentActivity activity = viewer.getActivity();
                    // getActivity() is null while the fragment is detached, so in that case the
                    // selection goes unreported.
                    if (activity != null) {
                        AppContainer.instance().lifecycleTrackerValue().onFragmentCreated(activity);
                        break;
                    }
                    break;

                // SupplementsView and EditionsView take the same path and both report the fragment
                // as hidden.
                case SupplementsView:
                    FragmentActivity activity1 = viewer.getActivity();
                    if (activity1 != null) {
                        AppContainer.instance().lifecycleTrackerValue().onFragmentHidden(activity1);
                        break;
                    }
                    break;

                case EditionsView:
                    FragmentActivity activity2 = viewer.getActivity();
                    if (activity2 != null) {
                        AppContainer.instance().lifecycleTrackerValue().onFragmentHidden(activity2);
                        break;
                    }
                    break;

                default:
                    break;
            }
        }
        return;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
