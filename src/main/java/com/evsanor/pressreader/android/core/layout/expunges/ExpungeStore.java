/*
 * Loads every stored expunge row whose my_library_item_id equals the issue's rowId and rebuilds
 * each Expunge from the columns that ExpungeSaver writes. Rects come back from their JSON text
 * through RectListTypeToken.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import app.di4.AppContainer;
import app.database.DbQueries;
import app.library.MyLibraryItem;
import app.reader2.IssueLayout;

import logging.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;

public final class ExpungeStore
{
    public static ArrayList<Expunge> load(IssueLayout issueLayout) {
        MyLibraryItem myLibraryItem = issueLayout.getIssue();
        SQLiteDatabase db = AppContainer.instance().networkConfig.getDatabase();

        Cursor cursor = DbQueries.queryBooks(db, "expunges", null, "my_library_item_id = ?", new String[] { String.valueOf(myLibraryItem.rowId) }, null);
        // A null cursor yields null, while a query with no rows yields an empty list, so callers
        // need to handle both.
        if (cursor == null)
            return null;

        // The type token keeps the generic element type, so Gson builds IntRect objects and not
        // generic maps.
        Type rectListType = new RectListTypeToken().getType();
        ArrayList<Expunge> expunges = new ArrayList<>();

        try {
            // Column positions are looked up once, and then each row is read by index.
            int columnIndex_myLibraryItemId = cursor.getColumnIndex("my_library_item_id");
            int columnIndex_pageNumber = cursor.getColumnIndex("page_number");
            int columnIndex_label = cursor.getColumnIndex("label");
            int columnIndex_labelOrientation = cursor.getColumnIndex("label_orientation");
            int columnIndex_fontName = cursor.getColumnIndex("font_name");
            int columnIndex_fontSize = cursor.getColumnIndex("font_size");
            int columnIndex_fontColor = cursor.getColumnIndex("font_color");
            int columnIndex_borderStyle = cursor.getColumnIndex("border_style");
            int columnIndex_borderThickness = cursor.getColumnIndex("border_thickness");
            int columnIndex_borderColor = cursor.getColumnIndex("border_color");
            int columnIndex_fillColor = cursor.getColumnIndex("fill_color");
            int columnIndex_rects = cursor.getColumnIndex("rects");

            while (cursor.moveToNext()) {
                Expunge expunge = new Expunge();

                // libraryItemId is taken from the row itself, which matches the rowId filter
                // above.
                expunge.libraryItemId = cursor.getLong(columnIndex_myLibraryItemId);
                expunge.pageNumber = cursor.getInt(columnIndex_pageNumber);
                expunge.label = cursor.getString(columnIndex_label);
                expunge.labelOrientation = cursor.getInt(columnIndex_labelOrientation);
                expunge.fontName = cursor.getString(columnIndex_fontName);
                expunge.fontSize = cursor.getInt(columnIndex_fontSize);
                expunge.fontColor = cursor.getInt(columnIndex_fontColor);
                // Stored ordinals index the enum constants: 1 gives Solid and 2 gives Thick. A
                // value outside the range throws; the finally block still closes the cursor, and
                // the exception leaves this method.
                expunge.borderStyle = Expunge.BorderStyle.values()[cursor.getInt(columnIndex_borderStyle)];
                expunge.borderThickness = Expunge.BorderThickness.values()[cursor.getInt(columnIndex_borderThickness)];
                expunge.borderColor = cursor.getInt(columnIndex_borderColor);
                expunge.fillColor = cursor.getInt(columnIndex_fillColor);

                // A rect JSON parse failure is only logged; the expunge keeps the empty list from
                // its field initializer and is still added.
                try {
                    Gson gson = new Gson();
                    expunge.rects = gson.fromJson(cursor.getString(columnIndex_rects), rectListType);
                } catch (Exception e) {
                    Logger.error(e);
                }

                expunges.add(expunge);
            }
        } finally {
            cursor.close();
        }

        return expunges;
    }
}
