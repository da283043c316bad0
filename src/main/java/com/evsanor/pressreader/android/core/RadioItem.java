/*
 * Loads one issue's audio edition through a get-newspaper-radio request and holds it as sections
 * of articles plus a map of page sizes. Load attaches SAX listeners to the response element tree
 * that fill a private RadioItem from the issue, page-image-url, page, section and article
 * elements. It then prunes sections without articles and restores the reader's position and opened
 * articles from the local database. Callers change the public position fields and opened-article
 * list, then call saveCurrentState to persist them.
 */
package com.evsanor.pressreader.android.core;

import android.database.Cursor;
import android.graphics.Rect;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.SparseArray;

import com.evsanor.pressreader.android.core.layout.LayoutRect;
import com.evsanor.pressreader.android.core.trx.RadioItemDbAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class RadioItem {
    private String mIssueId;
	private String mBasePageImageUrl;
	/**
	 * Load sets both from the stored row when one exists; otherwise they stay at zero, the first
	 * section and article.
	 */
	public int mCurrentArticle = 0;
	public int mCurrentSection = 0;
	private int mFreeArticles;
	private int mFreePlayDuration;
	/**
	 * Filled by Load from the opened_articles column, one trimmed id per entry.
	 */
	public List<String> mLicenseOpenedArticles = new ArrayList<String>();

	private List<Section> mSections = new ArrayList<Section>();
	/**
	 * Keyed by the page-number attribute, so a repeated page number keeps only the last page
	 * parsed.
	 */
	private SparseArray<RadioPage> mPages = new SparseArray<RadioPage>();
	
	private RadioItem() {
	}
	
	/**
	 * A positive free-article count marks the issue as limited; zero or less means no limit.
	 */
	public boolean isLimited() {
        return mFreeArticles > 0;
    }
	
	public int getFreePlayDuration() {
        return mFreePlayDuration;
    }
	
	public int getFreeArticlesCount() {
        return mFreeArticles;
    }
	
	public Section getSection(int index) {
	    return mSections.get(index);
	}
	
	/**
	 * Returns null instead of throwing when either index is out of range, after printing the stack
	 * trace.
	 */
	public RadioArticle getArticle(int sectionIndex, int articleIndex) {
	    RadioArticle article = null;
	    try {
	        article = mSections.get(sectionIndex).mArticles.get(articleIndex);	        
	    } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
		return article;
	}
	
	public RadioPage getPage(Integer pageNumber) {
		return mPages.get(pageNumber);
	}
	
	/**
	 * Returns size minus one, the highest valid section index; with a single section it returns 0.
	 */
	public int getSectionsCount() {        
		return mSections.size() - 1;
	}
	
	/**
	 * Same convention as getSectionsCount, giving the last valid article index. Load removes
	 * sections without articles, so a loaded section gives at least 0.
	 */
	public int getArticlesCount(int sectionIndex) {
		return mSections.get(sectionIndex).mArticles.size() - 1;
	}
	
	/**
	 * Fills the two %s slots that Load appended, height first: height 800 and page 3 give the base
	 * URL followed by &height=800&page=3.
	 */
	public String getPageImageUrl(int height, int page) {
	    return String.format(mBasePageImageUrl, height, page);		
	}
	
	public String getIssueId() {
	    return mIssueId;
	}
	
    public static RadioItem Load(String cid, Date date) {
        // The request sends the date as yyyy-MM-dd, while the issue id appends it to the cid as
        // yyyyMMdd in US locale.
        String issueDate = DateFormat.format("yyyy-MM-dd", date).toString();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
        final RadioItem item = new RadioItem();
        item.mIssueId = cid + df.format(date);
        HttpRequestHelper httpHelper = new HttpRequestHelper("get-newspaper-radio");        
        httpHelper.setRequestBody(String.format("<cid>%s</cid><issueDate>%s</issueDate>", cid, issueDate));
       
        Element rootElement = httpHelper.getResponseElement();       
        
        Element Issue = rootElement.getChild("issue");
        Issue.setStartElementListener(new StartElementListener() {
            
            @Override
            public void start(Attributes attributes) {
                item.mFreePlayDuration = Integer.parseInt(attributes.getValue("free-play-duration"));
                item.mFreeArticles = Integer.parseInt(attributes.getValue("free-articles"));
            }
        });
        
        Element PageImageUrl = rootElement.getChild("page-image-url");
        PageImageUrl.setEndTextElementListener(new EndTextElementListener() {
            
            @Override
            public void end(String body) {
                item.mBasePageImageUrl = body + "&height=%s&page=%s";                
            }
        });
        
        Element Page = rootElement.getChild("pages").getChild("page");
        Page.setStartElementListener(new StartElementListener() {
            
            @Override
            public void start(Attributes attributes) {
                item.mPages.put(Integer.parseInt(attributes.getValue("page-number")), new RadioPage(attributes));
                
            }
        });
        // Holds the most recently started section, so the article listener knows where to append
        // and the pruning steps can check whether that section received any articles.
        final NDWrapper<Section> lastSection = new NDWrapper<Section>();
        Element Section = rootElement.getChild("sections").getChild("section");
        // Example: sections A with two articles, B with none, C with one; when C starts, B is last
        // and empty, so it is removed, leaving A and C.
        Section.setStartElementListener(new StartElementListener() {
            
            @Override
            public void start(Attributes attributes) {
                // drop the previous section if it ended up without articles
                if (lastSection.value != null
                        && lastSection.value.mArticles.size() == 0) {
                    item.mSections.remove(item.mSections.size() - 1);
                }                  
                lastSection.value = new Section(attributes);
                item.mSections.add(lastSection.value);
                
            }
        });

        Element Article = Section.getChild("articles").getChild("article");
        Article.setStartElementListener(new StartElementListener() {
            
            @Override
            public void start(Attributes attributes) {
                // The element path sections/section/articles/article means the enclosing section's
                // start listener has already set lastSection.
                lastSection.value.mArticles.add(new RadioArticle(attributes));                
            }
        });
        
        // Any exception from sendRequest is printed and makes Load return null, discarding the
        // partly filled item.
        try {
            httpHelper.sendRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } 
        
        // Repeats the pruning for the final section, which no later section start would check.
        if (lastSection.value != null
                && lastSection.value.mArticles.size() == 0) {
            item.mSections.remove(item.mSections.size() - 1);
        }
        
        // An issue with no remaining sections yields null rather than an empty item.
        if (item.mSections.size() == 0) {
            return null;
        } else {
        	Cursor cur = RadioItemDbAdapter.getData(Service.getActive(), item) ;
            if(cur != null){            	
            	// If several rows match, the last row's position wins, while opened ids from every
            	// row are appended.
            	while(cur.moveToNext()){
            	    item.mCurrentArticle = cur.getInt(cur.getColumnIndex("current_article"));
            	    item.mCurrentSection = cur.getInt(cur.getColumnIndex("current_section"));
            	    
            	    // stored as a bracketed, comma-separated list
            	    String openedArticles = cur.getString(cur.getColumnIndex("opened_articles"));
            	    // Example: "[a1, b2]" loses its brackets, splits into "a1" and " b2", and adds
            	    // a1 and b2. A value of "[]" or shorter is skipped.
            	    if(TextUtils.isEmpty(openedArticles)==false && openedArticles.length() > 2) {
            	    	openedArticles = openedArticles.substring(1, openedArticles.length() - 1);
                    	String arr[] = openedArticles.split(",");
                    	for(String article: arr){
                    		item.mLicenseOpenedArticles.add(article.trim());
                    	}
            	    }
            	    
            	}            	
            	cur.close();            	
            	DataStorageHelper.closeDatabase();
            }
            // Returned even when no stored row exists, keeping position zero and an empty opened
            // list.
            return item;
        }           
    }

    /**
     * Looks up this item's stored row first: an existing row is updated, otherwise a new one is
     * inserted. If the lookup cursor is null, nothing is written.
     */
    public void saveCurrentState() {
    	Cursor cur = RadioItemDbAdapter.getData(Service.getActive(), this);
        if(cur != null){
        	if(cur.getCount() > 0){
        		RadioItemDbAdapter.update(Service.getActive(), this);
        	} else {
        		RadioItemDbAdapter.insert(Service.getActive(), this);
        	}
        	cur.close();
        	DataStorageHelper.closeDatabase();
        }
    }
    
	public static class Section {
		private String mTitle;
		private List<RadioArticle> mArticles = new ArrayList<RadioArticle>();

		/**
		 * Only the name attribute is read; Load's article listener adds the articles afterwards.
		 */
		public Section(Attributes attributes) {
            mTitle = attributes.getValue("name");

        }
		
		public String getTitle() {
		    return mTitle;
        }
		
	}
	
	public static class RadioArticle {
	    private String mId;
	    private String mTitle;
	    private LayoutRect mLayout;
	    private String mAudioUrl;
	    private String mImageUrl;
	    private Rect mPictureBounds;
	    private int mPage;
	    private int mVoteUser;
	    private int mVoteLikeCount;
	    private int mVoteHateCount;
	    
	    /**
	     * Picture bounds are set only when both picture-width and picture-height are present;
	     * otherwise getImageBounds returns null. The user vote, both vote counts and the page
	     * number go through Integer.parseInt, so each must be present and numeric or construction
	     * throws NumberFormatException.
	     */
	    public RadioArticle(Attributes attributes) {
	        mId = attributes.getValue("article-id");
	        mTitle = attributes.getValue("title");
	        mLayout = new LayoutRect(attributes.getValue("article-x"), 
	                attributes.getValue("article-y"), 
	                attributes.getValue("article-width"), 
	                attributes.getValue("article-height"));
	        mAudioUrl = attributes.getValue("article-audio-url");
	        mImageUrl = attributes.getValue("picture-url");
	        if (attributes.getValue("picture-width") != null 
	                && attributes.getValue("picture-height") != null) {
	            mPictureBounds = new Rect(0, 0, Integer.parseInt(attributes.getValue("picture-width")),
	                    Integer.parseInt(attributes.getValue("picture-height")));
	        }
	        mVoteUser = Integer.parseInt(attributes.getValue("user-vote"));
	        mVoteLikeCount = Integer.parseInt(attributes.getValue("like-it-votes"));
	        mVoteHateCount = Integer.parseInt(attributes.getValue("hate-it-votes"));
	        mPage = Integer.parseInt(attributes.getValue("page-number"));
	    }
	    
	    public String getId() {
            return mId;
        }
	    
	    public String getTitle() {
            return mTitle;
        }
	    
	    public LayoutRect getLayout() {
            return mLayout;
        }
	    
	    public String getAudioUrl() {
            return mAudioUrl;
        }
	    
	    public String getImageUrl() {
            return mImageUrl;
        }
	    
	    public Rect getImageBounds() {
            return mPictureBounds;
        }
	    
	    public int getPage() {
            return mPage;
        }
	    
	    public int getVoteUser() {
	        return mVoteUser;
	    }
	    
	    public void updateVoteData(int voteUser, int likeCount, int hateCount) {
	        this.mVoteUser = voteUser;
	        this.mVoteLikeCount = likeCount;
	        this.mVoteHateCount = hateCount;
	    }
	    
	    public int getVoteLikeCount() {
            return mVoteLikeCount;
        }
	    
        public int getVoteHateCount() {
            return mVoteHateCount;
        }
	}
	
	public static class RadioPage {
	    private String mNumber;
	    private String mTitle;
	    private int mWidth;
	    private int mHeight;
	    
	    /**
	     * Keeps the page number as its attribute string, while width and height must parse as
	     * integers.
	     */
	    public RadioPage(Attributes attributes) {
	        mNumber = attributes.getValue("page-number");
	        mTitle = attributes.getValue("page-name");
	        mWidth = Integer.parseInt(attributes.getValue("page-width"));
	        mHeight = Integer.parseInt(attributes.getValue("page-height"));	        
	    }
	    
	    public String getNumber() {
            return mNumber;
        }
	    
	    public String getTitle() {
            return mTitle;
        }
	    
	    public int getWidth() {
            return mWidth;
        }
	    
	    public int getHeight() {
            return mHeight;
        }	   
	    
	}
}
