/*
 * Dialog that shows a list of string items at a chosen screen point and sizes itself to the widest
 * row. Callers set listView and call setItems before show, because onCreate builds the adapter
 * from both. Row clicks routed through deliverItemClick dismiss the dialog and are then forwarded.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDialog;

public class ListPopupDialog extends AppCompatDialog {
    public ListView listView;
    public SparseArray<String> itemLabels;
    public String[] items;

    /**
     * Copies the labels into an array and into a SparseArray keyed 0 to n-1, so keyAt(position)
     * equals position.
     */
    public void setItems(String[] items) {
        itemLabels = new SparseArray<>(items.length);
        this.items = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            itemLabels.put(i, items[i]);
            this.items[i] = items[i];
        }
    }

    /**
     * Dismisses before forwarding and reports keyAt(position) as the id, which for items given to
     * setItems is the position itself.
     */
    public void deliverItemClick(int position, long id, View view, AdapterView.OnItemClickListener delegate, AdapterView parent) {
        this.dismiss();
        delegate.onItemClick(parent, view, position, itemLabels.keyAt(position));
    }

    /**
     * Anchors the window's top-left corner at the view's on-screen coordinates, then shows the
     * dialog.
     */
    public void showAt(View view) {
        int[] selViewCoord = new int[2];
        view.getLocationOnScreen(selViewCoord);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = selViewCoord[0];
        params.y = selViewCoord[1];
        this.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items);
        ListView lst = this.listView;
        lst.setAdapter(adapter);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(lst);
        sizeToContent(adapter);
    }

    /**
     * Measures every row unconstrained and sets the window width to the largest measured width
     * plus left and right padding, with wrapped height. For example, rows measuring 200 and 150 px
     * with 16 px padding each side give 232. An empty adapter gives width 0, and the row view is
     * reused as convertView between measurements.
     */
    public void sizeToContent(ArrayAdapter<String> adapter) {
        if (getWindow() != null) {
            Window window = getWindow();
            Context context = getContext();
            FrameLayout parent = new FrameLayout(context);
            View view = null;
            int adapterCount = adapter.getCount();
            int widthOfChild = 0;
            int measuredWidthPx;
            int finalWidthPx = 0;

            for (int i = 0; i < adapterCount; i++) {
                view = adapter.getView(i, view, parent);
                view.measure(0, 0);
                measuredWidthPx = view.getMeasuredWidth() + view.getPaddingLeft() + view.getPaddingRight();
                if (measuredWidthPx > widthOfChild) {
                    widthOfChild = measuredWidthPx;
                    finalWidthPx = widthOfChild;
                }
            }
            window.setLayout(finalWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public ListPopupDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
