package com.evsanor.pressreader.android.core.layout.expunges;

import java.util.ArrayList;
import java.util.List;

import app.reader2.IntRect;

/**
 * Parsed expunge data. Note that all values that have been set
 * during parsing, if any, are written to the database.
 */
public final class Expunge
{
	public long libraryItemId;
	public int pageNumber;
	public String label;
	public int labelOrientation;
	public String fontName;
	public int fontSize;
	public int fontColor;

	/**
	 * Ordinals are stored in the database. Reordering or inserting constants changes the meaning
	 * of rows already saved.
	 */
	public enum BorderStyle
	{
		None,
		Solid,
	}

	public BorderStyle borderStyle;

	/**
	 * Ordinal + 1 is the border inset in page units, so Thin=1, Medium=2, Thick=3. It is also
	 * persisted by ordinal.
	 */
	public enum BorderThickness
	{
		Thin,
		Medium,
		Thick,
	}

	public BorderThickness borderThickness;
	public int borderColor;
	public int fillColor;
	public List<IntRect> rects = new ArrayList<>();
}
