/*
 * Binds a horizontal strip of filter buttons in a RecyclerView, one per FilterItem, sizing each
 * button from the shared ItemSizing and whether the device is a tablet. onCreateViewHolder
 * inflates a fixed-height button and caches its title, counter and image views. onBindViewHolder
 * measures the upper-cased title with a StaticLayout to choose between a centered, full-width
 * title and a left-aligned title sized to its widest line, then picks an icon or a country flag by
 * item type. Clicks are handed to a FilterClickListener built from this adapter and the item.
 */
package app.banner;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import app.factories.AppConfiguration;
import app.mapping.FlagUrlModel;
import app.catalogue.images.CountryFlagRepository;
import app.ui2.BaseViewHolder;
import app.ui2.RecyclingAdapter;
import io.reactivex.disposables.CompositeDisposable;
import catalog2.Catalog;
import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.core.catalog.CatalogIssue;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFiltersKt;
import com.evsanor.pressreader.android.hc.R;
import display.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public final class FilterButtonAdapter extends RecyclingAdapter {
    public FilterListener listener;
    /**
     * Adapter-wide subscriptions, cleared when the adapter is detached from its RecyclerView.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final Context context;
    public final Catalog catalog;
    public final AppConfiguration settings;
    /**
     * Inset shared by every adapter instance. The static initializer sets it to 2dp on each side,
     * and it is subtracted from the content width before titles are measured.
     */
    public static final Rect padding = new Rect();
    public final ItemSizing sizing;
    public final List<FilterItem> items;

    /**
     * The caller's list is kept as is, not copied, so later changes to it must be followed by the
     * usual RecyclerView notify calls.
     */
    public FilterButtonAdapter(Context context, ArrayList<FilterItem> arrayList, ItemSizing itemSizing, Catalog catalog, AppConfiguration appSettings) {
        this.context = context;

        this.sizing = itemSizing;
        NewspaperFiltersKt.createAllFilter();
        this.items = arrayList;
        this.catalog = catalog;
        this.settings = appSettings;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FilterViewHolder holder = (FilterViewHolder) viewHolder;
        // Clears subscriptions left over from the item this recycled holder showed before.
        holder.disposables.clear();
        View itemView = holder.itemView;
        // Resets the width to WRAP_CONTENT on each bind, because an earlier bind on a phone may
        // have set a fixed pixel width further down.
        itemView.getLayoutParams().width = -2;
        FilterItem item = this.items.get(i);
        int w;
        // Tablets use the grid item width. Phones fit about 2.25 buttons per screen width, and
        // widen them to fill the row when the items would not cover it.
        if (DisplayUtils.isTablet()) {
            ItemSizing sizing = this.sizing;
            w = sizing.itemWidth;
        } else {
            ItemSizing sizing = this.sizing;
            float width = sizing.screenWidth / 2.25f;
            if (items.size() * width < sizing.screenWidth) {
                ItemSizing sizing2 = this.sizing;
                float screenWidth = sizing2.screenWidth;
                float available = screenWidth - ((sizing2.sidePadding - (8.0f * DisplayUtils.density)) * 2.0f);
                // Example on a 1080 px phone at density 3 with two items: width is 480 and 2 × 480
                // = 960 is under 1080. sidePadding 42 gives available = 1080 - (42 - 24) × 2 =
                // 1044, and 1044 / min(2, 2) = 522 px per button. With three items the total is
                // 1440, not under 1080, so 480 stays.
                width = available / Math.min(this.items.size(), (int) ((1.0f * available) / width));
            }
            w = (int) width;
        }
        // Removes side margins of 10dp per side on phones or 20dp on tablets, then the shared
        // padding, then 36dp more. What remains is the width the title text may use, and Math.max
        // below keeps it from going negative.
        float contentWidth = (float) w - (DisplayUtils.isTablet() ? 20 : 10) * 2 * DisplayUtils.density;
        Rect rect = padding;
        int textWidth = (int) ((contentWidth - rect.left) - rect.right);
        final float i_layout_width = (float) textWidth - (36 * DisplayUtils.density);
        String[] title_bits = item.title.split(" ");
        // Measures the upper-cased title with the title view's own paint and no extra line
        // padding, to learn how many lines it wraps into at that width.
        final StaticLayout staticLayout = new StaticLayout(item.title.toUpperCase(), holder.title.getPaint(), (int) Math.max(0.0f, i_layout_width), Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
        boolean centered = false;
        // More lines than words means some word was broken mid-word. Such titles, and any item not
        // of type 2, are centered (gravity 17 is Gravity.CENTER) across the full width with no
        // line limit.
        if (item.type != 2 || staticLayout.getLineCount() > title_bits.length) {
            holder.title.setGravity(17);
            holder.title.getLayoutParams().width = -1;
            holder.title.setMaxLines(Integer.MAX_VALUE);
            centered = true;
        } else {
            holder.title.setGravity(0);
            float line_width = 0.0f;
            // The widest measured line, plus one pixel to absorb rounding, becomes the title's
            // exact width.
            for (int n = 0; n < staticLayout.getLineCount(); ++n) {
                line_width = Math.max(line_width, staticLayout.getLineWidth(n));
            }
            holder.title.getLayoutParams().width = (int) (line_width + 1.0f);
            // Phones with a multi-word title allow at least two lines. Tablets and one-word titles
            // allow exactly the measured line count.
            if (DisplayUtils.isTablet() || title_bits.length <= 1) {
                holder.title.setMaxLines(staticLayout.getLineCount());
            } else {
                holder.title.setMaxLines(Math.max(2, staticLayout.getLineCount()));
            }
            // On phones with more than two buttons, the button hugs its title: the title width
            // plus 37dp and 32dp of fixed space.
            if (!DisplayUtils.isTablet() && items.size() > 2) {
                itemView.getLayoutParams().width = holder.title.getLayoutParams().width + DisplayUtils.dpToPx(37) + DisplayUtils.dpToPx(32);
            }
        }
        // The width and line limits changed above only take effect after a new layout pass.
        holder.title.requestLayout();
        holder.title.setText(item.title);
        holder.counter.setVisibility(View.GONE);
        // The tag is cleared and the image hidden, so a recycled holder never keeps an icon or
        // flag from its previous item.
        holder.image.setTag(null);

        holder.image.setVisibility(View.GONE);
        // Types 6 and 7 show a chevron. Type 1 shows an icon chosen from the filter's mode and
        // item type, with the free mode checked first.
        if (item.type == 6 || item.type == 7) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(R.drawable.ic_chevron_left);
        } else if (item.type == 1) {
            holder.image.setVisibility(View.VISIBLE);
            if (item.filter.type == NewspaperFilter.Mode.Free) {
                holder.image.setImageResource(R.drawable.ic_free);
            } else if (item.filter.itemType == CatalogIssue.ItemType.Magazine) {
                holder.image.setImageResource(R.drawable.ic_magazine);
            } else if (item.filter.itemType == CatalogIssue.ItemType.Book) {
                holder.image.setImageResource(R.drawable.ic_books);
            } else {
                holder.image.setImageResource(R.drawable.ic_newspaper);
            }
        } else if (item.type == 2 && !centered && !TextUtils.isEmpty(item.title) && item.filter.country != null && settings.features.countryFlagsEnabled) {
            holder.image.setColorFilter(null);
            holder.image.setVisibility(View.VISIBLE);
            int flagSize = DisplayUtils.dpToPx(30);
            CountryFlagRepository countryFlagLoader = new CountryFlagRepository();
            Object flagUrl = countryFlagLoader.loadFlagUrl(item.filter.country);
            FlagUrlModel flagModel = new FlagUrlModel(flagUrl, item.filter.country.code);
            // Glide loads the flag through a FlagUrlModel holding the object returned by
            // loadFlagUrl and the country code, resized to a 30dp square.
            Glide.with(holder.image)
                    .load(flagModel).apply(new RequestOptions().override(flagSize, flagSize)).into(holder.image);
        }

        holder.itemView.setOnClickListener(new FilterClickListener(this, item));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the layout params are set by hand below: wrap-content
        // width and 48dp height.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.filter_button, null);
        FilterViewHolder holder = new FilterViewHolder(itemView);
        holder.disposables = new CompositeDisposable();
        holder.title = (TextView) itemView.findViewById(R.id.title);
        holder.counter = (TextView) itemView.findViewById(R.id.counter);
        holder.image = (ImageView) itemView.findViewById(R.id.image);
        // Counter text is 10sp, with 5dp right padding and a bottom padding of 3dp on tablets or
        // 1dp on phones.
        holder.counter.setTextSize(10.0f);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(-2, DisplayUtils.dpToPx(48));
        itemView.setLayoutParams(layoutParam);
        TextView textView = holder.counter;
        int spacer = DisplayUtils.isTablet() ? 3 : 1;
        textView.setPadding(0, 0, DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(spacer));
        return holder;
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Drops adapter-level subscriptions before the base class handles the detach.
        disposables.clear();
        super.onDetachedFromRecyclerView(recyclerView);
    }

    static {
        padding.set(DisplayUtils.dpToPx(2), DisplayUtils.dpToPx(2), DisplayUtils.dpToPx(2), DisplayUtils.dpToPx(2));
    }

    /**
     * Holds the views looked up once in onCreateViewHolder, plus per-item subscriptions.
     */
    public final class FilterViewHolder extends BaseViewHolder {
        public TextView title;
        public TextView counter;
        public ImageView image;
        public CompositeDisposable disposables;

        @Override
        public final void bind() {
            // Does the same reset as the start of onBindViewHolder: clears the image tag and the
            // subscriptions.
            this.image.setTag(null);
            disposables.clear();
        }

        public FilterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Callback type held in the adapter's public listener field. It receives a FilterItem and a
     * View.
     */
    public interface FilterListener {
        void onFilterClick(FilterItem item, View view);
    }

}
