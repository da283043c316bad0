package com.evsanor.pressreader.android.core.layout;

import android.graphics.Rect;
import android.graphics.RectF;

import app.reader2.IntRect;

/**
 * A rectangle of the page layout in page units: x, y, width and height (not right and bottom).
 */
public class LayoutRect {

	public int x;
	public int y;
	public int width;
	public int height;

	public LayoutRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public LayoutRect(String x, String y, String width, String height) {
		this(IntRect.parseCoordinate(x), IntRect.parseCoordinate(y),
				IntRect.parseCoordinate(width), IntRect.parseCoordinate(height));
	}

	/**
	 * Parses "x y width height"; null, or fewer than four numbers, gives null.
	 */
	public static LayoutRect create(String value) {
		IntRect rect = value == null ? null : IntRect.parse(value.trim().replaceAll("\\s+", " "));
		return rect == null ? null : new LayoutRect(rect.left, rect.top, rect.width, rect.height);
	}

	/** Whether the point lies inside: left and top edges included, right and bottom excluded. */
	public boolean contains(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	public Rect getRect() {
		return new Rect(x, y, x + width, y + height);
	}

	public RectF getRectF(float scale) {
		return new RectF(x * scale, y * scale, (x + width) * scale, (y + height) * scale);
	}
}
