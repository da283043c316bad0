/*
 * Holds one link area of a page, and a Loader that builds links from SAX events. The start of each
 * link element creates a Link with its type and target, each rect child adds a parsed rectangle,
 * and the element's end appends the link to the page's list.
 */
package com.evsanor.pressreader.android.core.layout;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * A link area of a page (web address, phone number, ...): its type, target and rectangles.
 */
public class Link {
	private String mType;
	private String mTarget;
	private final List<LayoutRect> mRects = new ArrayList<LayoutRect>();

	public String getType() {
		// Never null: a link without a type attribute reports an empty type.
		return mType == null ? "" : mType;
	}

	public String getTarget() {
		return mTarget;
	}

	public List<LayoutRect> getRects() {
		return mRects;
	}

	/**
	 * Reads the link elements of one page: attributes type and target, and rect children.
	 */
	public static class Loader {
		/**
		 * Stays null until the first link ends, so a page without links gives null from getLinks,
		 * not an empty list.
		 */
		private List<Link> mLinks;
		private Link mLink;

		public Loader(Element element) {
			element.setStartElementListener(new StartElementListener() {
				@Override
				public void start(Attributes attributes) {
					mLink = new Link();
					mLink.mType = attributes.getValue("type");
					mLink.mTarget = attributes.getValue("target");
				}
			});
			element.getChild("rect").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					LayoutRect rect = LayoutRect.create(body);
					// Rect text that does not hold four numbers is skipped.
					if (rect != null) {
						mLink.mRects.add(rect);
					}
				}
			});
			element.setEndElementListener(new EndElementListener() {
				@Override
				public void end() {
					if (mLinks == null) mLinks = new ArrayList<Link>();
					mLinks.add(mLink);
				}
			});
		}

		public List<Link> getLinks() {
			return mLinks;
		}

		/**
		 * Lets the next page's links start a new list.
		 */
		public void reset() {
			mLinks = null;
		}
	}
}
