/*
 * Models one article of an issue or feed: its text blocks, images, layout regions, tags, reader
 * counts and identity, as the JSON and XML parsers fill them. A story can be split into parts
 * linked by parent and child refs. getLinkedArticles resolves that chain head first, and most
 * getters walk it to find a title, preview image, thumbnail, caption, links or text across all
 * parts. Several getters store their first result (previewText and the three block caches) and
 * return it from then on. Text arrives either from a JSON "Blocks" array or from a zip entry with
 * an optional soft-hyphen table, and each loader runs only while blocks is still null.
 */
package app.reader2;

import android.graphics.Rect;
import android.text.TextUtils;

import comments.Comment;
import app.comments.TagItem;
import app.di4.AppContainer;
import app.xml.ArticleParser;
import utils.FileUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfile;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class Article implements Cloneable {

    /**
     * blocks holds the plain text lines. textBlocks holds the same lines with soft hyphens when
     * loadFromZip found a hyphen table; otherwise it is the very same list as blocks, or null if
     * loading stopped early.
     */
    public List<TextBlock> textBlocks;
    public List<TextBlock> blocks;

    public int columnCount;
    /** Position a feed gives the article in its list (0: first). */
    public int orderIndex;

    @Deprecated
    public String legacyTitle;

    public ArrayList relatedMedia;
    public ArrayList<Article> relatedStories;
    public ArrayList<HomeFeedItem> sectionList;
    public ArrayList attachments;
    public ArrayList images = new ArrayList();

    public final ArrayList pending = new ArrayList();

    public String categoryLabel = "";
    /**
     * 2 marks a regular article: isTypeArticle tests for 2 and setTypeArticle writes 2 or 0, so
     * any other value reads as not an article.
     */
    public int type = 2;

    public Page startPage;
    public HomeFeedSection feedSection;
    public PageRect pageRect;
    public Issue issue;
    public Page page;
    /**
     * buildSlug and getDateString check this date before issue, so when both are set the issue's
     * own date string is not used.
     */
    public Author issueDate;

    public boolean locked;
    public String headline;
    public String subtitle;
    public String displayTitle;
    public String previewText;

    public IssueLayout issueLayout;
    public String sourcePath;
    public float scale;

    public int imageCount;
    public int videoCount;
    public int textCount;
    public int wordCount;

    public boolean primary;

    // caches
    public TextBlock captionCache;
    /**
     * Like captionCache above and primaryImageCache below, this is filled by its getter with the
     * first non-empty block found in the chain. Nothing here clears it, so a found block sticks,
     * while a null cache means the chain is searched again on the next call.
     */
    public TextBlock thumbnailCache;
    public TextBlock primaryImageCache;

    public ArrayList<Image> videos;
    // A page copy of each video (index i wraps videos' i-th image), and the article's comment posts.
    public ArrayList<PageCopy> videoPages;
    public ArrayList<Comment> comments;

    public ArticleRef child;
    public ArticleRef parent;

    /**
     * Final and refilled in place: setTagIds and setTags clear it before adding, so duplicate ids
     * collapse. hasCategories is true only while the set holds at least one id.
     */
    public final HashSet<String> tagIds = new HashSet<>();
    public List<Tag> tags = new ArrayList();
    public List<RelatedLink> relatedLinks = new ArrayList();
    public List<String> categoryNames;

    public JsonElement json;

    /**
     * getAllLinks collects these across the chain, keeping only entries that are non-null and have
     * bounds.
     */
    public List<Article2> linked = new ArrayList();

    /**
     * Its commentsDisabled flag is the article-level check in canOpenInReader.
     */
    public final Restrictions rightsHolder =
            new Restrictions();

    public Article2 article2;

    public TextBlock previewImage;
    public TextBlock thumbnail;

    public String copyright;
    public String sourceName;

    public TextBlock caption;

    // The article's regions on its page, as the layout XML lists them (see unionRect).
    public final ArrayList<IntRect> bounds = new ArrayList<>();

    public double weight;

    // Identity and feed data of the article, as the article services send it.
    public String id;
    public String key;
    public String aid;
    public final String getBaseLongArticleId() { return displayTitle; } // the article id, as votes and comments send it
    // Text blocks, as both parsers fill them (JSON Byline/author; XML summary and body text).
    public TextBlock byline;
    public TextBlock body;
    public TextBlock summary;
    public String pageName;
    public String thumbnailUrl;
    public String imageUrl;
    public String articleUrl;
    public String feedTitle;
    /** Tags of the feed the article was listed in, set with feedTitle. */
    public ArrayList<?> feedTags;
    public String publicationTitle;
    public String publicationDisplayTitle;
    public int pageNumber;
    public double rate;
    public float readingProgress;

    // Reader counts: comments, votes (userVote 1 up, other non-zero down) and similar stories.
    public int commentCount;
    public int voteCount;
    public int upVotes;
    public int downVotes;
    public int userVote;
    public int similarCount;

    // Names of the reader's bookmark labels on this article; language as sent, the original one, and the
    // one the article is translated to.
    public HashSet<String> labels = new HashSet<>();
    public String language;
    public String originalLanguage;
    public String translationLanguage;

    // Length of the article's text in characters, summed once by the flow's view analytics; the
    // enrichment data sent with its view events (nothing fills it here).
    public float textLength;
    public JsonElement enriches;

    public final String getId() {
        return id;
    }

    public final String getKey() {
        return key;
    }

    /** The article's id ("ArticleId", XML "article-key"), which the parsers keep in displayTitle. */
    public final String articleId() {
        return displayTitle;
    }

    /**
     * Reads the same field as articleId(), and setArticleId writes it, so setting the id also
     * changes what getTitleText returns.
     */
    public final String getArticleId() {
        return displayTitle;
    }

    public final void setArticleId(String articleId) {
        displayTitle = articleId;
    }

    public TextBlock titleBlock;
    public TextBlock subtitleBlock;
    // The article's annotation (JSON "Annotation"), apart from the preview text computed from its lines.
    public TextBlock annotation;

    // The reader's bookmark of the article, the page it is continued from, the analytics profiles it
    // reports to, and its access level (2 when the service sends none).
    public String bookmarkId;
    public Page continuedFrom;
    public ArrayList<CustomProfile> profiles;
    public int access;
    /** The error code the article popup reported for this article (0 none). */
    public int state;

    public HashSet selectedIds;

    /**
     * Returns null for a null or empty list. Otherwise the first region becomes a new Rect and
     * each later one is unioned into it, giving the smallest rectangle that covers them all.
     * Example: (0,0,10,10) and (5,5,20,15) give (0,0,20,15).
     */
    public static Rect unionRect(List<IntRect> rectList) {

        Rect result = null;

        if (rectList != null && !rectList.isEmpty()) {

            for (IntRect intRect : rectList) {

                if (result == null) {
                    result = intRect.toRect();
                } else {
                    result.union(intRect.toRect());
                }
            }
        }

        return result;
    }

    /**
     * Also writes the section into every item of sectionList, so related items report the same
     * section as the article; with a null sectionList only the article changes.
     */
    public final void setSection(HomeFeedSection homeFeedSection) {

        this.feedSection = homeFeedSection;

        if (sectionList != null) {

            for (Object obj : sectionList) {
                ((HomeFeedItem) obj).feedSection = homeFeedSection;
            }
        }
    }

    /**
     * Only the reader's vote and the two tallies change; voteCount keeps its value.
     */
    public final void setCounts(int vote, int up, int down) {
        this.userVote = vote;
        this.upVotes = up;
        this.downVotes = down;
    }

    public final boolean isTypeArticle() {
        return type == 2;
    }

    public final void setTypeArticle(boolean typeArticle) {
        type = typeArticle ? 2 : 0;
    }

    /**
     * The list always starts with this article. Each resolved parent is prepended and each
     * resolved child appended, so the list runs head to tail. Each walk stops when a ref's
     * findArticle gives null or gives an article already in the list, which keeps a circular chain
     * from looping. Example: with parts A, B, C linked in that order and this = B, both flags give
     * [A, B, C], while includeChildren alone gives [B, C].
     */
    public final ArrayList getLinkedArticles(
            boolean includeParents,
            boolean includeChildren) {

        ArrayList result = new ArrayList();
        result.add(this);

        if (includeParents) {

            Article parentArticle = this;

            while (parentArticle.parent != null) {

                parentArticle = parentArticle.parent.findArticle();

                // Article defines no equals here, so contains compares by identity, and meeting
                // the same part twice ends the walk.
                if (parentArticle != null && !result.contains(parentArticle)) {
                    result.add(0, parentArticle);
                } else {
                    break;
                }
            }
        }

        if (includeChildren) {

            Article childArticle = this;

            while (childArticle.child != null) {

                childArticle = childArticle.child.findArticle();

                if (childArticle != null && !result.contains(childArticle)) {
                    result.add(childArticle);
                } else {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Object.clone copies fields shallowly. The copy shares every list, set, block and ref with
     * this article, including the final pending, tagIds, bounds and rightsHolder, so a change made
     * through one shows in the other.
     */
    @Override
    public final Article clone() {

        try {
            return (Article) super.clone();
        } catch (CloneNotSupportedException e) {
            logging.Logger.e(e);
            return null;
        }
    }

    /**
     * Returns its own preview image when that has text. Otherwise it returns the first part in
     * chain order whose preview image has text, stored in primaryImageCache, or null when no part
     * has one.
     */
    public final TextBlock getPrimaryImage() {

        TextBlock preview = previewImage;

        if (preview != null && !TextUtils.isEmpty(preview.text)) {
            return previewImage;
        }

        if (primaryImageCache == null) {

            for (Article article : (ArrayList<Article>) getLinkedArticles(true, true)) {

                TextBlock img = article.previewImage;

                if (img != null && !TextUtils.isEmpty(img.text)) {

                    primaryImageCache = article.previewImage;
                    break;
                }
            }
        }

        return primaryImageCache;
    }

    /**
     * The head of the chain supplies the title, so every continued part reports the first part's
     * title text.
     */
    public final String getTitle() {

        Article first = (Article) getLinkedArticles(true, true).get(0);

        return (first != null)
                ? first.getTitleText()
                : getTitleText();
    }

    /**
     * Same search as getPrimaryImage, over thumbnail and thumbnailCache.
     */
    public final TextBlock getThumbnail() {

        TextBlock thumb = thumbnail;

        if (thumb != null && !TextUtils.isEmpty(thumb.text)) {
            return thumbnail;
        }

        if (thumbnailCache == null) {

            for (Article article : (ArrayList<Article>) getLinkedArticles(true, true)) {

                TextBlock img = article.thumbnail;

                if (img != null && !TextUtils.isEmpty(img.text)) {

                    thumbnailCache = article.thumbnail;
                    break;
                }
            }
        }

        return thumbnailCache;
    }

    public final ArrayList getAllLinks() {

        ArrayList result = new ArrayList();

        for (Article article : (ArrayList<Article>) getLinkedArticles(true, true)) {

            if (article.linked != null && !article.linked.isEmpty()) {

                for (Article2 art : article.linked) {

                    if (art != null && art.bounds != null) {
                        result.add(art);
                    }
                }
            }
        }

        return result;
    }

    public final String getSlug() {
        return buildSlug();
    }

    /**
     * displayTitle is also the field articleId() returns, so headline is used only when that field
     * is null or empty.
     */
    public final String getTitleText() {
        return !TextUtils.isEmpty(displayTitle) ? displayTitle : headline;
    }

    /**
     * Built once from the lines of this article and its children (not its parents), taken from
     * blocks rather than textBlocks. Each non-empty line is added whole with a newline until the
     * text reaches 700 characters, so the result can pass 700. Example: lines of 500 and 400
     * characters give 501 after the first, which is under 700, so the second is added too, for
     * 902. The string is cached even when empty, so a call made before the text is loaded keeps an
     * empty preview.
     */
    public final String getPreviewText() {

        if (previewText == null) {

            ArrayList lines = this.getTextLines(false, true, false);

            StringBuilder result = new StringBuilder();

            for (int i = 0; result.length() < 700 && i < lines.size(); i++) {

                String line = (String) lines.get(i);

                if (!line.isEmpty()) {

                    result.append(line);
                    result.append("\n");
                }
            }

            previewText = result.toString();
        }

        return previewText;
    }

    /**
     * Scans comments in list order and returns the first whose author is non-null and followed by
     * the current user, or null when there is none.
     */
    public final Comment getActiveVideo() {

        if (comments != null) {

            for (Comment video : comments) {

                if (video.author != null && video.author.followedByCurrentUser) {
                    return video;
                }
            }
        }

        return null;
    }

    /**
     * Returns the headline of the first part in chain order flagged primary; when no part is
     * flagged, the head's headline.
     */
    public final String getPrimaryUrl() {

        ArrayList linked = this.getLinkedArticles(true, true);

        for (Article article : (ArrayList<Article>) linked) {
            if (article.primary) {
                return article.headline;
            }
        }

        return ((Article) linked.get(0)).headline;
    }

    /**
     * The prefix is issueDate's channel id and its yyyyMMdd date, else the issue's display title
     * and date string, each followed by a slash, else empty. An exception while building the
     * prefix is logged and leaves it empty. The caption text is appended and the result cut to 100
     * characters. Example: a 13-character prefix and a 95-character caption give 108, trimmed to
     * the first 100.
     */
    public final String buildSlug() {

        String dateString;

        try {

            if (issueDate != null) {

                dateString =
                        issueDate.getChannelId() + "/" +
                                issueDate.formatDate(
                                        "yyyyMMdd",
                                        Locale.US
                                ) + "/";

            } else if (issue != null) {

                dateString =
                        issue.getDisplayTitle() + "/" +
                                issue.getDateString() + "/";

            } else {
                dateString = "";
            }

        } catch (Exception e) {

            dateString = "";

            logging.Logger.w(
                    e,
                    "Article slug",
                    new Object[0]
            );
        }

        String slug = dateString + caption.text;

        return (slug.length() > 100)
                ? slug.substring(0, 100)
                : slug;
    }

    /**
     * Same priority as buildSlug's prefix, without the channel: issueDate formatted as yyyyMMdd in
     * the US locale, else the issue's date string, else empty.
     */
    public final String getDateString() {

        String dateString;

        if (this.issueDate != null) {

            dateString =
                    this.issueDate.formatDate(
                            "yyyyMMdd",
                            Locale.US
                    );

        } else {

            dateString =
                    (this.issue != null)
                            ? this.issue.getDateString()
                            : "";
        }

        return dateString;
    }

    /**
     * Concatenates each part's blocks in chain order, skipping parts whose blocks are null.
     */
    public final ArrayList getAllContentBlocks() {

        ArrayList blocks = new ArrayList();

        for (Article article : (ArrayList<Article>) getLinkedArticles(true, true)) {

            if (article.blocks != null) {
                blocks.addAll(article.blocks);
            }
        }

        return blocks;
    }

    /**
     * The two include flags choose the parts as in getLinkedArticles. preferTextBlocks takes each
     * part's hyphenated textBlocks when it has them and falls back to blocks otherwise. Each block
     * adds one entry, empty text included.
     */
    public final ArrayList<String> getTextLines(
            boolean includeParents,
            boolean includeChildren,
            boolean preferTextBlocks) {

        ArrayList<String> lines = new ArrayList<>();

        for (Article article : (ArrayList<Article>) getLinkedArticles(includeParents, includeChildren)) {

            List blocks =
                    (!preferTextBlocks || article.textBlocks == null)
                            ? article.blocks
                            : article.textBlocks;

            if (blocks != null) {

                for (TextBlock block : (List<TextBlock>) blocks) {
                    lines.add(block.text);
                }
            }
        }

        return lines;
    }

    /**
     * The article's first body block with text, which the feed's layout rules measure; with
     * allowFallback and no such own block, the first one in the linked chain. Null when none.
     */
    public final TextBlock getTextBlock(boolean allowFallback) {
        List<Article> chain = allowFallback ? (List<Article>) getLinkedArticles(true, true) : java.util.Collections.singletonList(this);
        for (Article article : chain) {
            if (article.blocks != null) {
                for (TextBlock block : article.blocks) {
                    if (block != null && !TextUtils.isEmpty(block.text)) {
                        return block;
                    }
                }
            }
        }
        return null;
    }

    /** Text the layout rules count beside the body block: the subtitle's text, or null. */
    public final String getExtraText() {
        return subtitleBlock != null ? subtitleBlock.text : null;
    }

    /**
     * With allowFallback false, returns caption as it is, even if null or empty. With
     * allowFallback true and no text of its own, returns the first non-empty caption in chain
     * order, cached in captionCache, or null.
     */
    public final TextBlock getCaption(boolean allowFallback) {

        TextBlock current = caption;

        if ((current == null || TextUtils.isEmpty(current.text)) && allowFallback) {

            if (captionCache == null) {

                for (Article article : (ArrayList<Article>) getLinkedArticles(true, true)) {

                    TextBlock text = article.caption;

                    if (text != null && !TextUtils.isEmpty(text.text)) {

                        captionCache = article.caption;
                        break;
                    }
                }
            }

            return captionCache;
        }

        return caption;
    }

    /**
     * Takes the articles of a related-stories response ({"Articles": [...]}) and adds to relatedStories
     * each one that a section of sectionList names, with that section set. Articles that fail to parse
     * are logged and left out.
     */
    public final void bindMasterPictures(Object response) {

        JsonElement articles = ((JsonElement) response).getAsJsonObject().get("Articles");

        if (articles == null || !articles.isJsonArray() || sectionList == null) {
            return;
        }

        // Keyed by each article's "Id". A repeated id keeps the article parsed last, and an
        // element whose id or body cannot be read is logged by the catch and skipped.
        HashMap<String, Article> byId = new HashMap<>();

        for (JsonElement element : articles.getAsJsonArray()) {
            try {
                byId.put(element.getAsJsonObject().get("Id").getAsString(),
                        ArticleParser.parseArticle(element.getAsJsonObject()));
            } catch (Exception e) {
                logging.Logger.e(e);
            }
        }

        // Appended to rather than replaced, so calling this twice adds the matches twice.
        if (relatedStories == null) {
            relatedStories = new ArrayList<>();
        }

        // Order follows sectionList, not the response. Items whose id has no parsed article are
        // skipped. If two items share an id, the same Article object is added twice and ends up
        // with the section of the later item.
        for (HomeFeedItem item : sectionList) {

            Article related = byId.get(item.id);

            if (related != null) {
                related.setSection(item.feedSection);
                relatedStories.add(related);
            }
        }
    }

    public final boolean hasCategories() {
        return tagIds.size() > 0;
    }

    /**
     * Always false when the app-level flag is off. Otherwise only the publication's or the
     * article's commentsDisabled blocks opening.
     */
    public final boolean canOpenInReader() {

        if (AppContainer.instance().getAppInfo().information.enabled) {

            Issue issue = this.issue;

            return (issue == null
                    || issue.getPublication() == null
                    || !issue.getPublication().commentsDisabled)
                    && !rightsHolder.commentsDisabled;

        } else {
            return false;
        }
    }

    public final void loadFromJson(JsonObject json) {

        // Runs only while blocks is null. blocks is set before the "Blocks" check, so after that
        // exception the article keeps an empty list and later calls do nothing.
        if (blocks == null) {

            blocks = new ArrayList();

            JsonElement element = json.get("Blocks");

            if (!element.isJsonArray()) {

                throw new RuntimeException(
                        "Article without text not supported!"
                );
            }

            for (JsonElement node : element.getAsJsonArray()) {
                blocks.add(new TextBlock(node));
            }

            // A JSON-loaded article stands alone: with both refs cleared, getLinkedArticles
            // returns only this article, and textBlocks is the same list as blocks.
            this.parent = null;
            this.child = null;
            this.textBlocks = blocks;
        }
    }

    /**
     * Reads the zip entry named by sourcePath, one TextBlock per non-blank line. An entry named
     * sourcePath plus ".h" may also exist and hold 16-bit text offsets. In that case the lines are
     * joined with CRLF, a soft hyphen is inserted at each offset, and the result is split again
     * into textBlocks. Without that entry, textBlocks is the same list as blocks.
     */
    public final void loadFromZip(ZipFile zipFile) {

        if (this.blocks == null) {

            // The second null check under the lock means two threads that both saw null load the
            // text only once.
            synchronized (this) {

                if (this.blocks == null) {

                    // Set before reading. An empty sourcePath or an IOException leaves blocks
                    // empty or partly filled and textBlocks unset, and no later call retries.
                    this.blocks = new ArrayList();

                    if (this.sourcePath != null && this.sourcePath.length() != 0) {

                        try {

                            ZipEntry textFile =
                                    zipFile.getEntry(this.sourcePath);

                            InputStream stream =
                                    zipFile.getInputStream(textFile);

                            InputStreamReader streamReader =
                                    new InputStreamReader(stream);

                            BufferedReader reader =
                                    new BufferedReader(streamReader);

                            try {

                                String line;

                                while ((line = reader.readLine()) != null) {

                                    if (!TextUtils.isEmpty(line.trim())) {
                                        this.blocks.add(new TextBlock(line));
                                    }
                                }

                            } finally {

                                FileUtils.closeQuietly(reader);
                                FileUtils.closeQuietly(streamReader);
                                FileUtils.closeQuietly(stream);
                            }

                            ZipEntry headerEntry =
                                    zipFile.getEntry(this.sourcePath + ".h");

                            if (headerEntry != null) {

                                StringBuilder builder = new StringBuilder();

                                for (Object b : this.blocks) {

                                    builder.append(b);
                                    builder.append("\r\n");
                                }

                                String cleanText = builder.toString();

                                DataInputStream counts =
                                        new DataInputStream(
                                                new BufferedInputStream(
                                                        zipFile.getInputStream(headerEntry)
                                                )
                                        );

                                try {

                                    // Each entry takes two bytes. ZipEntry.getSize returns -1 when
                                    // the size is unknown, and -1 / 2 is 0 in long division, so in
                                    // that case no offsets are read.
                                    long entries =
                                            headerEntry.getSize() / 2L;

                                    StringBuilder fixedBuilder =
                                            new StringBuilder();

                                    int index = 0;

                                    // Each entry is a little-endian offset where a soft hyphen is inserted.
                                    for (int counter = 0; counter < entries; counter++) {

                                        // readShort reads big-endian, so reverseBytes turns the
                                        // little-endian pair into its value and the mask keeps it
                                        // in 0 to 65535. Example: bytes 0x34 0x12 read as 0x3412,
                                        // which reverses to 0x1234, that is 4660.
                                        int value =
                                                Short.reverseBytes(
                                                        counts.readShort()
                                                ) & 0xFFFF;

                                        // An offset must not go backwards or past the end of the
                                        // text; any other offset is skipped. Example: text
                                        // "abcdef" with offsets 2 and 4 becomes ab, hyphen, cd,
                                        // hyphen, ef. A repeated offset inserts a second hyphen at
                                        // the same place.
                                        if (value >= index && value <= cleanText.length()) {

                                            fixedBuilder.append(
                                                    cleanText.substring(index, value)
                                            );

                                            fixedBuilder.append((char) 0xAD);

                                            index = value;
                                        }
                                    }

                                    // Adds the text after the last used offset; with no usable
                                    // offsets this is the whole joined text.
                                    if (index < cleanText.length()) {

                                        fixedBuilder.append(
                                                cleanText.substring(index)
                                        );
                                    }

                                    this.textBlocks = new ArrayList();

                                    BufferedReader final_reader =
                                            new BufferedReader(
                                                    new StringReader(
                                                            fixedBuilder.toString()
                                                    )
                                            );

                                    try {

                                        String line;

                                        // readLine splits on the CRLF added above, and blank lines
                                        // are dropped again.
                                        while ((line = final_reader.readLine()) != null) {

                                            if (!TextUtils.isEmpty(line.trim())) {
                                                this.textBlocks.add(new TextBlock(line));
                                            }
                                        }

                                    } finally {
                                        FileUtils.closeQuietly(final_reader);
                                    }

                                } finally {
                                    FileUtils.closeQuietly(counts);
                                }

                            } else {
                                this.textBlocks = this.blocks;
                            }

                        } catch (IOException e) {
                            // Only logged: blocks keeps the lines read so far and textBlocks may
                            // stay null, in which case getTextLines falls back to blocks.
                            logging.Logger.e(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each element must be an object with an "id" string. The set is cleared first, so an empty
     * array leaves the article with no categories.
     */
    public final void setTagIds(JsonArray array) {

        this.tagIds.clear();

        for (JsonElement e : array) {
            this.tagIds.add(e.getAsJsonObject().get("id").getAsString());
        }
    }

    /**
     * Same replacement as setTagIds, taking each TagItem's id; every element must be a TagItem.
     */
    public final void setTags(ArrayList tagList) {

        this.tagIds.clear();

        for (Object obj : tagList) {
            this.tagIds.add(((TagItem) obj).id);
        }
    }
}
