package app.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

import app.access.DatabaseHelper;
import app.library.MyLibraryItem;
import app.reader2.Article;
import app.xml.ArticleParser;

import logging.Logger;

public final class IssueArticlesDao extends DbQueries {

    public final DatabaseHelper databaseHolder;

    public IssueArticlesDao(DatabaseHelper databaseHolder) {
        this.databaseHolder = databaseHolder;
    }

    /**
     * All rows go into one transaction. A bad element is logged and skipped, and the remaining
     * elements are still committed.
     */
    public final void insertArticles(MyLibraryItem issue, JsonArray articles) {
        SQLiteDatabase db = this.databaseHolder.getDatabase();
        db.beginTransaction();
        try {
            Iterator<JsonElement> iterator = articles.iterator();

            while (iterator.hasNext()) {
                JsonElement jsonElement = iterator.next();

                try {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    // A parse failure skips the row before anything is written.
                    Article article = ArticleParser.parseArticle(jsonObject);

                    ContentValues values = new ContentValues();
                    values.put("article_id", article.getTitle());
                    values.put("cid", issue.getCid());
                    values.put("article_json", jsonElement.toString());

                    // Conflicts throw here and are handled per element, so duplicates are skipped
                    // rather than replaced.
                    db.insertOrThrow("issue_articles", (String) null, values);

                } catch (Throwable e) {
                    Logger.channel.error(e);

                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.channel.error(e);
        } finally {
            db.endTransaction();
        }

    }

}
