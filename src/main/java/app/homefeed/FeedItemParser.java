/*
 * Converts a page of raw feed JSON into display entries, inserting section headers and section end
 * markers where section boundaries are crossed. Section state is kept on the repository across
 * pages: latestSection and topSection for forward loads (direction 1), mostReadSection for the
 * other direction, so consecutive pages continue the same sections. Forward pages are processed
 * front to back and appended; other pages are processed back to front and each result is
 * prepended, so both end up in the server's order.
 */
package app.homefeed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.access.NetworkUtils;
import functional.ValueMapper;
import hub.items.ArticleItem;
import hub.items.DownloadHubItem;
import hub.items.HubEntry;
import hub.items.PublicationHubItem;
import hub.items.HomeFeedSectionItem;
import hub.items.SectionHolder;
import logging.Logger;
import app.hub.parser.HubEntryParser;

public final class FeedItemParser implements io.reactivex.functions.Function {
    public final HomeFeedRepository repository;
    public final int direction;
    public final HubEntryParser factory;

    public FeedItemParser(HomeFeedRepository homeFeedRepository, int i, HubEntryParser hubItemFactory) {
        this.repository = homeFeedRepository;
        this.direction = i;
        this.factory = hubItemFactory;
    }

    @Override
    public final Object apply(Object obj) {
        HubEntryParser factory = this.factory;
        JsonArray jsonArray = (JsonArray) obj;
        HomeFeedRepository homefeedrepository = this.repository;
        int i = this.direction;
        // Forward pages keep their order, backward pages are reversed
        List arrayList = new ArrayList<>(jsonArray.size());
        Iterator<JsonElement> it = jsonArray.iterator();
        while (it.hasNext()) {
            JsonElement obj2 = it.next();
            if (i == 1) {
                arrayList.add(obj2);
            } else {
                arrayList.add(0, obj2);
            }
        }
        // Example for a backward page [a, b, c]: the first pass gives [c, b, a], and prepending
        // each entry in turn yields [a, b, c] again.
        List arrayList2 = new ArrayList<>(jsonArray.size());
        Iterator<JsonElement> it2 = arrayList.iterator();
        while (it2.hasNext()) {
            JsonElement element = it2.next();
            try {
                JsonObject asJsonObject = element.getAsJsonObject();
                JsonElement jsonElement = asJsonObject.get("section");
                HubEntry entry = HubEntryParser.parseEntry(asJsonObject, false);
                // Offline, publication entries are skipped entirely, so they change no section
                // state.
                if (entry instanceof PublicationHubItem && !NetworkUtils.checkNetworkState()) {
                    continue;
                }
                HomeFeedSection homeFeedSection = null;
                if (jsonElement != null && !jsonElement.isJsonNull()) {
                    HomeFeedSection homeFeedSection2 = new HomeFeedSection(jsonElement.getAsJsonObject());
                    if (entry instanceof ArticleItem) {
                        ((ArticleItem) entry).article.setSection(homeFeedSection2);
                    }
                    if (i == 1) {
                        // Forward trace with a(S1), b(S1), c(S2), empty state and headers shown: a
                        // adds header S1 then a; b adds only b; c adds an end marker for S1 (if
                        // its type is 7, 6, 4 or 0), header S2, then c.
                        if (!homeFeedSection2.equals(homefeedrepository.latestSection)) {
                            // topSection records the first section a forward load entered; this
                            // code only sets it while it is null.
                            if (homefeedrepository.topSection == null) {
                                homefeedrepository.topSection = homeFeedSection2;
                            }
                            // Close the previous section before a new one starts
                            HomeFeedSection latestSection = homefeedrepository.latestSection;
                            if (latestSection != null) {
                                int type = latestSection.type;
                                if (type == 7 || type == 6 || type == 4 || type == 0) {
                                    arrayList2.add(new SectionHolder(latestSection));
                                }
                            }
                            homeFeedSection = homeFeedSection2;
                        }
                        homefeedrepository.latestSection = homeFeedSection2;
                        // Seeds mostReadSection once, with the first section met, so backward
                        // loads compare against it.
                        if (homefeedrepository.mostReadSection == null) {
                            homefeedrepository.mostReadSection = homeFeedSection2;
                        }
                    } else if (!homeFeedSection2.equals(homefeedrepository.mostReadSection)) {
                        // Going backward, the header belongs to the section being left, whose
                        // items are already placed after this entry.
                        HomeFeedSection mostReadSection = homefeedrepository.mostReadSection;
                        if (mostReadSection != null) {
                            homeFeedSection = mostReadSection;
                        }
                        homefeedrepository.mostReadSection = homeFeedSection2;
                    }
                } else if (i == 1) {
                    // An unsectioned download item closes the current section, even when
                    // latestSection is null; after that, the next sectioned item counts as a new
                    // section.
                    if (entry instanceof DownloadHubItem) {
                        arrayList2.add(new SectionHolder(homefeedrepository.latestSection));
                    }
                    homefeedrepository.latestSection = null;
                } else {
                    homefeedrepository.mostReadSection = null;
                }
                if (i == 1) {
                    if (homeFeedSection != null && homeFeedSection.showsHeader()) {
                        arrayList2.add(new HomeFeedSectionItem(homeFeedSection));
                    }
                    arrayList2.add(entry);
                    continue;
                }
                if (homeFeedSection != null && homeFeedSection.showsHeader()) {
                    // The top section's header is not inserted again when it is reached from
                    // below.
                    if (!homeFeedSection.equals(homefeedrepository.topSection)) {
                        arrayList2.add(0, new HomeFeedSectionItem(homeFeedSection));
                    }
                    HomeFeedSection mostReadSection = homefeedrepository.mostReadSection;
                    if (mostReadSection != null) {
                        int type = mostReadSection.type;
                        if (type == 7 || type == 6 || type == 4 || type == 0) {
                            // mostReadSection now holds the current entry's section, so after the
                            // prepend below the order is entry, end marker, older header.
                            arrayList2.add(0, new SectionHolder(mostReadSection));
                        }
                    }
                }
                arrayList2.add(0, entry);
            } catch (Throwable e) {
                Logger.Channel log = Logger.DEFAULT;
                log.tag("HomeFeed");
                log.error(e);
            }
        }
        return arrayList2;
    }
}
