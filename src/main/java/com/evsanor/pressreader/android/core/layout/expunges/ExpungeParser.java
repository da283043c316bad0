/*
 * Builds an android.sax listener tree under an expunge array element. Page, Expunge and Rect
 * children each get a listener, and an ExpungeSaver on the array's end element writes the parser's
 * expunges list once the whole array has been read.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.sax.Element;

import app.access.ErrorCallback;
import app.auth.MultiFieldTextListener;
import app.library.MyLibraryItem;
import app.reader2.IndexedStartListener;

import java.util.ArrayList;

public final class ExpungeParser
{
	public final ArrayList<Expunge> expunges = new ArrayList<>();

	public ExpungeParser(MyLibraryItem item, Element expungeArrayElement) {
		//when done, save the parsed data
		expungeArrayElement.setEndElementListener(new ExpungeSaver(this, item));

		// Each callback is passed to two listeners, the Page or Rect one and the Expunge one, so
		// those listeners share that object.
		ErrorCallback pageNumberCallback = new ErrorCallback<>();
		ErrorCallback rectCallback = new ErrorCallback<>();

		Element expungePageElement = expungeArrayElement.getChild("http://tempuri.org/", "Page");
		expungePageElement.setStartElementListener(new IndexedStartListener(1, pageNumberCallback));
		Element expungeDataElement = expungePageElement.getChild("http://tempuri.org/", "Expunge");
		expungeDataElement.setStartElementListener(new CatalogElementListener(this, rectCallback, item, pageNumberCallback));

		Element expungeRectsElement = expungeDataElement.getChild("http://tempuri.org/", "Rect");
		expungeRectsElement.setEndTextElementListener(new MultiFieldTextListener(1, rectCallback));
	}
}
