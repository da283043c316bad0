/*
 * An article vote kept as an action record. It is built either from an article id and a vote
 * value, or from a stored database row. Both constructors fill the inherited data field with a
 * JSON object, and getKind returns 0 for every instance.
 */
package votes

import android.database.Cursor
import app.di4.AppContainer
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class ArticleVote : ActionRecord {
    val articleId: String

    /**
     * The JSON holds article_id and vote. actionId is not set here.
     */
    constructor(articleId: String, vote: Int) {
        this.articleId = articleId
        val jsonObject = JsonObject()
        jsonObject.addProperty("article_id", articleId)
        jsonObject.addProperty("vote", vote)
        data = jsonObject
    }

    constructor(cursor: Cursor) {
        val sidIx = cursor.getColumnIndex("service_id")
        val idIx = cursor.getColumnIndex("action_id")
        val itemIx = cursor.getColumnIndex("action_on_item")
        val dataIx = cursor.getColumnIndex("action_data")
        val sid = cursor.getLong(sidIx)
        // If the row's service id is unknown to pressReaderCore, a refresh is requested, and
        // construction continues either way.
        val service = AppContainer.instance().pressReaderCore.findById(sid)
        if (service == null) {
            AppContainer.instance().pressReaderCore.refresh()
        }
        actionId = cursor.getLong(idIx)
        articleId = cursor.getString(itemIx)
        // action_data must parse as a JSON object. Otherwise the parse or asJsonObject throws and
        // the record is not built.
        data = JsonParser().parse(cursor.getString(dataIx)).asJsonObject
    }

    override fun getItemId(): String {
        return articleId
    }

    override fun getKind(): Int {
        return 0
    }
}
