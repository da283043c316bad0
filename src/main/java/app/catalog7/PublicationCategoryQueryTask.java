/*
 * Turns each run of the category-type query into a list of CatalogRootItemCategoryLocal objects,
 * in the displayName order that the SQL sets. Column positions are found by name once per run.
 * Each row's eleven values are then read, with NULL kept as null for the text columns, and passed
 * to the constructor. The task keeps the pooled statement for the Flow's repeated runs and returns
 * it only on finalization.
 */
package app.catalog7;

import android.database.Cursor;

import catalog.model.CatalogRootItemCategoryLocal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PublicationCategoryQueryTask implements Callable<List<CatalogRootItemCategoryLocal>> {
  public final PublicationCategoryDaoImpl dao;

  public final androidx.room.RoomSQLiteQuery statement;

  public PublicationCategoryQueryTask(PublicationCategoryDaoImpl dao, androidx.room.RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public final List<CatalogRootItemCategoryLocal> call() {
    // Runs with no cursor copy and no cancellation signal. The finally block closes the cursor on
    // both the normal path and the throwing path.
    final Cursor _cursor = androidx.room.util.DBUtil.query(dao.database, statement, false, null);
    try {
      // Each lookup throws if its column is missing from the result, so a renamed column fails
      // loudly here instead of misreading data.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfSlug = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfIso = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "iso");
      final int _cursorIndexOfPublicationsCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "publicationsCount");
      final int _cursorIndexOfTitlePublicationCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "titlePublicationCid");
      final int _cursorIndexOfIsCountry = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isCountry");
      final int _cursorIndexOfDisplayNameLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameLang");
      final int _cursorIndexOfImageUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfCategoryType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "categoryType");
      // The row count only sets the initial capacity. An empty result skips the loop and returns
      // an empty list.
      final List<CatalogRootItemCategoryLocal> _result = new ArrayList<CatalogRootItemCategoryLocal>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CatalogRootItemCategoryLocal _item;
        final long _tmpId;
        // id is read with no null check, so a NULL id would come back as 0.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final String _tmpSlug;
        if (_cursor.isNull(_cursorIndexOfSlug)) {
          _tmpSlug = null;
        } else {
          _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
        }
        final String _tmpIso;
        if (_cursor.isNull(_cursorIndexOfIso)) {
          _tmpIso = null;
        } else {
          _tmpIso = _cursor.getString(_cursorIndexOfIso);
        }
        final int _tmpPublicationsCount;
        // publicationsCount is read the same way as id: it is always an int, and a NULL reads as
        // 0.
        _tmpPublicationsCount = _cursor.getInt(_cursorIndexOfPublicationsCount);
        final String _tmpTitlePublicationCid;
        if (_cursor.isNull(_cursorIndexOfTitlePublicationCid)) {
          _tmpTitlePublicationCid = null;
        } else {
          _tmpTitlePublicationCid = _cursor.getString(_cursorIndexOfTitlePublicationCid);
        }
        final boolean _tmpIsCountry;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCountry);
        // Any nonzero stored value counts as true, so 1 or 2 give true and only 0 gives false.
        _tmpIsCountry = _tmp != 0;
        final String _tmpDisplayNameLang;
        if (_cursor.isNull(_cursorIndexOfDisplayNameLang)) {
          _tmpDisplayNameLang = null;
        } else {
          _tmpDisplayNameLang = _cursor.getString(_cursorIndexOfDisplayNameLang);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpCategoryType;
        if (_cursor.isNull(_cursorIndexOfCategoryType)) {
          _tmpCategoryType = null;
        } else {
          _tmpCategoryType = _cursor.getString(_cursorIndexOfCategoryType);
        }
        // Arguments go in the same order as the table's columns and the insert adapter's bind
        // positions. Keep the constructor call, the column list and the bind positions in step
        // when adding a field.
        _item = new CatalogRootItemCategoryLocal(_tmpId,_tmpName,_tmpDisplayName,_tmpSlug,_tmpIso,_tmpPublicationsCount,_tmpTitlePublicationCid,_tmpIsCountry,_tmpDisplayNameLang,_tmpImageUrl,_tmpCategoryType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public final void finalize() {
    // Returns the statement to Room's shared pool. This happens at finalization and not after
    // call, because the Flow calls call again on each change to publication_category.
    statement.release();
  }
}
