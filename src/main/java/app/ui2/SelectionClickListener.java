/*
 * Click handler for one page in a selectable pages list. It toggles that page's index in the
 * adapter's shared selection set and updates the page's checked state. It then passes the set to
 * the outer view's selection listener, if one is set, and redraws the page.
 */
package app.ui2;

import android.view.View;

import com.evsanor.pressreader.android.view.PagesView;
import com.evsanor.pressreader.android.view.SelectableViewPage;

import java.util.HashSet;

public final class SelectionClickListener implements android.view.View.OnClickListener
{
   public final int position;
   public final PagesView.BasePagesAdapter selection;
   public final SelectableViewPage page;
   public SelectionClickListener(PagesView.BasePagesAdapter selection, int position, SelectableViewPage page)
   {
      this.selection = selection;
      this.position = position;
      this.page = page;

   }

   // Toggles the page's selection and notifies the listener
   @Override
   public final void onClick(View view)
   {
      PagesView.BasePagesAdapter adapter = selection;
      HashSet selectedPages = adapter.getSelectedPageSet();
      int position = this.position;

      // A single remove both tests and clears the index. If page 3 was selected, it is removed and
      // unchecked. If it was not, it is checked and added back.
      boolean hasIndex = selectedPages.remove(position);
      page.setChecked(hasIndex ^ true);
      if (!hasIndex)
      {
         selectedPages.add(position);
      }
      PagesView.OnPagesSelectedListener listener = adapter.getOuter().getListener();
      if (listener != null)
      {
         // The adapter's own set object is handed over, so it reflects every later click too.
         listener.onPagesSelected(selectedPages);
      }

      page.invalidate();
   }
}
