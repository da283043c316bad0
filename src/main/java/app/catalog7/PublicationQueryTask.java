/*
 * Maps the rows of the recommended-publications join into Publication2 objects, producing a fresh
 * list in the join's order each time the observing Flow runs this task. Column positions are
 * resolved by name once per run. Each row then yields its flat values plus three nested values, a
 * masthead, a latest issue and a publisher, each built from its own prefixed columns. A nested
 * value is null only when every one of its columns is NULL. The pooled statement is kept for the
 * Flow's later runs and returned when the task is finalized.
 */
package app.catalog7;

import android.database.Cursor;

import app.masthead.local.MastheadLocalDto;
import app.publication.LatestIssue;
import app.publication.Publication2;
import app.publication.Publisher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PublicationQueryTask implements Callable<List<Publication2>> {
  /**
   * Only the DAO's database is used here, as the target of the query. No other DAO state is read.
   */
  public final RecommendedPublicationDaoImpl dao;

  /**
   * The statement is built and bound by RecommendedPublicationDaoImpl and reused unchanged on
   * every run.
   */
  public final androidx.room.RoomSQLiteQuery statement;

  public PublicationQueryTask(RecommendedPublicationDaoImpl dao, androidx.room.RoomSQLiteQuery statement) {
    this.dao = dao;
    this.statement = statement;
  }

  @Override
  public final List<Publication2> call() {
    // Reads with no cursor copy and no cancellation signal. The finally block below closes the
    // cursor whether the mapping finishes or throws partway through a row.
    final Cursor _cursor = androidx.room.util.DBUtil.query(dao.database, statement, false, null);
    try {
      // Every lookup throws if its column is absent. A schema change that renames a column
      // therefore fails on the first run instead of silently filling the wrong field.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfIssn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "issn");
      final int _cursorIndexOfAlternateNames = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "alternateNames");
      final int _cursorIndexOfSlug = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfLanguage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfIsSupplement = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isSupplement");
      final int _cursorIndexOfIsFree = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
      final int _cursorIndexOfIsSmart = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isSmart");
      final int _cursorIndexOfIsVirtual = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isVirtual");
      final int _cursorIndexOfCategories = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfCountries = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countries");
      final int _cursorIndexOfRank = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
      final int _cursorIndexOfDisplayNameLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameLang");
      final int _cursorIndexOfCountrySlug = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countrySlug");
      final int _cursorIndexOfShortDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shortDescription");
      final int _cursorIndexOfShortDescriptionLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shortDescriptionLang");
      final int _cursorIndexOfFullDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fullDescription");
      final int _cursorIndexOfFullDescriptionLang = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fullDescriptionLang");
      final int _cursorIndexOfPrn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "prn");
      final int _cursorIndexOfMaxBackIssues = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxBackIssues");
      final int _cursorIndexOfMedia = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "media");
      final int _cursorIndexOfThumbnailUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      // Masthead columns carry a masthead prefix, latest-issue columns a latestIssue prefix and
      // publisher columns a publisher prefix. The _1 and _2 suffixes keep the nested id, cid and
      // name indices apart from the top-level ones.
      final int _cursorIndexOfMastheadColorImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mastheadcolorImage");
      final int _cursorIndexOfMastheadWhiteImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mastheadwhiteImage");
      final int _cursorIndexOfId_1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "latestIssueid");
      final int _cursorIndexOfCid_1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "latestIssuecid");
      final int _cursorIndexOfKey = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "latestIssuekey");
      final int _cursorIndexOfIssueDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "latestIssueissueDate");
      final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "latestIssueversion");
      final int _cursorIndexOfPageHeight = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "latestIssuepageHeight");
      final int _cursorIndexOfPageWidth = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "latestIssuepageWidth");
      final int _cursorIndexOfId_2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "publisherid");
      final int _cursorIndexOfName_1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "publishername");
      // Capacity comes from the row count. Rows are appended in cursor order, so the list keeps
      // the ORDER BY of the query that feeds this task.
      final List<Publication2> _result = new ArrayList<Publication2>(_cursor.getCount());
      // moveToNext returns false after the last row, or at once on an empty result, which then
      // gives an empty list.
      while (_cursor.moveToNext()) {
        final Publication2 _item;
        final long _tmpId;
        // The top-level id has no null check, so it is always a number, and a NULL would read as
        // 0.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpCid;
        // Each nullable text column keeps NULL as null, and the same two-branch pattern repeats
        // for every String field that follows.
        if (_cursor.isNull(_cursorIndexOfCid)) {
          _tmpCid = null;
        } else {
          _tmpCid = _cursor.getString(_cursorIndexOfCid);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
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
        final String _tmpIssn;
        if (_cursor.isNull(_cursorIndexOfIssn)) {
          _tmpIssn = null;
        } else {
          _tmpIssn = _cursor.getString(_cursorIndexOfIssn);
        }
        final String _tmpAlternateNames;
        if (_cursor.isNull(_cursorIndexOfAlternateNames)) {
          _tmpAlternateNames = null;
        } else {
          _tmpAlternateNames = _cursor.getString(_cursorIndexOfAlternateNames);
        }
        final String _tmpSlug;
        if (_cursor.isNull(_cursorIndexOfSlug)) {
          _tmpSlug = null;
        } else {
          _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
        }
        final String _tmpLanguage;
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _tmpLanguage = null;
        } else {
          _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        }
        final boolean _tmpIsSupplement;
        final int _tmp;
        // The four flags are stored as integers and decoded the same way: any nonzero value is
        // true, so 1 gives true and 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfIsSupplement);
        _tmpIsSupplement = _tmp != 0;
        final boolean _tmpIsFree;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp_1 != 0;
        final boolean _tmpIsSmart;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSmart);
        _tmpIsSmart = _tmp_2 != 0;
        final boolean _tmpIsVirtual;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsVirtual);
        _tmpIsVirtual = _tmp_3 != 0;
        // categories and countries are read as single strings, and this task does not split them.
        final String _tmpCategories;
        if (_cursor.isNull(_cursorIndexOfCategories)) {
          _tmpCategories = null;
        } else {
          _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
        }
        final String _tmpCountries;
        if (_cursor.isNull(_cursorIndexOfCountries)) {
          _tmpCountries = null;
        } else {
          _tmpCountries = _cursor.getString(_cursorIndexOfCountries);
        }
        final Long _tmpRank;
        // rank and maxBackIssues use boxed types, so a NULL column stays null instead of turning
        // into 0.
        if (_cursor.isNull(_cursorIndexOfRank)) {
          _tmpRank = null;
        } else {
          _tmpRank = _cursor.getLong(_cursorIndexOfRank);
        }
        final String _tmpDisplayNameLang;
        if (_cursor.isNull(_cursorIndexOfDisplayNameLang)) {
          _tmpDisplayNameLang = null;
        } else {
          _tmpDisplayNameLang = _cursor.getString(_cursorIndexOfDisplayNameLang);
        }
        final String _tmpCountrySlug;
        if (_cursor.isNull(_cursorIndexOfCountrySlug)) {
          _tmpCountrySlug = null;
        } else {
          _tmpCountrySlug = _cursor.getString(_cursorIndexOfCountrySlug);
        }
        final String _tmpShortDescription;
        if (_cursor.isNull(_cursorIndexOfShortDescription)) {
          _tmpShortDescription = null;
        } else {
          _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
        }
        final String _tmpShortDescriptionLang;
        if (_cursor.isNull(_cursorIndexOfShortDescriptionLang)) {
          _tmpShortDescriptionLang = null;
        } else {
          _tmpShortDescriptionLang = _cursor.getString(_cursorIndexOfShortDescriptionLang);
        }
        final String _tmpFullDescription;
        if (_cursor.isNull(_cursorIndexOfFullDescription)) {
          _tmpFullDescription = null;
        } else {
          _tmpFullDescription = _cursor.getString(_cursorIndexOfFullDescription);
        }
        final String _tmpFullDescriptionLang;
        if (_cursor.isNull(_cursorIndexOfFullDescriptionLang)) {
          _tmpFullDescriptionLang = null;
        } else {
          _tmpFullDescriptionLang = _cursor.getString(_cursorIndexOfFullDescriptionLang);
        }
        final String _tmpPrn;
        if (_cursor.isNull(_cursorIndexOfPrn)) {
          _tmpPrn = null;
        } else {
          _tmpPrn = _cursor.getString(_cursorIndexOfPrn);
        }
        final Integer _tmpMaxBackIssues;
        if (_cursor.isNull(_cursorIndexOfMaxBackIssues)) {
          _tmpMaxBackIssues = null;
        } else {
          _tmpMaxBackIssues = _cursor.getInt(_cursorIndexOfMaxBackIssues);
        }
        final String _tmpMedia;
        if (_cursor.isNull(_cursorIndexOfMedia)) {
          _tmpMedia = null;
        } else {
          _tmpMedia = _cursor.getString(_cursorIndexOfMedia);
        }
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        final MastheadLocalDto _tmpMasthead;
        // The masthead is null only when both image columns are NULL. If one of them is set, for
        // example colour "c" and white NULL, the result is a MastheadLocalDto("c", null).
        if (_cursor.isNull(_cursorIndexOfMastheadColorImage) && _cursor.isNull(_cursorIndexOfMastheadWhiteImage)) {
          _tmpMasthead = null;
        } else {
          final String _tmpColorImage;
          if (_cursor.isNull(_cursorIndexOfMastheadColorImage)) {
            _tmpColorImage = null;
          } else {
            _tmpColorImage = _cursor.getString(_cursorIndexOfMastheadColorImage);
          }
          final String _tmpWhiteImage;
          if (_cursor.isNull(_cursorIndexOfMastheadWhiteImage)) {
            _tmpWhiteImage = null;
          } else {
            _tmpWhiteImage = _cursor.getString(_cursorIndexOfMastheadWhiteImage);
          }
          _tmpMasthead = new MastheadLocalDto(_tmpColorImage,_tmpWhiteImage);
        }
        final LatestIssue _tmpLatestIssue;
        // All seven latest-issue columns must be NULL for the latest issue to be null. If any one
        // of them is set, a LatestIssue is built from whatever columns are present.
        if (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfCid_1) && _cursor.isNull(_cursorIndexOfKey) && _cursor.isNull(_cursorIndexOfIssueDate) && _cursor.isNull(_cursorIndexOfVersion) && _cursor.isNull(_cursorIndexOfPageHeight) && _cursor.isNull(_cursorIndexOfPageWidth)) {
          _tmpLatestIssue = null;
        } else {
          final long _tmpId_1;
          // The nested id has no null check, so a row with only latestIssuekey set gives a
          // LatestIssue whose id is 0 and whose other numbers are null.
          _tmpId_1 = _cursor.getLong(_cursorIndexOfId_1);
          final String _tmpCid_1;
          if (_cursor.isNull(_cursorIndexOfCid_1)) {
            _tmpCid_1 = null;
          } else {
            _tmpCid_1 = _cursor.getString(_cursorIndexOfCid_1);
          }
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
          }
          final Long _tmpIssueDate;
          if (_cursor.isNull(_cursorIndexOfIssueDate)) {
            _tmpIssueDate = null;
          } else {
            _tmpIssueDate = _cursor.getLong(_cursorIndexOfIssueDate);
          }
          final Integer _tmpVersion;
          if (_cursor.isNull(_cursorIndexOfVersion)) {
            _tmpVersion = null;
          } else {
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
          }
          final Integer _tmpPageHeight;
          if (_cursor.isNull(_cursorIndexOfPageHeight)) {
            _tmpPageHeight = null;
          } else {
            _tmpPageHeight = _cursor.getInt(_cursorIndexOfPageHeight);
          }
          final Integer _tmpPageWidth;
          if (_cursor.isNull(_cursorIndexOfPageWidth)) {
            _tmpPageWidth = null;
          } else {
            _tmpPageWidth = _cursor.getInt(_cursorIndexOfPageWidth);
          }
          _tmpLatestIssue = new LatestIssue(_tmpId_1,_tmpCid_1,_tmpKey,_tmpIssueDate,_tmpVersion,_tmpPageHeight,_tmpPageWidth);
        }
        final Publisher _tmpPublisher;
        // Publisher follows the same rule with two columns. Both NULL gives null, while a name
        // with a NULL id gives a Publisher with id 0 and that name.
        if (_cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfName_1)) {
          _tmpPublisher = null;
        } else {
          final long _tmpId_2;
          _tmpId_2 = _cursor.getLong(_cursorIndexOfId_2);
          final String _tmpName_1;
          if (_cursor.isNull(_cursorIndexOfName_1)) {
            _tmpName_1 = null;
          } else {
            _tmpName_1 = _cursor.getString(_cursorIndexOfName_1);
          }
          _tmpPublisher = new Publisher(_tmpId_2,_tmpName_1);
        }
        // Arguments follow the Publication2 constructor order, not the column order. The masthead
        // goes 14th, rank 17th, the latest issue 18th and the publisher 26th of 29, so a new field
        // must be placed by the constructor signature.
        _item = new Publication2(_tmpId,_tmpCid,_tmpType,_tmpName,_tmpDisplayName,_tmpIssn,_tmpAlternateNames,_tmpSlug,_tmpLanguage,_tmpIsSupplement,_tmpIsFree,_tmpIsSmart,_tmpIsVirtual,_tmpMasthead,_tmpCategories,_tmpCountries,_tmpRank,_tmpLatestIssue,_tmpDisplayNameLang,_tmpCountrySlug,_tmpShortDescription,_tmpShortDescriptionLang,_tmpFullDescription,_tmpFullDescriptionLang,_tmpPrn,_tmpPublisher,_tmpMaxBackIssues,_tmpMedia,_tmpThumbnailUrl);
        _result.add(_item);
      }
      // The list is handed to the Flow as it stands. Each later run builds a new list instead of
      // changing this one.
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public final void finalize() {
    // Returns the statement to Room's shared pool. This happens at finalization because the Flow
    // calls call again whenever publications or publications_recommended change.
    statement.release();
  }
}
