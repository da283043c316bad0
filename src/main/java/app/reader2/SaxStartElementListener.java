/*
 * Handles the start of an XML element in one of two ways, chosen by kind. Kind 0 takes a media
 * reference. A video or YouTube ref carries its title and URL in refId and becomes an item right
 * away. Any other ref type names a further XML entry, "mediaContent_" plus refId plus ".xml", in
 * the given file, which is parsed with its own handler writing into the same builder. Any other
 * kind reads an in-app product element and adds it to the given list, unless it is a subscription
 * starting on or after the given date.
 */
package app.reader2;

import android.sax.RootElement;
import android.sax.StartElementListener;
import android.text.TextUtils;

import dates.DateFormats;
import app.remote.XmlElementHandler;
import com.evsanor.pressreader.android.iap.IapProduct;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;

public final class SaxStartElementListener
        implements StartElementListener {

    public final int kind;
    public final Object target;
    public final Object extra;

    public SaxStartElementListener(int kind, Object target, Serializable extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void start(Attributes attributes) {

        switch (kind) {

            case 0: {

                MediaItem.MediaObjectBuilder builder =
                        (MediaItem.MediaObjectBuilder) target;

                File file = (File) extra;

                // Enum.valueOf throws for a refType that names no LinkType and for a missing
                // attribute, and nothing here catches it.
                builder.linkType =
                        MediaItem.LinkType.valueOf(
                                attributes.getValue("refType")
                        );

                String refId = attributes.getValue("refId");

                if (
                        builder.linkType == MediaItem.LinkType.VideoUrl
                                || builder.linkType == MediaItem.LinkType.YouTubeId
                ) {

                    // The pipe is escaped because split takes a regex. Exactly two parts are
                    // needed, title then URL: "Intro|u" works, while a title holding a pipe gives
                    // three parts and the element adds nothing.
                    String[] parts = refId.split("\\|");

                    if (parts.length == 2) {

                        builder.title = parts[0];

                        String videoUrl = parts[1];

                        builder.item.videoUrl = videoUrl;

                        builder.item.mediaType =
                                (builder.linkType == MediaItem.LinkType.VideoUrl)
                                        ? MediaItem.MediaType.video
                                        : MediaItem.MediaType.youtube;

                        // A plain video URL from which getYoutubeId extracts an id is moved to
                        // youtube. Every youtube item, from either ref type, then stores the
                        // extracted id in videoUrl in place of the URL.
                        String youtubeId =
                                MediaItem.getYoutubeId(videoUrl);

                        if (builder.item.mediaType == MediaItem.MediaType.video) {
                            SimpleDateFormat dateFormat = DateFormats.defaultFormat;
                            if (!TextUtils.isEmpty(youtubeId)) {
                                builder.item.mediaType = MediaItem.MediaType.youtube;
                            }
                        }

                        if (builder.item.mediaType == MediaItem.MediaType.youtube) {
                            builder.item.videoUrl = youtubeId;
                        }

                        // The thumbnail load starts before the item is added to the builder.
                        MediaItem.loadThumbnail(builder.item);

                        builder.addItem();
                    }

                } else {

                    // Here refId is not split: the whole value becomes the title and names the
                    // entry to parse.
                    builder.title = refId;

                    RootElement root =
                            new RootElement("mediaContent");

                    root.setStartElementListener(
                            new XmlElementHandler(2, builder)
                    );

                    MediaItem.MediaObjectBuilder.parseZipEntry(
                            file,
                            "mediaContent_" + builder.title + ".xml",
                            root
                    );
                }
                break;
            }

            default: {

                // This kind expects target to be the cut-off Date and extra to be the list that
                // products are added to.
                Date startDate = (Date) target;

                List<IapProduct> products =
                        (List<IapProduct>) extra;

                String displayName =
                        attributes.getValue("product-name");

                String productId =
                        attributes.getValue("sku");

                // Each flag is true only for the exact value "1"; a missing attribute reads as
                // false.
                boolean isSubscription =
                        "1".equals(attributes.getValue("is-subscription"));

                boolean nonConsumable =
                        "1".equals(attributes.getValue("non-consumable"));

                boolean renewable =
                        "1".equals(attributes.getValue("is-renewable"));

                String backIssuesToken =
                        attributes.getValue("back-issues");

                String internalBundleId =
                        attributes.getValue("internal-bundle-id");

                IapProduct product =
                        new IapProduct(
                                displayName,
                                productId,
                                backIssuesToken,
                                internalBundleId,
                                isSubscription,
                                nonConsumable,
                                renewable
                        );

                // A product is kept when it is not a subscription, when its start date is unknown,
                // or when the given date is strictly after that start. Example: a start equal to
                // the given date fails after, so that subscription is dropped.
                if (
                        !isSubscription
                                || product.getSubscriptionStartDate() == null
                                || startDate.after(product.getSubscriptionStartDate())
                ) {
                    products.add(product);
                }
                break;
            }
        }
    }
}
