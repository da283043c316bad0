/*
 * Flow list view for a data provider in the given flow mode; it looks up its header views and
 * hides the base class's search view. The search button's visibility is decided once, at
 * construction, by the app's search policy for this smart flow.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.smartflow.SmartFlowTypes;

import config.FlowConfig;

import ep.odyssey.PdfDocumentController;

import flow.FlowListener;

import component.AppComponent;

public class DataProviderView extends FlowBlockListView {

    public static final int initialFlag = 0;
    /**
     * The header views are public finals for callers to fill, and this class sets none of their
     * content.
     */
    public final ImageView icon;
    public final ImageView searchButton;
    public final TextView titleView;
    public final LinearLayout titleHolder;
    public final TextView subtitleView;
    public final View categoryHeaderHolder;

    public DataProviderView(NativeSmartFlow smartFlow, SmartFlowTypes.FlowMode flowMode,
            FlowListener flowListener, PdfDocumentController pdfFlow, FlowConfig flowConfig, boolean showHomeIcon) {
        super(smartFlow, flowMode, flowListener, pdfFlow, flowConfig);
        icon = findViewById(R.id.iv_icon);
        searchButton = findViewById(R.id.search);
        titleView = findViewById(R.id.tv_title);
        titleHolder = findViewById(R.id.title_holder);
        subtitleView = findViewById(R.id.tv_subtitle);
        categoryHeaderHolder = findViewById(R.id.category_header_holder);
        if (AppComponent.getInstance().getSearchPolicy().shouldHideSearch(getContext(), smartFlow)) {
            searchButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.VISIBLE);
        }

        searchView.setVisibility(View.GONE);
    }
}
