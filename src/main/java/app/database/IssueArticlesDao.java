/*
 * Stores and loads an issue's articles as raw JSON in the issue_articles table, keyed by cid and
 * article id. insertArticles parses each element only to take its title as article_id and writes
 * the original JSON, all in one transaction. loadJsonMap reads those rows back and parses each
 * into a JSON object keyed by that id.
 */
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

    public final void insertArticles(MyLibraryItem issue, JsonArray articles) {
        SQLiteDatabase db = this.databaseHolder.getDatabase();
        db.beginTransaction();
        try {
            Iterator<JsonElement> iterator = articles.iterator();

            while (iterator.hasNext()) {
                JsonElement jsonElement = iterator.next();

                // Each element has its own try, so a non-object element, a parse error or a failed
                // insert is logged and skipped while the other elements still commit.
                try {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    Article article = ArticleParser.parseArticle(jsonObject);

                    ContentValues values = new ContentValues();
                    // The article's title becomes article_id, so two articles with the same title
                    // share a key.
                    values.put("article_id", article.getTitle());
                    values.put("cid", issue.getCid());
                    values.put("article_json", jsonElement.toString());

                    db.insertOrThrow("issue_articles", (String) null, values);

                } catch (Throwable e) {
                    Logger.channel.error(e);

                }
            }

            // Reached even when some elements failed, because their errors are caught inside the
            // loop.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.channel.error(e);
        } finally {
            db.endTransaction();
        }

    }

    /** The issue's stored article JSON, keyed by article id (the article's title, as insertArticles stores it). */
    public final java.util.HashMap<String, JsonObject> loadJsonMap(MyLibraryItem issue) {
        java.util.HashMap<String, JsonObject> map = new java.util.HashMap<>();
        // cid=? limits rows to this issue; a null database or a failed query gives a null cursor
        // and an empty map.
        android.database.Cursor c = queryBooks(databaseHolder.getDatabase(), "issue_articles", new String[]{"article_id", "article_json"}, "cid=?", new String[]{issue.getCid()}, null);
        if (c == null) {
            return map;
        }
        try {
            while (c.moveToNext()) {
                // Rows with the same article_id overwrite each other, so the last one read wins.
                map.put(c.getString(0), com.google.gson.JsonParser.parseString(c.getString(1)).getAsJsonObject());
            }
        } finally {
            // The cursor is closed even when a stored string is not a JSON object and parsing
            // throws.
            c.close();
        }
        return map;
    }

}
