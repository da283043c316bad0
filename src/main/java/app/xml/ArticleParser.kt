/*
 * Turns an article JSON object into an Article and supports two layouts: capitalized keys, chosen
 * when an Id member exists, and lowercase keys otherwise. parseArticle fills a new Article inside
 * apply blocks. It hands text to TextBlock, images to Article2.ArticleParser, videos to Image and
 * PageCopy, issues to Issue.parse2, and comments and analytic profiles to their own parsers. Both
 * branches end by calling parseTags and parseLinks, which replace the article's tags and related
 * links from a named array. The capitalized layout throws when some members are absent, such as
 * Blocks or Rate, while the lowercase layout reads through JsonHelper with fallbacks.
 */
package app.xml

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfile
import json.JsonHelper
import app.reader2.Article
import app.reader2.Article2
import app.reader2.Author
import app.reader2.HomeFeedItem
import app.reader2.Image
import app.reader2.Issue
import app.reader2.LinkType
import app.reader2.Page
import app.reader2.PageCopy
import app.reader2.RelatedLink
import app.reader2.TextBlock
import app.reader2.Tag
import comments.Comment as CommentPost
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

object ArticleParser {
    @JvmStatic
    fun parseArticle(articleObj: JsonObject): Article {
        // The capitalized layout maps Id to headline and ArticleId to displayTitle, and it sets
        // the article id only from Uid when that member is present.
        if (articleObj.has("Id")) {
            // format with capitalized keys
            val article = Article().apply {
                this.headline = articleObj["Id"].asString
                this.displayTitle = articleObj["ArticleId"].asString
                if (articleObj.has("ArticleType")) {
                    // isTypeArticle becomes true only for ArticleType 1 and keeps its default when
                    // the member is missing.
                    this.isTypeArticle = articleObj["ArticleType"].asInt == 1
                }
                val captionElement = articleObj["Title"]
                if (captionElement != null && !captionElement.isJsonNull) {
                    this.caption = TextBlock(captionElement)
                }
                val articleSourceElement = articleObj["ArticleSource"]
                if (articleSourceElement != null && !articleSourceElement.isJsonNull) {
                    articleSourceElement.asString
                }
                val bylineElem = articleObj["Byline"]
                if (bylineElem != null && !bylineElem.isJsonNull) {
                    this.byline = TextBlock(bylineElem)
                }
                val uidElement = articleObj["Uid"]
                if (uidElement != null && !uidElement.isJsonNull) {
                    this.id = uidElement.asString
                }
                val issueObj = articleObj["Issue"]
                if (issueObj != null && !issueObj.isJsonNull) {
                    this.issue = Issue.parse2(issueObj.asJsonObject)
                }

                // Blocks must be a JSON array, because any other value aborts parsing with a
                // RuntimeException, so every parsed article has a blocks list.
                this.blocks = ArrayList<TextBlock>()
                val blocks = articleObj["Blocks"]
                if (blocks.isJsonArray) {
                    for (blockObject in blocks.asJsonArray) {
                        this.blocks.add(TextBlock(blockObject))
                    }
                } else {
                    throw RuntimeException("Article without text not supported!")
                }
                // Each video entry yields an Image plus a PageCopy wrapping it, which keeps videos
                // and videoPages index-aligned, and without a Videos array both keep their
                // defaults.
                val videos = articleObj["Videos"]
                if (videos != null && videos.isJsonArray) {
                    val videoArray = videos.asJsonArray
                    this.videos = ArrayList(videoArray.size())
                    this.videoPages = ArrayList(videoArray.size())
                    for (video in videoArray) {
                        val image = Image(video.asJsonObject)
                        this.videos.add(image)
                        this.videoPages.add(PageCopy(image))
                    }
                }
                // Every Images entry must be an object, and it is parsed as an Article2 whose
                // source points back to this article and then appended to images.
                val images: JsonElement? = articleObj["Images"]
                if (images != null && images.isJsonArray) {
                    for (element in images.asJsonArray) {
                        val `object` = element.asJsonObject
                        val article2 = Article2.ArticleParser.fromJson(`object`)
                        article2.source = this
                        this.images.add(article2)
                    }
                }
                val subtitleElem = articleObj["Subtitle"]
                if (subtitleElem != null && !subtitleElem.isJsonNull) {
                    this.subtitleBlock = TextBlock(subtitleElem)
                }
                val annotationElem = articleObj["Annotation"]
                if (annotationElem != null && !annotationElem.isJsonNull) {
                    this.annotation = TextBlock(annotationElem)
                }
                val relatedElem = articleObj["Related"]
                // Lists are created only for a non-empty array. Otherwise sectionList and
                // relatedStories keep their defaults.
                if (relatedElem != null && !relatedElem.isJsonNull && relatedElem.isJsonArray) {
                    val arr = relatedElem.asJsonArray
                    if (arr.size() > 0) {
                        // relatedStories starts empty here, and only sectionList receives one
                        // HomeFeedItem per related element.
                        this.sectionList = ArrayList<HomeFeedItem>()
                        this.relatedStories = ArrayList<Article>()
                        for (i in 0 until arr.size()) {
                            this.sectionList.add(HomeFeedItem(arr[i].asJsonObject))
                        }
                    }
                }
                val socialInfo = articleObj["SocialInfo"]
                if (socialInfo != null && socialInfo.isJsonObject) {
                    // Only the first label of each bookmark contributes its Name, and the set
                    // drops duplicates, so two bookmarks whose first labels are both named "Saved"
                    // give one entry, while bookmarks without labels add nothing.
                    val bookmarks = socialInfo.asJsonObject["Bookmarks"]
                    if (bookmarks != null && bookmarks.isJsonArray) {
                        val arr = bookmarks.asJsonArray
                        this.labels = HashSet(arr.size())
                        for (i in 0 until arr.size()) {
                            val labels = arr[i].asJsonObject["Labels"]
                            if (labels != null && labels.isJsonArray && labels.asJsonArray.size() > 0) {
                                val label = labels.asJsonArray[0].asJsonObject
                                this.labels.add(label["Name"].asString)
                            }
                        }
                    }
                }

                // Rate is required in this layout, while the vote, comment and bookmark members
                // below are optional and leave their defaults when absent.
                this.rate = articleObj["Rate"].asDouble
                if (articleObj.has("HateItVotes")) {
                    val dislikesElement = articleObj["HateItVotes"]
                    this.downVotes = dislikesElement.asInt
                }

                if (articleObj.has("LikeItVotes")) {
                    val likesElement = articleObj["LikeItVotes"]
                    this.upVotes = likesElement.asInt
                }

                if (articleObj.has("CurrentUserVote")) {
                    val voteElement = articleObj["CurrentUserVote"]
                    this.userVote = voteElement.asInt
                }
                if (articleObj.has("PostsCount")) {
                    val postCountElement = articleObj["PostsCount"]
                    this.commentCount = postCountElement.asInt
                }
                if (articleObj.has("BookmarkId") && !articleObj["BookmarkId"].isJsonNull) {
                    val bookMarkElement = articleObj["BookmarkId"]
                    this.bookmarkId = bookMarkElement.asString
                }
                // A page is created only when PageName is present, and Page wins over PageNumber,
                // just as Section wins over SectionName, when both are given.
                val pageNameElem = articleObj["PageName"]
                if (pageNameElem != null && !pageNameElem.isJsonNull) {
                    this.page = Page().also {
                        it.pageLabel = pageNameElem.asString
                    }
                    if (articleObj.has("Page")) {
                        this.page.pageNumber = articleObj["Page"].asInt
                    } else if (articleObj.has("PageNumber")) {
                        this.page.pageNumber = articleObj["PageNumber"].asInt
                    }
                    if (articleObj.has("Section")) {
                        this.page.sectionName = articleObj["Section"].asString
                    } else if (articleObj.has("SectionName")) {
                        this.page.sectionName = articleObj["SectionName"].asString
                    }
                }

                // A continuation page is set only for a positive ContinuedFromPage, and
                // ContinuedFromPageName must then be present as well.
                if (articleObj.has("ContinuedFromPage") && articleObj["ContinuedFromPage"].asInt > 0) {
                    this.continuedFrom = Page().apply {
                        this.pageNumber = articleObj["ContinuedFromPage"].asInt
                        this.pageLabel = articleObj["ContinuedFromPageName"].asString
                    }
                }

                // originalLanguage first copies Language and is then overridden by
                // OriginalLanguage, so Language "en" alone gives both values "en", while adding
                // OriginalLanguage "fr" makes originalLanguage "fr".
                if (articleObj.has("Language") && articleObj["Language"].isJsonPrimitive) {
                    this.language = articleObj["Language"].asString
                    this.originalLanguage = this.language
                }

                if (articleObj.has("OriginalLanguage") && articleObj["OriginalLanguage"].isJsonPrimitive) {
                    this.originalLanguage = articleObj["OriginalLanguage"].asString
                }

                if (articleObj.has("Source")) {
                    // Source is deserialized directly with Gson into an Author and stored as
                    // issueDate.
                    this.issueDate = Gson().fromJson(articleObj["Source"], Author::class.java)
                }

                // Without a Posts array, comments keeps its default, and otherwise it is replaced
                // by a list with one CommentPost per post, in array order.
                if (articleObj.has("Comment") && !articleObj["Comment"].isJsonNull) {
                    val commentObj = articleObj.getAsJsonObject("Comment")
                    val posts = commentObj.getAsJsonArray("Posts")
                    if (posts != null) {
                        val comments = ArrayList<CommentPost>(posts.size())
                        for (post in posts) {
                            comments.add(CommentPost.parse(post.asJsonObject))
                        }
                        this.comments = comments
                    }
                }

                // A non-null AnalyticProfiles member must be an array, and each of its entries is
                // parsed into a CustomProfile.
                if (articleObj.has("AnalyticProfiles") && !articleObj["AnalyticProfiles"].isJsonNull) {
                    val profiles = articleObj.getAsJsonArray("AnalyticProfiles")
                    this.profiles = ArrayList<CustomProfile>(profiles.size())
                    for (p in profiles) {
                        this.profiles.add(CustomProfile.CustomProfileParser.parse(p.asJsonObject))
                    }
                }

                if (articleObj.has("SimilarsCount")) {
                    this.similarCount = articleObj["SimilarsCount"].asInt
                }
                // Both helpers always replace tags and relatedLinks, and they leave empty lists
                // when the named array is missing.
                parseTags(articleObj, "Classification.Tags", this)
                parseLinks(articleObj, "Links", this)

                val restrictions = articleObj["Restrictions"]
                // rightsHolder.commentsDisabled changes only when Restrictions is an object whose
                // CommentsDisabled value is not JSON null.
                if (restrictions != null && restrictions.isJsonObject) {
                    val commentsDisabled = restrictions.asJsonObject["CommentsDisabled"]
                    if (!commentsDisabled.isJsonNull) {
                        this.rightsHolder.commentsDisabled = commentsDisabled.asBoolean
                    }
                }
            }
            return article
        } else {
            // The lowercase layout fills displayTitle, headline and id alike from the id member,
            // and title, author and subtitle become TextBlocks only when they are present.
            val article = Article().apply {
                val articleId = JsonHelper.getString(articleObj, "id", null)
                this.displayTitle = articleId
                this.headline = articleId
                this.id = articleId
                JsonHelper.getString(articleObj, "ArticleSource", null)

                val titleStr = JsonHelper.getString(articleObj, "title", null)
                if (titleStr != null) {
                    this.caption = TextBlock(titleStr)
                }
                val authorStr = JsonHelper.getString(articleObj, "author", null)
                if (authorStr != null) {
                    this.byline = TextBlock(authorStr)
                }
                val subtitleStr = JsonHelper.getString(articleObj, "subtitle", null)
                if (subtitleStr != null) {
                    this.subtitleBlock = TextBlock(subtitleStr)
                }
                // issueObj is kept in scope because the page is read from it further down.
                val issueObj = JsonHelper.getJsonObject("issue", articleObj)
                if (issueObj != null) {
                    this.issue = Issue.parse2(issueObj)
                }
                val publicationObj = JsonHelper.getJsonObject("publication", articleObj)
                if (publicationObj != null) {
                    // publication is parsed with Author.fromJson and stored as issueDate, which
                    // matches how Source is handled in the capitalized layout.
                    this.issueDate = Author.fromJson(publicationObj)
                }

                // Images are indexed by id so that later image paragraphs can attach captions, and
                // a repeated id maps to the last image with that id, which is then the one
                // captioned.
                val imagesMap = HashMap<String?, Article2?>()
                val images = JsonHelper.getJsonArray("images", articleObj)
                if (images != null) {
                    for (imageElement in images) {
                        val id = JsonHelper.getString(imageElement, "id", null)
                        val article2 = Article2.ArticleParser.fromJson(imageElement.asJsonObject)
                        article2.source = this
                        this.images.add(article2)
                        imagesMap[id] = article2
                    }
                }

                // Unlike the capitalized layout, this branch always resets blocks, videos and
                // videoPages to empty lists before filling them.
                this.blocks = ArrayList<TextBlock>()
                this.videos = ArrayList<Image?>()
                this.videoPages = ArrayList<PageCopy?>()
                val paragraphs = JsonHelper.getJsonArray("paragraphs", articleObj)
		        val shortContent = JsonHelper.getString(articleObj, "shortContent", null)
                // shortContent is used only when paragraphs is missing, so a present but empty
                // paragraphs array yields no blocks at all.
                if (paragraphs != null) {
                    for (paragraph in paragraphs) {
                        val type = JsonHelper.getString(paragraph, "type", null)
                        // Only text and title paragraphs become blocks, while image paragraphs are
                        // handled below and every other type is skipped.
                        if ("text".equals(type) || "title".equals(type)) {
                            this.blocks.add(TextBlock(paragraph))
                        } else if (("image" == type)) {
                            val imageId = JsonHelper.getString(
                                paragraph,
                                "imageId",
                                null
                            )
                            // An image paragraph adds no block and only captions the image with a
                            // matching id, so imageId "7" with caption "Sunset" captions the image
                            // whose id is "7", while an unknown id or a missing caption changes
                            // nothing.
                            if (imageId != null) {
                                val article2 = imagesMap[imageId]
                                val caption =
                                    JsonHelper.getString(
                                        paragraph,
                                        "caption",
                                        null
                                    )
                                if (article2 != null && caption != null) {
                                    article2.caption = TextBlock(caption)
                                }
                            }
                        }
                    }
                } else if (shortContent != null) {
                    this.blocks.add(TextBlock(shortContent))
                }
                // isTypeArticle is true exactly when paragraphs is absent, whether or not
                // shortContent supplied a block.
                this.isTypeArticle = paragraphs == null
                val videos = JsonHelper.getJsonArray("videos", articleObj)
                if (videos != null) {
                    for (video in videos) {
                        val image = Image(video.asJsonObject)
                        this.videos.add(image)
                        this.videoPages.add(PageCopy(image))
                    }
                }

                val related = JsonHelper.getJsonArray("related", articleObj)

                // As in the capitalized layout, an empty related array leaves sectionList and
                // relatedStories at their defaults.
                if (related != null && related.size() > 0) {
                    this.sectionList = ArrayList<HomeFeedItem>()
                    this.relatedStories = ArrayList<Article>()
                    for (i in 0 until related.size()) {
                        this.sectionList.add(HomeFeedItem(related[i].asJsonObject))
                    }
                }

                val rate = JsonHelper.getJsonElement("rate", articleObj)
                // A missing rate member becomes 0.0 instead of failing.
                this.rate = if (rate != null) rate.asDouble else 0.0
                val votes = JsonHelper.getJsonObject("votes", articleObj)
                // Without a votes object, the three vote fields keep their defaults, and with one,
                // each missing count becomes 0.
                if (votes != null) {
                    this.downVotes = JsonHelper.getInt(votes, "dislikes", 0)
                    this.upVotes = JsonHelper.getInt(votes, "likes", 0)
                    this.userVote = JsonHelper.getInt(votes, "userVote", 0)
                }

                this.commentCount = JsonHelper.getInt(articleObj, "comments.count", 0)

                // The page comes from the issue object, not from the article, and it gets number 0
                // when the issue page has none.
                val page = JsonHelper.getJsonObject("page", issueObj)
                if (page != null) {
                    this.page = Page().also {
                        it.pageLabel = JsonHelper.getString(page, "name", null)
                        it.pageNumber = JsonHelper.getInt(page, "number", 0)
                    }
                }

                this.language = JsonHelper.getString(articleObj, "language", null)
                // A missing originalLanguage falls back to the language value read just above.
                this.originalLanguage =
                    JsonHelper.getString(articleObj, "originalLanguage", this.language)

                val profiles =
                    JsonHelper.getJsonArray("analyticProfiles", articleObj)
                if (profiles != null) {
                    this.profiles = ArrayList<CustomProfile>(profiles.size())
                    for (p in profiles) {
                        this.profiles.add(CustomProfile.CustomProfileParser.parse(p.asJsonObject))
                    }
                }

                this.similarCount = JsonHelper.getInt(articleObj, "similars.count", 0)

		        parseTags(articleObj, "classification.tags", this)
		        parseLinks(articleObj, "links", this)

                val restrictions = articleObj["restrictions"]
                if (restrictions != null && restrictions.isJsonObject) {
                    val commentsDisabled = restrictions.asJsonObject["CommentsDisabled"]
                    if (!commentsDisabled.isJsonNull) {
                        this.rightsHolder.commentsDisabled = commentsDisabled.asBoolean
                    }
                }

                // Local copies of the mutable properties allow the null checks to smart-cast, and
                // the issue takes originalLanguage only when it has no language of its own.
                val finalIssue = this.issue
                val originalLanguage = this.originalLanguage
                if (finalIssue != null && finalIssue.language == null && originalLanguage != null) {
                    finalIssue.language = originalLanguage
                }
                // access falls back to 2 when the member is missing.
                this.access = JsonHelper.getInt(articleObj, "access", 2)
            }
            return article
        }
    }

