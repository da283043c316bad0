/*
 * Maps a response in one of two ways, chosen by the kind. Kind 0 turns an XML node into a deferred
 * Single that parses catalog items. Every other kind turns a JSON array of strings into
 * HistoryItems.
 */
package catalog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import io.reactivex.internal.operators.single.SingleFromCallable;
import app.search.ui.HistoryItem;
import functional.ValueMapper;
import xml.XmlNode;

public final class ResponseMapper implements ValueMapper {
    public final int kind;

    public ResponseMapper(int n) {
        this.kind = n;
    }

    @Override
    public final Object apply(Object object) {
        int n = this.kind;
        int n2 = 0;
        switch (n) {
            default: {
                JsonElement jsonElement = (JsonElement)object;
                JsonArray jsonArray;
                ArrayList arrayList = new ArrayList();
                // A null element yields an empty list, and a non-array element makes
                // getAsJsonArray throw IllegalStateException. For example, ["a","b"] gives two
                // items in the same order.
                if (jsonElement != null && (jsonArray = jsonElement.getAsJsonArray()) != null) {
                    arrayList = new ArrayList(jsonArray.size());
                    for (n2 = 0; n2 < jsonArray.size(); ++n2) {
                        arrayList.add(new HistoryItem(jsonArray.get(n2).getAsString()));
                    }
                }
                return arrayList;
            }
            case 0: 
        }
        XmlNode xmlNode = (XmlNode)object;
        CatalogItemsParser catalogItemsParser = new CatalogItemsParser(0, xmlNode);
        // Parsing runs only when the Single is subscribed.
        return new SingleFromCallable(catalogItemsParser);
    }
}
