package app.book;

import com.evsanor.pressreader.android.core.catalog.CatalogIssue;

import app.library.MyLibraryItem;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

/**
 * Mutable holder of open parameters. Fields stay at their defaults until a caller assigns them.
 */
public final class OpenRequest {
  public String documentId;
  public MyLibraryItem document;
  public boolean autoOpen;
  public boolean forceRefresh;
  public int index;
  public String title;
  public CatalogIssue catalogEntry;

  /**
   * How an issue is ordered and opened: openWhenDone opens it once the order completes,
   * autoDownload downloads it after the order, openMyLibraryItem opens an issue already in My
   * Library instead of ordering it again.
   */
  public static final class Info {
    public final NewspaperInfo info;
    public boolean openWhenDone;
    public boolean autoDownload;
    public boolean openMyLibraryItem = true;
    /** Set by the order screen (OrderFragment.performDownload); OpenNewspaperConsumer reads none of them. */
    public boolean showProgress;
    public boolean forceOrder;
    public boolean includeSupplements;

    public Info(NewspaperInfo info) {
      this.info = info;
    }

    @Override
    public String toString() {
      return "Info{cid=" + (info == null ? null : info.cid) + ", openWhenDone=" + openWhenDone
          + ", autoDownload=" + autoDownload + ", openMyLibraryItem=" + openMyLibraryItem + "}";
    }
  }
}
