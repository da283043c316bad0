/*
 * Holds one catalog entry (a newspaper, magazine, book or document) as public fields, and exposes
 * them through IssueSettings and through several sets of alias accessors that read and write the
 * same fields. Identity is the pair cid and issueDate, shared by equals and hashCode, so a clone
 * that setLatestIssueDate re-dates counts as a separate issue. Entries in children_ feed the
 * latest-date and max-version rollups, and the supplements list feeds getServices. The static
 * parseFrequency turns a schedule string, either a word or a seven-character day mask, into a
 * PublicationPeriod, and formatFrequency renders that period for display.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.hc.R;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import app.access.IssueSettings;
import app.access.PublicationPeriod;
import app.content.ContentState;
import app.di4.AppContainer;

import catalog.BaseEntity;
import catalog.Country;
import catalog.ImageMetadata;
import catalog.Language;

import logging.Logger;

import dates.DateFormats;

public final class CatalogIssue extends BaseEntity implements Cloneable, IssueSettings {
    /**
     * Strips the combining marks that NFKD decomposition splits off accented letters;
     * getSearchTitle uses it to build accent-free copies of the title and edition.
     */
    public static final Pattern COMBINING_MARKS = Pattern.compile("[\\p{InCombiningDiacriticalMarks}+]");
    /**
     * Each of the seven slots accepts that weekday's letter in either case or '-', and DOTALL lets
     * any trailing text, even across line breaks, follow the mask; for example "S-T-T--" and
     * "smtwtfs weekly" both match.
     */
    public static final Pattern SPECIAL_SCHEDULE_PATTERN = Pattern.compile("[Ss-][Mm-][Tt-][Ww-][Tt-][Ff-][Ss-].*", Pattern.DOTALL);

    /**
     * document.thumbnail must be non-null because its image id becomes sourceKey; the document
     * itself is kept in sourceItem.
     */
    public static CatalogIssue fromDocument(ContentState.Document document) {
        CatalogIssue issue = new CatalogIssue();
        issue.cid = String.valueOf(document.id);
        issue.title = document.title;
        issue.itemType = ItemType.Document;
        issue.sourceKey = document.thumbnail.imageId;
        issue.sourceItem = document;
        return issue;
    }

    /** A schedule the calendar shows by itself (a day mask): no frequency text needed. */
    public static final Pattern FREQUENCY_PATTERN = SPECIAL_SCHEDULE_PATTERN;

    /** The frequency label of a schedule, or the schedule itself when it names no known period. */
    public static String formatFrequency(String schedule) {
        PublicationPeriod period = parseFrequency(schedule);
        // A null or unrecognised schedule is returned unchanged, so null stays null, instead of a
        // localized label.
        return period == null ? schedule : period.toString(AppContainer.instance().getContext());
    }

    public static PublicationPeriod parseFrequency(String value) {
        if (value == null || value.length() <= 0) {
            return null;
        }
        // Lower-casing with a fixed locale makes the word checks case-insensitive on any device
        // language; the mask branch below still reads the original value.
        String schedule = value.toLowerCase(Locale.US);

        // descriptive values
        if ("daily".equals(schedule)) {
            return PublicationPeriod.Daily;
        } else if ("smtwsfs".equals(schedule)) {
            return PublicationPeriod.Daily;
        } else if ("weekly".equals(schedule)) {
            return PublicationPeriod.Weekly;
        } else if ("biweekly".equals(schedule) || "bi-weekly".equals(schedule) || "fortnightly".equals(schedule) || "smtwtfsbiweekly".equals(schedule)) {
            return PublicationPeriod.BiWeekly;
        } else if ("monthly".equals(schedule)) {
            return PublicationPeriod.Monthly;
        } else if ("bimonthly".equals(schedule) || "bi-monthly".equals(schedule)) {
            return PublicationPeriod.BiMonthly;
        } else if ("quarterly".equals(schedule)) {
            return PublicationPeriod.Quarterly;
        } else if ("semiannual".equals(schedule) || "semi annual".equals(schedule) || "semi-annual".equals(schedule)) {
            return PublicationPeriod.HalfYearly;
        } else if ("annual".equals(schedule)) {
            return PublicationPeriod.Yearly;
        } else if ("biannual".equals(schedule) || "bi-annual".equals(schedule)) {
            return PublicationPeriod.BiYearly;
        } else if ("irregular".equals(schedule)) {
            return PublicationPeriod.Irregular;
        } else if ("oneoff".equals(schedule) || "one-off".equals(schedule)) {
            return PublicationPeriod.OneOff;
        }

        // seven-character day mask (e.g. "SMTWTFS" or "S------"), possibly followed by a period
        if (value.length() >= 7) {
            String schedule7 = value.substring(0, 7);
            // Removes every occurrence of the first seven characters, not only the prefix, and
            // parses what is left recursively; for example "S------ monthly" leaves "monthly".
            PublicationPeriod period = parseFrequency(value.replace(schedule7, "").trim());
            // Only a period whose ordinal comes after Weekly's overrides the mask; an empty or
            // unknown remainder yields null and falls through to counting days.
            if (period != null && period.ordinal() > PublicationPeriod.Weekly.ordinal()) {
                return period;
            }

            if (SPECIAL_SCHEDULE_PATTERN.matcher(schedule7).matches()) {
                int nonDashCount = 0;

                // Counts the active days; schedule7 is always seven characters long, so the limit
                // is seven.
                for (int i = 0, limit = Math.min(7, schedule7.length()); i < limit; ++i) {
                    if (schedule7.charAt(i) != '-') {
                        ++nonDashCount;
                    }
                }

                // One active day reads as weekly and five or more as daily; two to four, such as
                // "-M-W-F-" with three, match neither branch and end in null.
                if (nonDashCount == 1) {
                    return PublicationPeriod.Weekly;
                } else if (nonDashCount >= 5) {
                    return PublicationPeriod.Daily;
                }
            }
        }

        return null;
    }

    public String title;
    public String cid;
    public String origin;
    public String region;
    public CatalogIssue parent;
    public List<CatalogIssue> supplements;
    /**
     * Final, so callers fill it in place; a clone shares this same list with the original.
     */
    public final ArrayList<CatalogIssue> children_ = new ArrayList<>();

    public String author;
    public Date issueDate;
    public Date modifiedDate;
    public String edition;
    public String shortTitle;
    public String subtitle;
    public boolean free;
    public boolean enabled = true;
    public boolean selected;
    public boolean valid;
    public int priority;
    public int position;
    public String sourceKey;
    public String folder;
    public Country downloadInfo;
    public ImageMetadata download;
    public Integer rating;

    public int version;
    public long fileSize;
    public int supplementCount;
    public String language;
    public String schedule;
    public Language coverInfo;
    public boolean isPublic;
    public boolean smartEnabled;
    /**
     * Starts as empty rather than null, which is what getExpungeVersion returns until it is set.
     */
    public String expungeVersion = "";
    public int mediaType;
    public int audioTracks;
    public boolean featured;
    public int previewPages;
    public String publisher;
    public boolean previewed;
    public String alias; // alias cid
    public int issueVersion;
    /**
     * Newspaper is the default type, the same fallback that ItemType.parse uses.
     */
    public ItemType itemType = ItemType.Newspaper;
    public boolean locked;
    public boolean visible;
    public boolean expired;
    public boolean radioEnabled;
    public ContentState.Document sourceItem;
    public List<Object> thumbnails;
    public List<Object> articles;
    public List<Object> attachments;
    public List<Object> sections;
    public String redirectCid;
    // The order screen's names ("Newspaper" there).
    public String issueId;
    public int pageCount;
    // The catalog loader's fields (catalog.CatalogLoadTask) that no other column holds.
    public boolean showReadingAlert = true;
    public boolean showPrintingAlert = true;
    public int color;
    public String tag;
    public String parentCid;
    public String parentName;
    public String alternativeNames;
    public String urlName;

    // The catalog loader's names for the fields above.
    public final long getServiceId() { return id; }
    public final void setServiceId(long serviceId) { id = serviceId; }
    public final boolean getAdvanced() { return smartEnabled; }
    public final void setAdvanced(boolean advanced) { smartEnabled = advanced; }
    /**
     * setFree, setTrial and getTrial all share the free field.
     */
    public final void setFree(boolean free) { this.free = free; }
    public final boolean getTrial() { return free; }
    public final void setTrial(boolean trial) { free = trial; }
    public final Language getCover() { return coverInfo; }
    public final void setCover(Language cover) { coverInfo = cover; }
    public final boolean getRadioPlayable() { return radioEnabled; }
    public final void setRadioPlayable(boolean playable) { radioEnabled = playable; }
    /**
     * getRectWidth, setRectWidth and getPreviewWidth all use priority, and getLightBackground,
     * setLightBackground and getPreviewHeight all use previewPages, so a write through one name
     * changes what the others return.
     */
    public final int getRectWidth() { return priority; }
    public final void setRectWidth(int width) { priority = width; }
    public final int getLightBackground() { return previewPages; }
    public final void setLightBackground(int height) { previewPages = height; }
    /** The masthead image ids (white and colour). */
    public final ImageMetadata getMasthead() { return download; }
    /**
     * Boxes position, so the result is never null; setFeaturedOrder stores a null order as 0.
     */
    public final Integer getFeaturedOrder() { return position; }
    // The catalog updater's names for what CatalogItemsParser reads from an issue node.
    public final Date getLatestDate() { return issueDate; }
    public final Date getActivatedDate() { return modifiedDate; }
    public final int getRadioDisabled() { return mediaType; }
    public final int getPreviewWidth() { return priority; }
    public final int getPreviewHeight() { return previewPages; }
    public final boolean isLocked() { return locked; }
    /** The publication's name, as the hub's section header shows it. */
    public final String getPublicationName() { return title; }
    public final void setFeaturedOrder(Integer order) { position = order == null ? 0 : order; }

    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * Returns the newest date among this entry and its direct children. A null own date is
     * replaced by the first child's date, even a null one, and a later non-null child date
     * replaces it only when it is newer. For example, an own null date with children dated d1 and
     * then a later d2 gives d2.
     */
    public final Date getLatestIssueDate() {
        Date latest = this.issueDate;
        for (CatalogIssue child : children_) {
            if (latest == null || (child.issueDate != null && child.issueDate.compareTo(latest) > 0)) {
                latest = child.issueDate;
            }
        }
        return latest;
    }

    /** Dates the issue (a clone carrying one issue date). */
    public final void setLatestIssueDate(Date date) {
        // equals and hashCode both use issueDate, so changing it on an entry already held in a
        // hash set or map leaves the entry under its old hash.
        this.issueDate = date;
    }

    public final String getFrequency() {
        return this.schedule;
    }

    /** A supplement names its parent's cid (parent_cid). */
    public final boolean isSupplement() {
        return hasRedirect();
    }

    /** Followed by the user ("My publications"): the catalog's is-favorite, kept in previewed as the screens read it. */
    public final boolean isFavorite() {
        return this.previewed;
    }

    public final boolean getFavorite() {
        return this.previewed;
    }

    public final void setFavorite(boolean favorite) {
        this.previewed = favorite;
    }

    public final int getLayoutVersion() {
        return this.audioTracks;
    }

    public final void setLayoutVersion(int version) {
        this.audioTracks = version;
    }

    /**
     * Largest version among this entry and its direct children; with no children it is just
     * version.
     */
    public final int getMaxVersion() {
        int maxVersion = this.version;
        for (CatalogIssue child : children_) {
            maxVersion = Math.max(maxVersion, child.version);
        }
        return maxVersion;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        CatalogIssue other = (CatalogIssue) obj;
        SimpleDateFormat dateFormat = DateFormats.DEFAULT_FORMAT;
        // Only cid and issueDate decide equality, matching hashCode, so two entries for the same
        // cid on different dates are unequal.
        return Objects.equals(this.issueDate, other.issueDate)
                && Objects.equals(this.cid, other.cid);
    }

    public final List<CatalogIssue> getSupplements() {
        // Created on first access so callers can add to the returned list.
        if (supplements == null) {
            supplements = new ArrayList<>();
        }
        return supplements;
    }

    @Override
    public final String getCid() {
        return cid;
    }

    /**
     * The title is added only in its accent-stripped form, and only when it had accents; the
     * edition is always added, followed by its stripped form when that differs. For example, title
     * "Café" with edition "Paris" gives "Cafe Paris", while title "Times" with no edition gives an
     * empty string. title must be non-null because Normalizer.normalize rejects null.
     */
    public final String getSearchTitle() {
        StringBuilder builder = new StringBuilder();
        String unaccented = Normalizer.normalize(title, Normalizer.Form.NFKD);
        if (!title.equals(unaccented)) {
            builder.append(COMBINING_MARKS.matcher(unaccented).replaceAll(""));
        }
        if (!TextUtils.isEmpty(edition)) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(edition);
            unaccented = Normalizer.normalize(edition, Normalizer.Form.NFKD);
            if (!edition.equals(unaccented)) {
                builder.append(" ").append(COMBINING_MARKS.matcher(unaccented).replaceAll(""));
            }
        }
        return builder.toString();
    }


    @Override
    public final boolean getEnableSmart() {
        return this.smartEnabled;
    }

    @Override
    public final String getExpungeVersion() {
        return this.expungeVersion;
    }

    @Override
    public final String getPreviewUrl() {
        return null;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            // Adds the title with a trailing space; a null or empty title falls back to the
            // superclass string.
            builder.append(title + " ");
        }

        if (builder.length() > 0) {
            return builder.toString();
        } else {
            return super.toString();
        }
    }

    @Override
    public final Date getIssueDate() {
        return this.issueDate;
    }

    @Override
    public final int getIssueVersion() {
        return this.issueVersion;
    }

    @Override
    public final String getSchedule() {
        return this.schedule;
    }

    @Override
    public final String getServiceName() {
        // Looks the service up by this entry's id on every call, and returns null when no service
        // is registered under it.
        Service service = AppContainer.instance().getPressReaderCore().getService(this.id);
        if (service == null) {
            return null;
        } else {
            return service.getName();
        }
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final boolean hasSupplements() {
        // Reads the supplementCount number, not the supplements list, so the two can disagree.
        return this.supplementCount > 0;
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals, so equal entries always share a hash.
        int result = 31 + ((this.cid == null) ? 0 : this.cid.hashCode());
        result = 31 * result + ((this.issueDate == null) ? 0 : this.issueDate.hashCode());
        return result;
    }

    @Override
    public final boolean isFree() {
        return this.free;
    }

    public final ArrayList getServices() {
        // Keyed by service name, so there is one service per name and the last one found wins;
        // Hashtable rejects null keys, so every service name must be non-null.
        Hashtable hashtable = new Hashtable();
        Service service = AppContainer.instance().getPressReaderCore().getService(this.id);
        if (service != null) {
            hashtable.put(service.getName(), service);
        }
        if (this.supplements != null && !this.supplements.isEmpty()) {
            Iterator<CatalogIssue> cit = this.supplements.iterator();
            while (cit.hasNext()) {
                CatalogIssue catalogIssue = cit.next();
                // Recurses into each supplement, which in turn adds its own supplements' services.
                ArrayList services = catalogIssue.getServices();
                Iterator<Service> sit = services.iterator();
                while (sit.hasNext()) {
                    Service ser = sit.next();
                    hashtable.put(ser.getName(), ser);
                }
            }
        }
        // The result follows the table's iteration order, not the order in which services were
        // found.
        return new ArrayList(hashtable.values());
    }

    @Override
    public final boolean isRadioSupported() {
        // All three must hold: mediaType other than 1, radioEnabled set and at least one audio
        // track.
        return this.mediaType != 1 && this.radioEnabled && this.audioTracks > 0;
    }

    public final String getCidOrAlias() {
        return this.alias == null ? this.cid : this.alias;
    }

    public final String getShortTitle() {
        // Computed once and cached in shortTitle by removing a leading, case-sensitive "The ", so
        // "The Times" gives "Times"; a null or empty title leaves it null.
        if (this.shortTitle == null && !TextUtils.isEmpty(this.title)) {
            this.shortTitle = this.title.replaceFirst("^The ", "").trim();
        }

        return this.shortTitle;
    }

    @Override
    public final boolean isSponsored() {
        return false;
    }

    public final boolean hasRedirect() {
        // A redirect counts only when redirectCid names a different cid; cid must be non-null
        // whenever redirectCid is set. isSupplement relies on this result.
        if (TextUtils.isEmpty(this.redirectCid)) {
            return false;
        } else {
            return !this.cid.equals(this.redirectCid);
        }
    }

    public enum ItemType {
        Newspaper,
        Magazine,
        Book,
        Document;

        public static ItemType parse(String typeName) {
            // Case-insensitive; null and unknown names fall back to Newspaper.
            if ("Magazine".equalsIgnoreCase(typeName)) {
                return Magazine;
            } else if ("Book".equalsIgnoreCase(typeName)) {
                return Book;
            } else if ("Document".equalsIgnoreCase(typeName)) {
                return Document;
            } else {
                return Newspaper;
            }
        }

        public String getAnalyticsName() {
            // Fixed lowercase names that do not depend on the device language.
            switch (this) {
                case Magazine:
                    return "magazine";
                case Book:
                    return "book";
                case Document:
                    return "document";
                case Newspaper:
                    return "newspaper";
                default:
                    return "";
            }
        }

        public String getLocalizedName() {
            // Read from app resources on each call, so the text follows the current locale;
            // Newspaper is served by the default branch.
            switch (this) {
                case Magazine:
                    return AppContainer.instance().appContext.getResources().getString(R.string.magazines);
                case Book:
                    return AppContainer.instance().appContext.getResources().getString(R.string.books);
                case Document:
                    return AppContainer.instance().appContext.getResources().getString(R.string.documents);
                default:
                    return AppContainer.instance().appContext.getResources().getString(R.string.newspapers);
            }
        }
    }
}