    /**
     * Always replaces article.relatedLinks, with an empty list when the attribute is missing. Non-object
     * entries are skipped, and each key is tried capitalized first, then lowercase.
     */
    @JvmStatic
    fun parseLinks(articleObj: JsonObject, attribute: String, article: Article) {
        // Links are collected in array order into a fresh list that is assigned only after the
        // loop.
        val relatedLinks = ArrayList<RelatedLink>()
        val links = JsonHelper.getJsonArray(attribute, articleObj)
        if (links != null) {
            for (linkElem in links) {
                if (linkElem.isJsonObject) {
                    val linkObj = linkElem.asJsonObject
                    val type = JsonHelper.getStringFromKeys(linkObj, "Unknown", "Rel", "rel")
                    val linkType =
                        if ((type == LinkType.Continuation.value)) LinkType.Continuation else LinkType.Unknown
                    // href falls back to an empty string, while text, type and title fall back to
                    // null.
                    val href = JsonHelper.getStringFromKeys(linkObj, "", "Href", "href")
                    val text =
                        JsonHelper.getStringFromKeys(linkObj, null, "Text", "text")
                    val imageType =
                        JsonHelper.getStringFromKeys(linkObj, null, "Type", "type")
                    val title =
                        JsonHelper.getStringFromKeys(linkObj, null, "Title", "title")
                    val relatedLink = RelatedLink(
                        href,
                        text,
                        linkType,
                        imageType,
                        title
                    )
                    relatedLinks.add(relatedLink)
                }
            }
        }
        article.relatedLinks = relatedLinks
    }

