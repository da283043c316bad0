package app.catalog7;

import app.publication.LatestIssue;
import app.publication.Publication2;
import app.publication.Publisher;
import app.masthead.local.MastheadLocalDto;

/**
 * Writes one Publication2 as one row. Placeholder n pairs with column n of the list in b(), so
 * reordering either side shifts every later value.
 */
public final class PublicationInsertAdapter extends m5.f_2 {

    public PublicationInsertAdapter(m5.a0_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // INSERT OR REPLACE deletes any existing row that clashes on a unique or primary key and
        // then inserts, so writing a publication again overwrites all its columns instead of
        // failing. These column names must match the ones QueryPublicationsCallable looks up.
        return "INSERT OR REPLACE INTO `publications` (`id`,`cid`,`type`,`name`,`displayName`,`issn`,`alternateNames`,`slug`,`language`,`isSupplement`,`isFree`,`isSmart`,`isVirtual`,`categories`,`countries`,`rank`,`displayNameLang`,`countrySlug`,`shortDescription`,`shortDescriptionLang`,`fullDescription`,`fullDescriptionLang`,`prn`,`maxBackIssues`,`media`,`thumbnailUrl`,`mastheadcolorImage`,`mastheadwhiteImage`,`latestIssueid`,`latestIssuecid`,`latestIssuekey`,`latestIssueissueDate`,`latestIssueversion`,`latestIssuepageHeight`,`latestIssuepageWidth`,`publisherid`,`publishername`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void d(r5.f_2 statement, Object entity) {
        Publication2 publication = (Publication2) entity;
        // id is a primitive, so column 1 never takes a null branch.
        statement.F(1, publication.id);
        String cid = publication.cid;
        if (cid == null) {
            statement.i0(2);
        } else {
            statement.m(2, cid);
        }
        String type = publication.type;
        if (type == null) {
            statement.i0(3);
        } else {
            statement.m(3, type);
        }
        String name = publication.name;
        if (name == null) {
            statement.i0(4);
        } else {
            statement.m(4, name);
        }
        String displayName = publication.displayName;
        if (displayName == null) {
            statement.i0(5);
        } else {
            statement.m(5, displayName);
        }
        String issn = publication.issn;
        if (issn == null) {
            statement.i0(6);
        } else {
            statement.m(6, issn);
        }
        String alternateNames = publication.alternateNames;
        if (alternateNames == null) {
            statement.i0(7);
        } else {
            statement.m(7, alternateNames);
        }
        String slug = publication.slug;
        if (slug == null) {
            statement.i0(8);
        } else {
            statement.m(8, slug);
        }
        String language = publication.language;
        if (language == null) {
            statement.i0(9);
        } else {
            statement.m(9, language);
        }
        // Booleans become 0 or 1. The free filter in PublicationDaoImpl2 compares with 1, and the
        // reader treats any non-zero value as true.
        statement.F(10, (long) (publication.isSupplement ? 1 : 0));
        statement.F(11, (long) (publication.isFree ? 1 : 0));
        statement.F(12, (long) (publication.isSmart ? 1 : 0));
        statement.F(13, (long) (publication.isVirtual ? 1 : 0));
        String categories = publication.categories;
        if (categories == null) {
            statement.i0(14);
        } else {
            statement.m(14, categories);
        }
        String countries = publication.countries;
        if (countries == null) {
            statement.i0(15);
        } else {
            statement.m(15, countries);
        }
        // Nullable numbers take the null branch instead of defaulting to 0, so the reader can
        // return null again.
        Long rank = publication.rank;
        if (rank == null) {
            statement.i0(16);
        } else {
            statement.F(16, rank);
        }
        String displayNameLang = publication.displayNameLang;
        if (displayNameLang == null) {
            statement.i0(17);
        } else {
            statement.m(17, displayNameLang);
        }
        String countrySlug = publication.countrySlug;
        if (countrySlug == null) {
            statement.i0(18);
        } else {
            statement.m(18, countrySlug);
        }
        String shortDescription = publication.shortDescription;
        if (shortDescription == null) {
            statement.i0(19);
        } else {
            statement.m(19, shortDescription);
        }
        String shortDescriptionLang = publication.shortDescriptionLang;
        if (shortDescriptionLang == null) {
            statement.i0(20);
        } else {
            statement.m(20, shortDescriptionLang);
        }
        String fullDescription = publication.fullDescription;
        if (fullDescription == null) {
            statement.i0(21);
        } else {
            statement.m(21, fullDescription);
        }
        String fullDescriptionLang = publication.fullDescriptionLang;
        if (fullDescriptionLang == null) {
            statement.i0(22);
        } else {
            statement.m(22, fullDescriptionLang);
        }
        String prn = publication.prn;
        if (prn == null) {
            statement.i0(23);
        } else {
            statement.m(23, prn);
        }
        Integer maxBackIssues = publication.maxBackIssues;
        if (maxBackIssues == null) {
            statement.i0(24);
        } else {
            statement.F(24, maxBackIssues.intValue());
        }
        String media = publication.media;
        if (media == null) {
            statement.i0(25);
        } else {
            statement.m(25, media);
        }
        String thumbnailUrl = publication.thumbnailUrl;
        if (thumbnailUrl == null) {
            statement.i0(26);
        } else {
            statement.m(26, thumbnailUrl);
        }
        // Embedded masthead columns
        MastheadLocalDto masthead = publication.masthead;
        // A null masthead fills both its columns exactly as two null images would. A masthead
        // whose two images are null therefore reads back as null, not as an empty
        // MastheadLocalDto.
        if (masthead != null) {
            String colorImage = masthead.colorImage;
            if (colorImage == null) {
                statement.i0(27);
            } else {
                statement.m(27, colorImage);
            }
            String whiteImage = masthead.whiteImage;
            if (whiteImage == null) {
                statement.i0(28);
            } else {
                statement.m(28, whiteImage);
            }
        } else {
            statement.i0(27);
            statement.i0(28);
        }
        // Embedded latest issue columns
        LatestIssue latestIssue = publication.latestIssue;
        if (latestIssue != null) {
            // The issue id is primitive, so column 29 never takes the null branch when a latest
            // issue exists. This lets the reader rebuild it even when every other issue field is
            // null.
            statement.F(29, latestIssue.id);
            String issueCid = latestIssue.cid;
            if (issueCid == null) {
                statement.i0(30);
            } else {
                statement.m(30, issueCid);
            }
            String key = latestIssue.key;
            if (key == null) {
                statement.i0(31);
            } else {
                statement.m(31, key);
            }
            Long issueDate = latestIssue.issueDate;
            if (issueDate == null) {
                statement.i0(32);
            } else {
                statement.F(32, issueDate);
            }
            Integer version = latestIssue.version;
            if (version == null) {
                statement.i0(33);
            } else {
                statement.F(33, version.intValue());
            }
            Integer pageHeight = latestIssue.pageHeight;
            if (pageHeight == null) {
                statement.i0(34);
            } else {
                statement.F(34, pageHeight.intValue());
            }
            Integer pageWidth = latestIssue.pageWidth;
            if (pageWidth == null) {
                statement.i0(35);
            } else {
                statement.F(35, pageWidth.intValue());
            }
        } else {
            // Seven columns, 29 to 35, one for each LatestIssue field written above. A new field
            // needs a slot here too.
            statement.i0(29);
            statement.i0(30);
            statement.i0(31);
            statement.i0(32);
            statement.i0(33);
            statement.i0(34);
            statement.i0(35);
        }
        // Embedded publisher columns
        Publisher publisher = publication.publisher;
        if (publisher != null) {
            // As with the latest issue, the primitive publisher id keeps column 36 off the null
            // branch whenever a publisher exists.
            statement.F(36, publisher.id);
            String publisherName = publisher.name;
            if (publisherName == null) {
                statement.i0(37);
            } else {
                statement.m(37, publisherName);
            }
        } else {
            statement.i0(36);
            statement.i0(37);
        }
    }
}
