/*
 * Forwards a section header's see-all click to the adapter's listener, with the section title and
 * id captured at construction.
 */
package app.publications5;

import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView;

public final class SectionHeaderClickListener implements PublicationsHeaderView.HeaderListener {
    public final PublicationAdapter adapter;
    public final String sectionTitle;
    public final String sectionId;

    public SectionHeaderClickListener(PublicationAdapter adapter, String sectionTitle, String sectionId) {
        this.adapter = adapter;
        this.sectionTitle = sectionTitle;
        this.sectionId = sectionId;
    }

    @Override
    public final void onSeeAllClicked() {
        // adapter.listener is read at click time with no null check, so it must be set before the
        // header can be clicked.
        this.adapter.listener.onSectionSeeAll(this.sectionTitle, this.sectionId);
    }
}
