package com.evsanor.pressreader.android.core.layout;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * A live region of a page: a web address, e-mail address, phone number and the like (its type)
 * with its target, covering one or more rects of the page. Instances come only from Link.Loader.
 */
public class Link {
	private String mType;
	private String mTarget;
	private List<LayoutRect> mRects = new ArrayList<LayoutRect>();

	private Link() {
	}

	/** The kind of link as the layout names it, e.g. "Url", "Email" or "Phone". */
	public String getType() {
		return mType;
	}

	public String getTarget() {
		return mTarget;
	}

	public List<LayoutRect> getRects() {
		return mRects;
	}

	/**
	 * Collects the link elements of the current page, each with a type and target attribute and
	 * rect children. Call reset before the next page.
	 */
	public static class Loader {
		private List<Link> mLinks = null;
		private Link mLink;

		public Loader(Element rootElement) {
			rootElement.setStartElementListener(new StartElementListener() {
				@Override
				public void start(Attributes attributes) {
					mLink = new Link();
					// A missing attribute becomes "", so callers can compare the type directly.
					String type = attributes.getValue("type");
					String target = attributes.getValue("target");
					mLink.mType = type == null ? "" : type;
					mLink.mTarget = target == null ? "" : target;
				}
			});

			rootElement.getChild("rect").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					LayoutRect rect = LayoutRect.create(body);
					if (rect != null) {
						mLink.mRects.add(rect);
					}
				}
			});

			rootElement.setEndElementListener(new EndElementListener() {
				@Override
				public void end() {
					// The list is created lazily, so getLinks returns null for a page with no links.
					if (mLinks == null) {
						mLinks = new ArrayList<Link>();
					}
					mLinks.add(mLink);
				}
			});
		}

		public void reset() {
			mLinks = null;
		}

		public List<Link> getLinks() {
			return mLinks;
		}
	}
}
