/*
 * Flow fragment variant with no data source that connects a page preview to the shared PDF
 * document controller and trims the toolbar. It hides the search view, the favourites view and the
 * group of search icons, and shows or hides the favourites icon based on app settings.
 */
package app.flow2

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.talverex.ViewMode
import app.di4.AppContainer
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview

class PreviewFragment : FlowFragment(){

    var currentPageNumber = INITIAL_INDEX


    lateinit var pagePreview: AnimatedPagePreview
    lateinit var favouritesIcon: ImageView
    
    
    /**
     * Returns null, so no view mode backs this fragment.
     */
    override fun getDataSource(): ViewMode? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val  toolbar: View = toolbarView.findViewById(R.id.toolbar_menu_toc);


        pagePreview = view.findViewById(R.id.page_preview);
        pagePreview.setPdfDocumentController(articlePreviewViewModel.pdfDocumentController);
        searchView.visibility = View.GONE;
        favouritesView.visibility = View.GONE;
        toolbarView.findViewById<View>(R.id.iconsWithSearch).visibility = View.GONE;

        val listen: ImageView = view.findViewById(R.id.iv_tools_listen);
        favouritesIcon = view.findViewById(R.id.iv_toolbar_favourite);

        val  presscore = AppContainer.getInstance();


        // The favourites icon shows only when favourites are enabled in reader settings and the
        // service manager holds no services; in every other case it is gone.
        if (presscore.appInfo.readerSettings.favouritesEnabled && presscore.serviceManager.services.isEmpty()) {
            favouritesIcon.visibility = View.VISIBLE;
        } else {
            favouritesIcon.visibility = View.GONE;
        }

        val spinner: ImageView = toolbarView.findViewById(R.id.toolbar_spinner_masthead);
        titleCurrentPosition = toolbarView.findViewById(R.id.title_current_position);

        selectedItem = null
        throw NullPointerException()
    }




    companion object {
        const val INITIAL_INDEX = 0;

    }



}
