/*
 * Holds one ad-targeting record from the server and attaches matching records to library issues.
 * assignMatches sets an issue's advertisementInfo to each record with the same cid that either
 * matches all issues or whose cid plus yyyyMMdd date prefixes the issue key. A later match in the
 * list overwrites an earlier one. ImageScale turns a scale name into a constant.
 */
package ads2;

import app.library.MyLibraryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class IssueMatch {
    public String cid;

    public String displayName;

    public String edition;

    public String subtitle;

    public String sourceName;

    public String region;

    public Date date;

    public String title;

    /**
     * When true, the date prefix check is skipped and any issue with the same cid matches.
     */
    public boolean matchAll;

    /** Set when the server gives no date for the issue. */
    public boolean undated;

    /** The ad's page links: the ad itself, its unread form and its advice page, each also for the newsstand. */
    public String url;
    public String unreadUrl;
    public String adviseUrl;
    public String urlNewstand;
    public String unreadUrlNewstand;
    public String adviceUrlNewstand;

    public static void assignMatches(final ArrayList<IssueMatch> issueMatches, final MyLibraryItem issue) {
        for (IssueMatch match : issueMatches) {
            // The prefix is the cid followed by the eight digits of the date in year-month-day
            // order, so the issue key must start with that cid and that day. Because ||
            // short-circuits, date is not formatted when matchAll is true and may then be null.
            if (match.cid.equals(issue.getCid()) && (match.matchAll ||
                    issue.getIssueKey().startsWith(match.cid + new SimpleDateFormat("yyyyMMdd", Locale.US).format(match.date)))) {
                issue.advertisementInfo = match;
            }
        }
    }

    public enum ImageScale {
        WIDTH,
        HEIGHT,
        FULL_SIZE,

        NONE;

        /**
         * Parsing ignores case; null, unknown names and "none" all give NONE.
         */
        public static ImageScale parse(final String from) {
            if (from == null) {
                return ImageScale.NONE;
            }
            // b is an index chosen by the string switch, then mapped to a constant by the second
            // switch; -1 falls to NONE.
            byte b;
            switch (from.toLowerCase()) {
                case "height":
                    b = 1;
                    break;
                case "width":
                    b = 0;
                    break;
                case "fullsize":
                    b = 2;
                    break;
                case "none":
                    b = 3;
                    break;
                default:
                    b = -1;
                    break;
            }
            switch (b) {
                case 0:
                    return ImageScale.WIDTH;
                case 1:
                    return ImageScale.HEIGHT;
                case 2:
                    return ImageScale.FULL_SIZE;
                case 3:
                    return ImageScale.NONE;
                default:
                    return ImageScale.NONE;
            }
        }
    }
}
