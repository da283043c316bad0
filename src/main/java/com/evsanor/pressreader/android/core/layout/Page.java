/*
 * Models one page of an issue: its 1-based number, name, section, page rectangle, zoom scales, and
 * the articles and links laid out on it. Pages are built in three ways. loadFromDb reads database
 * rows. LoaderFromLicenseXml reads license XML Page elements and stores them through PageDbAdapter
 * when the parent element ends. Loader reads layout XML and gathers links and articles from child
 * loaders. Navigation methods use the number as an index into the issue's page list and reverse
 * direction for right-to-left issues, while hit-testing and scroll positioning work on article
 * rectangles in page coordinates.
 */
package com.evsanor.pressreader.android.core.layout;

import android.database.Cursor;
import android.graphics.PointF;
import android.graphics.Rect;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.StartElementListener;
import android.view.View;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.layout.trx.PageDbAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class Page {
	private Issue mIssue;
	private int mNumber;
	private String mName;
	private String mSection;
	private LayoutRect mRect;
	
	private List<Article> mArticles;
	private List<Link> mLinks;
	
	/**
	 * Parsed by every loader from a comma-separated string of integers.
	 */
	private int[] mZoomScales;
	
	
	private Page(){}
	
	public Issue getIssue(){
		return mIssue;
	}
	
	public int getNumber(){
		return mNumber;
	}
	
	public String getName(){
		return mName;
	}
	
	public String getSection() {
		return mSection;
	}
	
	public LayoutRect getRect(){
		return mRect;
	}
	
	public int[] getZoomScales(){
		return mZoomScales;
	}
	
	/**
	 * Rebuilds the comma-separated form the loaders parse, e.g. {1, 2, 4} gives "1,2,4"; an empty
	 * array gives "".
	 */
	public String getZoomScalesString(){
		StringBuilder out = new StringBuilder();		
		boolean first = true;
		for (int z : mZoomScales) {
			if (first) {
				first = false;
			} else {
				out.append(',');
			}
			out.append(z);
		}
		return out.toString();
	}
	
	public List<Link> getLinks(){
		return mLinks;
	}
	
	public List<Article> getArticles(){
		return mArticles;
	}
	
	/**
	 * Page n sits at list index n - 1, so left-to-right the next page is index mNumber (page n +
	 * 1) and right-to-left it is index mNumber - 2 (page n - 1); e.g. page 3 of 10 left-to-right
	 * returns index 3, page 4, and the ends return null.
	 */
	public Page getNextPage(){
		if(mIssue.isRightToLeft()){
			return mNumber > 1 ? mIssue.getPages().get(mNumber - 2) : null;
		}
		return mNumber < mIssue.getPages().size() ? mIssue.getPages().get(mNumber) : null;
	}
	
	public Page getPrevPage(){
		if(mIssue.isRightToLeft()){
			return mNumber < mIssue.getPages().size() ? mIssue.getPages().get(mNumber) : null;
		}
		return mNumber > 1 ? mIssue.getPages().get(mNumber - 2) : null;
	}
	
	public boolean isFirstPage() {
		if(mIssue.isRightToLeft()){
			return mNumber == mIssue.getPages().size();
		}
		return mNumber == 1;
	}
	
	/**
	 * True when the page is in the final spread: with an odd page count left-to-right both of the
	 * last two pages qualify, e.g. 9 pages gives pages 8 and 9, while right-to-left only page 1
	 * does.
	 */
	public boolean isLastPages() {
		if(mIssue.getPages().size() % 2 == 0) {
			if(mIssue.isRightToLeft()){
				return mNumber == 1;
			}
			return mNumber == mIssue.getPages().size();
		} else {
			if(mIssue.isRightToLeft()){
				return mNumber == 1;
			}
			return mNumber == mIssue.getPages().size() || mNumber + 1 == mIssue.getPages().size();
		}
	}
	
	public boolean isLastPage() {
		if(mIssue.isRightToLeft()){
			return mNumber == 1;
		}
		return mNumber == mIssue.getPages().size();
	}

	public boolean isLeftPage() {
		return !isRightPage();
	}
	
	/**
	 * Left-to-right, odd pages are right-hand pages; right-to-left the rule flips so even pages
	 * are right-hand.
	 */
	public boolean isRightPage() {
		if(!mIssue.isRightToLeft()){
			return mNumber == 1 || mNumber % 2 != 0;
		}
		return !(mNumber == 1 || mNumber % 2 != 0);
	}
	
	public void setAsCurrent(){
		mIssue.getMyLibraryItem().setCurrentPageNumber(mNumber);
	}
	
	
	/**
	 * Returns null when the issue or cursor is null and an empty list when there are no rows; the
	 * cursor and the database are closed in the finally block even when a zoom scale fails to
	 * parse.
	 */
	public static List<Page> loadFromDb(Issue issue){
		if(issue != null){
			Cursor pagesCursor = PageDbAdapter.getPages(issue.getMyLibraryItem());
			if(pagesCursor != null){
				List<Page> pages = new ArrayList<Page>();
				try{
					int numberIndex = pagesCursor.getColumnIndex("page_number");
					int nameIndex = pagesCursor.getColumnIndex("page_name");
					int sectionIndex = pagesCursor.getColumnIndex("section_name");
					int widthIndex = pagesCursor.getColumnIndex("width");
					int heightIndex = pagesCursor.getColumnIndex("height");
					int zoomScalesIndex = pagesCursor.getColumnIndex("zoom_scales");
					while(pagesCursor.moveToNext()){
						Page page = new Page();
						page.mIssue = issue;
						page.mNumber = pagesCursor.getInt(numberIndex);
						page.mName = pagesCursor.getString(nameIndex);
						page.mSection = pagesCursor.getString(sectionIndex);
						// The page rectangle has origin 0,0 and the stored width and height,
						// written in the same space-separated text form that Loader reads from the
						// rect attribute.
						page.mRect = LayoutRect.create("0 0 " + pagesCursor.getInt(widthIndex) + " " + pagesCursor.getInt(heightIndex));
						String[] scales = pagesCursor.getString(zoomScalesIndex).split(",");
						page.mZoomScales = new int[scales.length];
						for(int i=0; i<scales.length; i++) page.mZoomScales[i] = Integer.parseInt(scales[i]);
							 
						pages.add(page);
					}
					return pages;
				}finally{
					pagesCursor.close();
					DataStorageHelper.closeDatabase();
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the first article, in list order, with any rectangle containing the point truncated
	 * to int, so the order decides which of two overlapping articles wins.
	 */
	public Article getArticle(float x, float y){
		if(getArticles() != null){
			for(Article article : getArticles()){		
				List<LayoutRect> rects = article.getRects();
				if(rects != null && !rects.isEmpty()){			
					for(LayoutRect rect : rects){
						if(rect.contains((int)x, (int)y))
							return article;
					}
				}
			}
		}
		return null;
	}
	
	public PointF moveToArticle(PointF point){
		return moveToArticle(null, point);		
	}
	
	/**
	 * When no article is given, the one under the point is used. Without a titled article the
	 * point comes back unchanged.
	 */
	public PointF moveToArticle(Article article, PointF point){
		if(article == null && point != null)
			article = getArticle(point.x, point.y);

		// Grows the first title rectangle to the topmost top of all title and body rectangles, and
		// to the leftmost left, or the rightmost right for right-to-left issues.
		if(article != null && article.getTitle() != null && article.getTitle().getRects() != null && !article.getTitle().getRects().isEmpty()){
			Rect rect = article.getTitle().getRects().get(0).getRect();
			List<LayoutRect> temp = new ArrayList<LayoutRect>(article.getTitle().getRects());
			if(article.getRects() != null) temp.addAll(article.getRects());					
			for(LayoutRect r : temp){					
				Rect current = r.getRect();
				rect.top = Math.min(rect.top, current.top);
				
				//! RTL
				if(getIssue().isRightToLeft())
					rect.right = Math.max(rect.right, current.right);
				else
					rect.left = Math.min(rect.left, current.left);
			}
			
			PointF p = new PointF(point.x, point.y);					
			
			//! RTL
			if(getIssue().isRightToLeft()){
				// Leaves a 10-unit margin beside the block when there is room, otherwise snaps to
				// the page edge; e.g. left-to-right a left of 120 gives x 110 and a left of 20
				// gives x 0, and a top of 25 gives y 0.
				if(getRect().width - rect.right >= 70)
					p.x = (rect.right + 10);
				else
					p.x = getRect().width;				
			}				
			else{			
				if(rect.left >= 35) p.x = (rect.left - 10);
				else
					p.x = 0;
			}
			
			if(rect.top >= 30) p.y = (rect.top - 10);	
			else p.y = 0;
			return p;				
		}
		return point;			
	}
	
	/**
	 * The view covers v.getWidth()/zoom by v.getHeight()/zoom page units from (x, y), e.g. an
	 * 800-pixel-wide view at zoom 2 spans 400 units. Among article rectangles overlapping it, only
	 * those starting at or before x (after x right-to-left), or within 100 * zoom of x, are
	 * candidates. The one with the smallest x is kept, or the largest right-to-left, and null
	 * means none qualified.
	 */
	public LayoutRect getNearLayout(View v, float zoom, float x, float y){	
		if (getArticles() != null) {
			LayoutRect founded = null;
			for (Article article : getArticles()) {		
				List<LayoutRect> rects = article.getRects();
				if(rects != null && !rects.isEmpty()){			
					for(LayoutRect rect : rects){
						if( !( rect.y + rect.height < y || 
						       rect.y > y + v.getHeight()/zoom ||
						       rect.x + rect.width < x || 
						       rect.x >= x + v.getWidth()/zoom)){						
							
							//! RTL
							if(getIssue().isRightToLeft()){
								if(rect.x >= x || Math.abs(rect.x - x) < 100f * zoom)
								{
									if(founded == null || rect.x > founded.x)
										founded = rect;
								}
							}
							else {
								if(rect.x <= x || Math.abs(rect.x - x) < 100f * zoom)
								{
									if(founded == null || rect.x < founded.x)
										founded = rect;
								}
							}
						}
					}					
				}
			}
			return founded;
		}
		return null;
	}
	
	/**
	 * Pages match when they share a non-empty section name, or when they have the same number.
	 */
	public boolean isSameSection(Page page){
		boolean result = getSection() != null && getSection().length() != 0 &&
					     getSection().equals(page.getSection());		
				
		result = result || getNumber() == page.getNumber();
		return result;
	}
	
	
	
	
	/**
	 * Adds a page for each Page child element and hands the whole batch to PageDbAdapter.insert
	 * when the enclosing element ends; these pages carry no articles or links.
	 */
	public static class LoaderFromLicenseXml {
		private List<Page> mPages;
		
		public LoaderFromLicenseXml(final Issue issue, String uri, Element element){
			element.setEndElementListener(new EndElementListener(){
				@Override
				public void end() {
					if(mPages != null){
						PageDbAdapter.insert(mPages);
					}
				}				
			});
			
			element.getChild(uri, "Page").setStartElementListener(new StartElementListener() {
				@Override
				public void start(Attributes attributes) {
					if(mPages == null) mPages = new ArrayList<Page>();
					Page page = new Page();
					page.mIssue = issue;
					// A missing PageNumber or ZoomScales attribute, or a non-numeric value, throws
					// while parsing.
					page.mNumber = Integer.parseInt(attributes.getValue("PageNumber"));
					page.mName = attributes.getValue("PageName");
					page.mSection = attributes.getValue("Section");
					page.mRect = LayoutRect.create("0 0 " + attributes.getValue("W") + " " + attributes.getValue("H"));
					String[] scales = attributes.getValue("ZoomScales").split(",");
					page.mZoomScales = new int[scales.length];
					for(int i=0; i<scales.length; i++) page.mZoomScales[i] = Integer.parseInt(scales[i]);
					mPages.add(page);					
				}
			});
		}
		
		public int getCount(){
			return mPages == null ? 0 : mPages.size();
		}
	}
	
	/**
	 * Pages accumulate across page elements until reset; getPages returns null when none has been
	 * read.
	 */
	public static class Loader {
		private List<Page> mPages;
		private Page page;
		
		public Loader(final Issue issue, Element element){		
			final Link.Loader linkLoader = new Link.Loader(element.getChild("link"));
			final Article.Loader articleLoader = new Article.Loader(issue, element.getChild("article"));
			
			element.setStartElementListener(new StartElementListener() {
				@Override
				public void start(Attributes attributes) {
					page = new Page();
					page.mIssue = issue;
					page.mNumber = Integer.parseInt(attributes.getValue("number"));
					page.mName = attributes.getValue("name");
					page.mSection = attributes.getValue("section");
					page.mRect = LayoutRect.create(attributes.getValue("rect"));
					String[] scales = attributes.getValue("zoom_scales").split(",");
					page.mZoomScales = new int[scales.length];
					for(int i=0; i<scales.length; i++) page.mZoomScales[i] = Integer.parseInt(scales[i]);					
					// Giving the article loader the new page before its children are parsed lets
					// articles refer back to it.
					articleLoader.setPage(page);
				}
			});
			
			element.setEndElementListener(new EndElementListener(){
				@Override
				public void end() {
					// The results are read before each child loader is reset, so the next page
					// element starts with empty link and article lists.
					page.mLinks = linkLoader.getLinks();
					linkLoader.reset();
					page.mArticles = articleLoader.getArticles();
					articleLoader.reset();						
					if(mPages == null) mPages = new ArrayList<Page>();
					mPages.add(page);					
				}
			});
		}
		
		public void reset(){
			mPages = null;
		}
		
		public List<Page> getPages(){
			return mPages;
		}
				
	}
}
