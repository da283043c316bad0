package app.cyvevan;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker;

/**
 * A tap on a hotspot row of the map's list (kind 0, the only one used): the row's hotspot becomes
 * the selected marker, the map screen is told, and the list redraws the highlight.
 */
public final class HotSpotClickListener implements View.OnClickListener {
    public final int kind;
    public final HotSpotAdapter.HotSpotViewHolder holder;
    public final HotSpotInfoMarker marker;

    public HotSpotClickListener(int kind, HotSpotAdapter.HotSpotViewHolder holder, HotSpotInfoMarker marker) {
        this.kind = kind;
        this.holder = holder;
        this.marker = marker;
    }

    @Override
    public void onClick(View view) {
        RecyclerView.Adapter<?> bound = holder.getBindingAdapter();
        if (!(bound instanceof HotSpotAdapter)) {
            return;
        }
        HotSpotAdapter adapter = (HotSpotAdapter) bound;
        adapter.listener.selectedMarker = marker;
        adapter.listener.onMarkerSelected(marker);
        adapter.notifyDataSetChanged();
    }
}