    /**
     * Rebuilds article.tags from the array found under s, always replacing the list and leaving it
     * empty when the array is missing. Non-object entries are skipped, and for id and displayName
     * the lowercase key is tried before the capitalized one, which is the reverse of parseLinks.
     */
    @JvmStatic
    fun parseTags(articleObj: JsonObject, s: String, article: Article) {
        val tags = ArrayList<Tag>()
        val tagsArray = JsonHelper.getJsonArray(s, articleObj)
        if (tagsArray != null) {
            for (tagElem in tagsArray) {
                if (tagElem.isJsonObject) {
                    val tagObj = tagElem.asJsonObject
                    val id = JsonHelper.getIntFromKeys(tagObj, 0, "id", "Id")
                    val displayName = JsonHelper.getStringFromKeys(
                        tagObj,
                        null,
                        "displayName",
                        "DisplayName"
                    )
                    // weight takes the first nonzero value from weight and then Weight, else 0.0,
                    // so {"weight":0,"Weight":1.5} gives 1.5, and a tag with neither key gets 0.0.
                    var weight = 0.0
                    for (key in arrayOf("weight", "Weight")) {
                        val weightElement = JsonHelper.getJsonElement(key, tagObj)
                        weight = if (weightElement != null) weightElement.asDouble else 0.0
                        if (weight != 0.0) {
                            break
                        }
                    }
                    var tag: Tag? = null
                    // Because 0 is the fallback passed for id, a tag without an id is dropped,
                    // together with any tag whose id is 0 or whose displayName is missing.
                    if (id != 0 && displayName != null) {
                        tag = Tag(id, displayName, weight)
                    }
                    if (tag != null) {
                        tags.add(tag)
                    }
                }
            }
        }
        article.tags = tags
    }
}
