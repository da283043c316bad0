/*
 * Holds a piece of text and the layout rectangles it occupies. Loader fills one block per XML
 * element from SAX callbacks: the element start creates a fresh block, a text child sets its text,
 * and each rect child that parses appends a rectangle. getTextBlock returns null when no block has
 * been started or when the block has neither text nor rectangles.
 */
package com.evsanor.pressreader.android.core.layout;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class TextBlock {
	private String mText;
	private List<LayoutRect> mRects;
	
	public TextBlock(){
		mRects = new ArrayList<LayoutRect>();
	}
	
	public String getText(){
		return mText;
	}
	
	public List<LayoutRect> getRects(){
		return mRects;
	}
	
	/**
	 * A block counts as empty only when the text is null or empty and there are no rectangles.
	 */
	private boolean isEmpty(){
		return TextUtils.isEmpty(mText) && mRects.size() == 0;
	}
	
	
	public static class Loader {
		private TextBlock mTextBlock;
		public Loader(Element element){
			element.setStartElementListener(new StartElementListener(){
				@Override
				public void start(Attributes attributes) {
					mTextBlock = new TextBlock();
				}
			});

			element.getChild("text").setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					mTextBlock.mText = body;
				}
			});

			element.getChild("rect").setEndTextElementListener(new EndTextElementListener(){
		        @Override
		        public void end(String body) {			        	
		        	LayoutRect rect = LayoutRect.create(body);
		        	// Rect bodies for which create returns null are skipped instead of added.
		        	if(rect != null) {
		        		mTextBlock.mRects.add(rect);
		        	}        	
				}
			});			
		}
		
		/**
		 * After reset, getTextBlock returns null until the next element start creates a block.
		 */
		public void reset(){
			mTextBlock = null;
		}
		
		public TextBlock getTextBlock(){
			return mTextBlock != null && !mTextBlock.isEmpty() ? mTextBlock : null;
		}
	}	
}
