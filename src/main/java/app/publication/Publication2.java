/*
 * Equality and hashing both go through the private values array, which lists all 29 fields in
 * constructor order, with primitives boxed. equals is Arrays.equals over two such arrays and
 * hashCode is Arrays.hashCode over one, so they stay consistent. The nested masthead, latestIssue
 * and publisher compare through their own equals, which for LatestIssue and Publisher checks every
 * one of their fields.
 */
package app.publication;

import java.util.Arrays;

import app.masthead.local.MastheadLocalDto;

/**
 * One stored catalog publication (a row of the publications table with its embedded masthead,
 * latest issue and publisher columns). categories holds category ids as "|1|2|", alternateNames
 * and countries are comma separated.
 */
public final class Publication2 {
    public final long id;
    public final String cid;
    public final String type;
    public final String name;
    public final String displayName;
    public final String issn;
    public final String alternateNames;
    public final String slug;
    public final String language;
    public final boolean isSupplement;
    public final boolean isFree;
    public final boolean isSmart;
    public final boolean isVirtual;
    public final MastheadLocalDto masthead;
    /**
     * With the pipe format, a search for "|2|" occurs in "|1|2|" but not in "|12|", so one id
     * can't match part of another.
     */
    public final String categories;
    public final String countries;
    public final Long rank;
    public final LatestIssue latestIssue;
    public final String displayNameLang;
    public final String countrySlug;
    public final String shortDescription;
    public final String shortDescriptionLang;
    public final String fullDescription;
    public final String fullDescriptionLang;
    public final String prn;
    public final Publisher publisher;
    public final Integer maxBackIssues;
    public final String media;
    public final String thumbnailUrl;

    /**
     * Stores each argument as given, with no checks; rank and maxBackIssues are boxed, so they may
     * be null.
     */
    public Publication2(long id, String cid, String type, String name, String displayName, String issn,
            String alternateNames, String slug, String language, boolean isSupplement, boolean isFree,
            boolean isSmart, boolean isVirtual, MastheadLocalDto masthead, String categories,
            String countries, Long rank, LatestIssue latestIssue, String displayNameLang, String countrySlug,
            String shortDescription, String shortDescriptionLang, String fullDescription,
            String fullDescriptionLang, String prn, Publisher publisher, Integer maxBackIssues, String media,
            String thumbnailUrl) {
        this.id = id;
        this.cid = cid;
        this.type = type;
        this.name = name;
        this.displayName = displayName;
        this.issn = issn;
        this.alternateNames = alternateNames;
        this.slug = slug;
        this.language = language;
        this.isSupplement = isSupplement;
        this.isFree = isFree;
        this.isSmart = isSmart;
        this.isVirtual = isVirtual;
        this.masthead = masthead;
        this.categories = categories;
        this.countries = countries;
        this.rank = rank;
        this.latestIssue = latestIssue;
        this.displayNameLang = displayNameLang;
        this.countrySlug = countrySlug;
        this.shortDescription = shortDescription;
        this.shortDescriptionLang = shortDescriptionLang;
        this.fullDescription = fullDescription;
        this.fullDescriptionLang = fullDescriptionLang;
        this.prn = prn;
        this.publisher = publisher;
        this.maxBackIssues = maxBackIssues;
        this.media = media;
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Must list every field: a field left out here would be ignored by both equals and hashCode. A
     * new array is built on each call, so each equals builds two arrays.
     */
    private Object[] values() {
        return new Object[]{id, cid, type, name, displayName, issn, alternateNames, slug, language,
                isSupplement, isFree, isSmart, isVirtual, masthead, categories, countries, rank, latestIssue,
                displayNameLang, countrySlug, shortDescription, shortDescriptionLang, fullDescription,
                fullDescriptionLang, prn, publisher, maxBackIssues, media, thumbnailUrl};
    }

    @Override
    public final boolean equals(Object object) {
        // Arrays.equals compares element by element with equals, so boxed primitives compare by
        // value and a null element matches only null.
        return this == object || (object instanceof Publication2 && Arrays.equals(values(), ((Publication2)
                object).values()));
    }

    @Override
    public final int hashCode() {
        // Hashes the same array equals compares, so equal publications get equal hashes.
        return Arrays.hashCode(values());
    }
}
