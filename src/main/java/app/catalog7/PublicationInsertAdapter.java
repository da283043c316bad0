/*
 * Maps one Publication2 onto the 37 columns of the publications table for Room's insertion
 * adapter. createQuery supplies the INSERT OR REPLACE text, and bind fills its placeholders in
 * column order. Nullable fields bind NULL when absent, and booleans bind 1 or 0. The three
 * embedded objects, masthead, latestIssue and publisher, each spread across prefixed columns that
 * are all NULL when the object is null. QueryPublicationsCallable reads the same column names back
 * into a Publication2.
 */
package app.catalog7;

import app.publication.LatestIssue;
import app.publication.Publication2;
import app.publication.Publisher;
import app.masthead.local.MastheadLocalDto;

/**
 * Writes one Publication2 as one row. Placeholder n pairs with column n of the list in b(), so
 * reordering either side shifts every later value.
 */
public final class PublicationInsertAdapter extends androidx.room.EntityInsertionAdapter {

    public PublicationInsertAdapter(androidx.room.RoomDatabase database) {
        super(database);
    }

    @Override
    protected final String createQuery() {
        // With OR REPLACE, a row that conflicts on a unique or primary key constraint is deleted
        // and this one is written in its place, so the insert does not fail. The column list has
        // 37 names and the VALUES list has 37 placeholders, and the two counts must stay equal.
        return "INSERT OR REPLACE INTO `publications` (`id`,`cid`,`type`,`name`,`displayName`,`issn`,`alternateNames`,`slug`,`language`,`isSupplement`,`isFree`,`isSmart`,`isVirtual`,`categories`,`countries`,`rank`,`displayNameLang`,`countrySlug`,`shortDescription`,`shortDescriptionLang`,`fullDescription`,`fullDescriptionLang`,`prn`,`maxBackIssues`,`media`,`thumbnailUrl`,`mastheadcolorImage`,`mastheadwhiteImage`,`latestIssueid`,`latestIssuecid`,`latestIssuekey`,`latestIssueissueDate`,`latestIssueversion`,`latestIssuepageHeight`,`latestIssuepageWidth`,`publisherid`,`publishername`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
        // Room passes each element of the inserted array here, and anything other than a
        // Publication2 throws ClassCastException.
        Publication2 publication = (Publication2) entity;
        // id is a primitive long, so it is always bound as a number and never as NULL.
        statement.bindLong(1, publication.id);
        // Every nullable field up to placeholder 26 follows this pattern: NULL when the field is
        // absent, otherwise its text or number.
        String cid = publication.cid;
        if (cid == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, cid);
        }
        String type = publication.type;
        if (type == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, type);
        }
        String name = publication.name;
        if (name == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, name);
        }
        String displayName = publication.displayName;
        if (displayName == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, displayName);
        }
        String issn = publication.issn;
        if (issn == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, issn);
        }
        String alternateNames = publication.alternateNames;
        if (alternateNames == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, alternateNames);
        }
        String slug = publication.slug;
        if (slug == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, slug);
        }
        String language = publication.language;
        if (language == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, language);
        }
        // Booleans become 1 or 0. observeAll filters on isFree = 1, and QueryPublicationsCallable
        // reads any nonzero value back as true.
        statement.bindLong(10, (long) (publication.isSupplement ? 1 : 0));
        statement.bindLong(11, (long) (publication.isFree ? 1 : 0));
        statement.bindLong(12, (long) (publication.isSmart ? 1 : 0));
        statement.bindLong(13, (long) (publication.isVirtual ? 1 : 0));
        String categories = publication.categories;
        if (categories == null) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, categories);
        }
        String countries = publication.countries;
        if (countries == null) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, countries);
        }
        // rank is a nullable Long. observePage orders by rank DESC, and SQLite sorts NULL ranks
        // after all numbered ones in that order.
        Long rank = publication.rank;
        if (rank == null) {
            statement.bindNull(16);
        } else {
            statement.bindLong(16, rank);
        }
        String displayNameLang = publication.displayNameLang;
        if (displayNameLang == null) {
            statement.bindNull(17);
        } else {
            statement.bindString(17, displayNameLang);
        }
        String countrySlug = publication.countrySlug;
        if (countrySlug == null) {
            statement.bindNull(18);
        } else {
            statement.bindString(18, countrySlug);
        }
        String shortDescription = publication.shortDescription;
        if (shortDescription == null) {
            statement.bindNull(19);
        } else {
            statement.bindString(19, shortDescription);
        }
        String shortDescriptionLang = publication.shortDescriptionLang;
        if (shortDescriptionLang == null) {
            statement.bindNull(20);
        } else {
            statement.bindString(20, shortDescriptionLang);
        }
        String fullDescription = publication.fullDescription;
        if (fullDescription == null) {
            statement.bindNull(21);
        } else {
            statement.bindString(21, fullDescription);
        }
        String fullDescriptionLang = publication.fullDescriptionLang;
        if (fullDescriptionLang == null) {
            statement.bindNull(22);
        } else {
            statement.bindString(22, fullDescriptionLang);
        }
        String prn = publication.prn;
        if (prn == null) {
            statement.bindNull(23);
        } else {
            statement.bindString(23, prn);
        }
        // The Integer is widened to long for bindLong, and it is read back with getInt.
        Integer maxBackIssues = publication.maxBackIssues;
        if (maxBackIssues == null) {
            statement.bindNull(24);
        } else {
            statement.bindLong(24, maxBackIssues.intValue());
        }
        String media = publication.media;
        if (media == null) {
            statement.bindNull(25);
        } else {
            statement.bindString(25, media);
        }
        String thumbnailUrl = publication.thumbnailUrl;
        if (thumbnailUrl == null) {
            statement.bindNull(26);
        } else {
            statement.bindString(26, thumbnailUrl);
        }
        // Embedded masthead columns
        MastheadLocalDto masthead = publication.masthead;
        // A non-null masthead whose two images are both null is written as two NULLs, the same as
        // a null masthead, so it reads back as null.
        if (masthead != null) {
            String colorImage = masthead.colorImage;
            if (colorImage == null) {
                statement.bindNull(27);
            } else {
                statement.bindString(27, colorImage);
            }
            String whiteImage = masthead.whiteImage;
            if (whiteImage == null) {
                statement.bindNull(28);
            } else {
                statement.bindString(28, whiteImage);
            }
        } else {
            statement.bindNull(27);
            statement.bindNull(28);
        }
        // Embedded latest issue columns
        LatestIssue latestIssue = publication.latestIssue;
        // The issue id is a primitive long, so a non-null latestIssue always leaves column 29
        // non-NULL. It therefore reads back as an object even when its other six fields are null.
        if (latestIssue != null) {
            statement.bindLong(29, latestIssue.id);
            String issueCid = latestIssue.cid;
            if (issueCid == null) {
                statement.bindNull(30);
            } else {
                statement.bindString(30, issueCid);
            }
            String key = latestIssue.key;
            if (key == null) {
                statement.bindNull(31);
            } else {
                statement.bindString(31, key);
            }
            Long issueDate = latestIssue.issueDate;
            if (issueDate == null) {
                statement.bindNull(32);
            } else {
                statement.bindLong(32, issueDate);
            }
            Integer version = latestIssue.version;
            if (version == null) {
                statement.bindNull(33);
            } else {
                statement.bindLong(33, version.intValue());
            }
            Integer pageHeight = latestIssue.pageHeight;
            if (pageHeight == null) {
                statement.bindNull(34);
            } else {
                statement.bindLong(34, pageHeight.intValue());
            }
            Integer pageWidth = latestIssue.pageWidth;
            if (pageWidth == null) {
                statement.bindNull(35);
            } else {
                statement.bindLong(35, pageWidth.intValue());
            }
        } else {
            // A null latestIssue writes NULL to all seven columns, and QueryPublicationsCallable
            // turns that back into null.
            statement.bindNull(29);
            statement.bindNull(30);
            statement.bindNull(31);
            statement.bindNull(32);
            statement.bindNull(33);
            statement.bindNull(34);
            statement.bindNull(35);
        }
        // Embedded publisher columns
        Publisher publisher = publication.publisher;
        // publisher.id is bound as a number, so a non-null publisher with a null name still reads
        // back as a Publisher.
        if (publisher != null) {
            statement.bindLong(36, publisher.id);
            String publisherName = publisher.name;
            if (publisherName == null) {
                statement.bindNull(37);
            } else {
                statement.bindString(37, publisherName);
            }
        } else {
            // When both publisher columns are NULL, the row reads back with no publisher.
            statement.bindNull(36);
            statement.bindNull(37);
        }
    }
}
