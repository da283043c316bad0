package app.book;

import com.evsanor.pressreader.android.core.catalog.CatalogIssue;

import app.library.MyLibraryItem;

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
}
