/*
 * Feeds a RecyclerView with hot-spot markers, binding each marker's status colour, title, address,
 * phone, website, distance and description into a row inflated from the cyvevan item layout. The
 * items list is public and reassignable, and getItemCount reads it directly, so the adapter must
 * be notified after any change to it. Taps on the row, phone, website and distance go to listeners
 * held by the HotSpotMarkerController, which also supplies the selected marker that gets
 * highlighted. Each row's child views are found once in the nested holder and reused on every
 * bind.
 */
package app.cyvevan;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.actions2.ActionClickListener;
import app.hotspots.HotSpotMarkerController;

import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker;

import java.util.ArrayList;
import java.util.List;

public final class HotSpotAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Starts empty, so getItemCount returns 0 until markers are supplied.
     */
    public List<HotSpotInfoMarker> items = new ArrayList();
    /**
     * Supplies the dial, website and directions listeners and the selectedMarker read on every
     * bind.
     */
    public final HotSpotMarkerController listener;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HotSpotViewHolder hotSpotViewHolder = (HotSpotViewHolder) holder;
        HotSpotInfoMarker hotSpotInfoMarker = (HotSpotInfoMarker) this.items.get(position);
        // The colour comes from two flags: a disabled marker gives hotspot_inactive, enabled and
        // restricted gives hotspot_restricted, and enabled and unrestricted gives hotspot_active.
        // SRC_ATOP tints the icon's pixels and keeps its shape.
        hotSpotViewHolder.statusIcon.setColorFilter(this.context.getResources().getColor(hotSpotInfoMarker.enabled ? hotSpotInfoMarker.restricted ? R.color.hotspot_restricted : R.color.hotspot_active : R.color.hotspot_inactive), PorterDuff.Mode.SRC_ATOP);
        hotSpotViewHolder.titleView.setText(hotSpotInfoMarker.title);
        hotSpotViewHolder.addressView.setText(hotSpotInfoMarker.address);
        // 8 and 0 are View.GONE and View.VISIBLE; a null or empty address hides the line so it
        // takes no space.
        hotSpotViewHolder.addressView.setVisibility(TextUtils.isEmpty(hotSpotInfoMarker.address) ? 8 : 0);
        hotSpotViewHolder.contactView.setText(hotSpotInfoMarker.phone);
        hotSpotViewHolder.contactView.setVisibility(TextUtils.isEmpty(hotSpotInfoMarker.phone) ? 8 : 0);
        // All rows share one dial listener, so the marker is attached as the view's tag to tie a
        // click to this row's data.
        hotSpotViewHolder.contactView.setTag(hotSpotInfoMarker);
        hotSpotViewHolder.contactView.setOnClickListener(this.listener.dialClickListener);
        hotSpotViewHolder.urlView.setText(hotSpotInfoMarker.url);
        hotSpotViewHolder.urlView.setVisibility(8);
        hotSpotViewHolder.urlView.setTag(hotSpotInfoMarker);
        hotSpotViewHolder.urlView.setOnClickListener(this.listener.websiteClickListener);
        hotSpotViewHolder.distanceView.setText(this.context.getString(R.string.cyvevan_distance, new Object[]{Long.valueOf(hotSpotInfoMarker.distance)}));
        // A distance of 0 or less hides the view: 1200 shows, 0 hides.
        hotSpotViewHolder.distanceView.setVisibility(hotSpotInfoMarker.distance > 0 ? 0 : 8);
        hotSpotViewHolder.distanceView.setTag(hotSpotInfoMarker);
        hotSpotViewHolder.distanceView.setOnClickListener(this.listener.directionsClickListener);
        hotSpotViewHolder.descriptionTextView.setText(hotSpotInfoMarker.description);
        // Hidden on every bind so that a recycled row does not keep a previous marker's expanded
        // description.
        hotSpotViewHolder.descriptionContainer.setVisibility(8);
        hotSpotViewHolder.descriptionView.setVisibility(TextUtils.isEmpty(hotSpotInfoMarker.description) ? 8 : 0);
        // Must run after the distance and description visibilities are set, because it reads them
        // back: the panel shows if either is visible and hides when both are gone.
        hotSpotViewHolder.panel.setVisibility((hotSpotViewHolder.distanceView.getVisibility() == 0 || hotSpotViewHolder.descriptionView.getVisibility() == 0) ? 0 : 8);
        hotSpotViewHolder.descriptionView.setOnClickListener(new ActionClickListener(2, hotSpotViewHolder));
        hotSpotViewHolder.root.setOnClickListener(new HotSpotClickListener(0, hotSpotViewHolder, hotSpotInfoMarker));
        // Highlights the row whose marker equals the controller's selected marker. The else branch
        // clears the background so a recycled row loses a stale highlight.
        if (hotSpotInfoMarker.equals(this.listener.selectedMarker)) {
            hotSpotViewHolder.root.setBackgroundColor(this.context.getResources().getColor(R.color.grey_2));
        } else {
            hotSpotViewHolder.root.setBackgroundDrawable(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Inflates with a null parent, so the layout params on the layout's root are not resolved
       // against the RecyclerView; viewType is ignored because there is only one row type.
       return new HotSpotViewHolder(LayoutInflater.from(this.context).inflate(R.layout.cyvevan_listview_item, null));
    }

    public HotSpotAdapter(FragmentActivity context, HotSpotMarkerController listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Caches the child views of one row so that binding does no repeated lookups.
     */
    public final class HotSpotViewHolder extends RecyclerView.ViewHolder {
        public final TextView addressView;
        public final TextView contactView;
        public final View descriptionContainer;
        public final TextView descriptionTextView;
        public final TextView descriptionView;
        public final TextView distanceView;
        public final View panel;
        public final View root;
        public final ImageView statusIcon;
        public final TextView titleView;
        public final TextView urlView;

        public HotSpotViewHolder(View view) {
            super(view);
            this.root = view;
            // Each lookup returns null if its id is missing from the layout, and that null only
            // surfaces later, when onBindViewHolder calls a method on it.
            this.statusIcon = (ImageView) view.findViewById(R.id.status_icon);
            // The title ID must exist in the item layout.
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.addressView = (TextView) view.findViewById(R.id.address);
            this.contactView = (TextView) view.findViewById(R.id.contact);
            this.urlView = (TextView) view.findViewById(R.id.url);
            this.distanceView = (TextView) view.findViewById(R.id.distance);
            this.descriptionView = (TextView) view.findViewById(R.id.description);
            this.descriptionTextView = (TextView) view.findViewById(R.id.description_text);
            // descriptionContainer and panel are plain Views because only their visibility is
            // changed.
            this.descriptionContainer = view.findViewById(R.id.description_text_container);
            this.panel = view.findViewById(R.id.panel_1);
        }
    }
}
