/*
 * Reads the recently_read result into a list of Category objects each time the observing Flow runs
 * this task. Column positions are looked up by name once per run. Each row then becomes one
 * Category, with NULL columns kept as null. The pooled statement stays with the task across runs
 * and is handed back only when the task is finalized.
 */
package app.catalog7;

import android.database.Cursor;

import app.publication.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class NorviRenQueryTask implements Callable<List<Category>> {
  public final NorviRenDaoImpl dao;

  public final androidx.room.RoomSQLiteQuery statement;

  public NorviRenQueryTask(NorviRenDaoImpl dao, androidx.room.RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public final List<Category> call() {
    // Runs with no cursor copy and no cancellation signal. The finally block closes the cursor
    // even when a column lookup or a read throws.
    final Cursor _cursor = androidx.room.util.DBUtil.query(dao.database, statement, false, null);
    try {
      // Throws if a named column is absent from the result, so a renamed column fails here instead
      // of filling the wrong field.
      final int _cursorIndexOfCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfWidth = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Category _item;
        final String _tmpCid;
        if (_cursor.isNull(_cursorIndexOfCid)) {
          _tmpCid = null;
        } else {
          _tmpCid = _cursor.getString(_cursorIndexOfCid);
        }
        final Long _tmpDate;
        // isNull is checked first because getLong and getInt read a NULL column as 0. Without the
        // check, a missing date or width would become 0 instead of null.
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        }
        final Integer _tmpWidth;
        if (_cursor.isNull(_cursorIndexOfWidth)) {
          _tmpWidth = null;
        } else {
          _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        }
        final Integer _tmpHeight;
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null;
        } else {
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        }
        _item = new Category(_tmpCid,_tmpDate,_tmpWidth,_tmpHeight);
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
    // call, because the Flow calls call again on each change.
    statement.release();
  }
}
