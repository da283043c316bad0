/*
 * Represents one image region of an article, with its rect, caption and byline, built by
 * android.sax listeners in the nested Loader. Article.Loader calls setArticle at each article
 * start, so every image created afterwards links back to that article. At each image end the
 * caption and byline loaders are drained and reset, and the image is appended to a list that
 * Article.Loader takes and clears when the article ends.
 */
package com.evsanor.pressreader.android.core.layout;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xml.sax.Attributes;

public class Image {
	private UUID mRegionGuid;
	private LayoutRect mRect;
	private TextBlock mCaption;
	private TextBlock mByline;
	private Article mArticle;

	private Image() {
	}
	
	public UUID getRegionGuid() {
		return mRegionGuid;
	}

	public TextBlock getCaption() {
		return mCaption;
	}

	public TextBlock getByline() {
		return mByline;
	}
	
	public LayoutRect getRect() {
		return mRect;
	}
	
	public Article getArticle() {
		return mArticle;
	}
	
	/**
	 * Both getPage and getIssue go through the owning article set at load time.
	 */
	public Page getPage() {
		return mArticle.getPage();
	}
	
	public Issue getIssue() {
		return getPage().getIssue();
	}

	public static class Loader {
		private List<Image> mImages = null;
		private Image mImage;
		private TextBlock.Loader mSrcCaption;
		private TextBlock.Loader mSrcByline;
		private Article mSrcArticle;

		public Loader(Element rootElement) {
			mSrcCaption = new TextBlock.Loader(rootElement.getChild("caption"));
			mSrcByline = new TextBlock.Loader(rootElement.getChild("byline"));

			rootElement.setStartElementListener(new StartElementListener() {
				@Override
				public void start(Attributes attributes) {
					mImage = new Image();
					// regionguid is required; a missing or malformed value makes UUID.fromString
					// throw.
					mImage.mRegionGuid = UUID.fromString(attributes.getValue("regionguid"));
					mImage.mArticle = mSrcArticle;
				}
			});
			
			rootElement.getChild("rect").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					// The rect stays null when LayoutRect.create cannot parse the body.
					mImage.mRect = LayoutRect.create(body);
				}
			});
			
			rootElement.setEndElementListener(new EndElementListener(){
				@Override
				public void end() {
					mImage.mCaption = mSrcCaption.getTextBlock();
					mSrcCaption.reset();
					mImage.mByline = mSrcByline.getTextBlock();
					mSrcByline.reset();
					if (mImages == null) {
						mImages = new ArrayList<Image>();
					}
					mImages.add(mImage);
				}
			});
		}

		public void reset() {
			mImages = null;
		}
		
		/**
		 * Returns null when no image has ended since the last reset.
		 */
		public List<Image> getImages() {
			return mImages;
		}
		
		public void setArticle(Article article) {
			mSrcArticle = article;
		}
	}
}
