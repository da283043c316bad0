/*
 * Runs when the expunge array element ends and writes each parsed expunge as one row of the
 * expunges table in a single transaction, after first calling ItemSync.deleteForItem for the item.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.sax.EndElementListener;

import com.google.gson.Gson;

import app.di4.AppContainer;
import app.library.MyLibraryItem;

import logging.Logger;

import app.sync.ItemSync;

import java.util.ArrayList;

public final class ExpungeSaver implements EndElementListener
{
	public final ExpungeParser parser;
	public final MyLibraryItem item;

	public ExpungeSaver(ExpungeParser parser, MyLibraryItem item) {
		this.parser = parser;
		this.item = item;
	}

	@Override
	public void end() {
		ArrayList<Expunge> expunges = parser.expunges;
		// An empty parse returns before deleteForItem, so nothing for the item is touched.
		if (expunges.isEmpty())
			return;

		ItemSync.deleteForItem(item);

		ContentValues cv = new ContentValues();
		SQLiteDatabase db = AppContainer.instance().networkConfig.getDatabase();
		if (db != null) {
			try {
				db.beginTransaction();

				for (Expunge expunge : expunges) {
					cv.clear();
					cv.put("my_library_item_id", expunge.libraryItemId);
					cv.put("page_number", expunge.pageNumber);
					cv.put("label", expunge.label);
					cv.put("label_orientation", expunge.labelOrientation);
					cv.put("font_name", expunge.fontName);
					cv.put("font_size", expunge.fontSize);
					cv.put("font_color", expunge.fontColor);
					// Enums are stored as ordinals that ExpungeStore maps back through values(),
					// so reordering the constants changes what stored rows mean.
					cv.put("border_style", expunge.borderStyle.ordinal());
					cv.put("border_thickness", expunge.borderThickness.ordinal());
					cv.put("border_color", expunge.borderColor);
					cv.put("fill_color", expunge.fillColor);
					cv.put("rects", new Gson().toJson(expunge.rects));

					db.insert("expunges", null, cv);
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				// Any failure, such as a null enum field, skips setTransactionSuccessful, so
				// endTransaction rolls back every row of this batch.
				Logger.error(e);
			} finally {
				db.endTransaction();
			}
		}
	}
}
