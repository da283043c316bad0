/*
 * Feeds the home-screen stack widget with the library items. The factory loads the item list and
 * overlay images in onCreate. For each position it builds a thumbnail, with a packet overlay for
 * issues that have never been opened and a mask strip along the bottom. Each item also gets a
 * fill-in intent carrying its issue id, which is used when the item is tapped.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.evsanor.pressreader.android.core.MyLibraryItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class StackWidgetService extends RemoteViewsService
{ 

	@Override 
	public RemoteViewsFactory onGetViewFactory(Intent intent)
	{
		// The widget host gets a new factory bound to the application context.
		return new StackRemoteViewsFactory(this.getApplicationContext(), intent);
	}  

	class StackRemoteViewsFactory implements RemoteViewsFactory 
	{
		private Context mContext; 		
		private List<MyLibraryItem> mItems;
		private Bitmap overlayPacket = null;
		private Drawable overlayMask = null;
		
        public StackRemoteViewsFactory(Context context, Intent intent)
		{
            mContext = context;
		}
	 
		/**
		 * Called once before any views are requested, so mItems and the overlays are set before
		 * getCount or getViewAt runs.
		 */
		public void onCreate()
		{
			overlayPacket = ((BitmapDrawable) getResources().getDrawable(R.drawable.plastic_bag)).getBitmap();
			overlayMask = getResources().getDrawable(R.drawable.thumb_mask);
            mItems = MyLibraryItem.getItems();
		}  
		 
		public void onDestroy()
		{
		    mItems.clear();
		} 
		
		public int getCount()
		{
		    return mItems.size();
		}  
		 
		public RemoteViews getViewAt(int position)
		{
		    RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.stack_widget_item);
		  
		    // Positions index straight into the list loaded in onCreate.
		    MyLibraryItem item = mItems.get(position);

	        Bitmap bm = null;
	        
	        if (item.hasThumbnail())
	        {
            	InputStream is = null;
            	boolean isOpened = false;
            	
	            try
	            {
		            BitmapFactory.Options o = new BitmapFactory.Options();
		            // RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory the
		            // preview needs.
		            o.inPreferredConfig = Bitmap.Config.RGB_565;
		            
	                Bitmap newsPreview = BitmapFactory.decodeFile(item.getThumbnailFile().getAbsolutePath(), o);
	                // Caps the composed image at 200 px tall; a 300 px preview is cut to 200,
	                // while a 150 px one keeps its 150.
	                int height = 200;
	                if (height > newsPreview.getHeight())
	                	height = newsPreview.getHeight();
	                
	                // An issue with an open date gets the plain preview; one without gets the
	                // packet frame.
	                if (item.getIssueOpenDate() != null)
	                {
	    	    		bm = Bitmap.createBitmap(newsPreview.getWidth(), height, newsPreview.getConfig());
	
	    	    		// Draw bitmap
	    	    		Canvas canvas = new Canvas(bm);
	    	    		Paint paint = null;
	    	    		canvas.drawBitmap(newsPreview, 0, 0, paint);
	        	        
	    	    		overlayMask.setBounds(new Rect(0, height-40, bm.getWidth(), height));
	    				overlayMask.draw(canvas);
	                }
	                else
	                {
	    	    		// 16 px wider so the preview can sit 8 px in from the left, with the
	    	    		// packet image drawn over it from the corner.
	    	    		bm = Bitmap.createBitmap(newsPreview.getWidth() + 16, height, newsPreview.getConfig());
	
	    	    		// Draw bitmap
	    	    		Canvas canvas = new Canvas(bm);
	    	    		Paint paint = null;
	    	    		canvas.drawBitmap(newsPreview, 8, 8, paint);
	    	    		canvas.drawBitmap(overlayPacket, 0, 0, paint);
	
	    	    		overlayMask.setBounds(new Rect(0, height-40, bm.getWidth(), height));
	    				overlayMask.draw(canvas);
	                }

	                // The preview is freed once it has been copied into bm.
	                newsPreview.recycle();
	            }
	            catch (OutOfMemoryError oom)
	            {
	            	// If decoding or drawing fails, or memory runs out, the item is shown without
	            	// an image and still gets its click intent.
	            	bm = null;
	            	oom.printStackTrace();
	            }
	            catch (Exception e)
	            {
	            	bm = null;
	            	e.printStackTrace();
	            }
	            finally
	            {
	            	try
	            	{
		            	if (isOpened)
		            		is.close();
	                
	            	} catch (IOException e) {}
	            }
	        }  
	      
	        if (bm != null)
	        	rv.setImageViewBitmap(R.id.widget_item, bm);

	        
	        Bundle extras = new Bundle();
	        // The issue id travels in the fill-in intent, which Android merges into the widget's
	        // click template when this item is tapped.
	        extras.putString(".ISSUE_ID", item.getIssueId());
		      
	        Intent fillInIntent = new Intent();
	        fillInIntent.putExtras(extras);
	        
	        rv.setOnClickFillInIntent(R.id.widget_item, fillInIntent);
	      
	        try
	        {
	            // Each item view returns only after a 500 ms pause.
	            System.out.println("Loading view " + position); 
	            Thread.sleep(500); 
	        } 
	        catch (InterruptedException e)
	        {
	            e.printStackTrace(); 
	        }  
	      
	        return rv;
	    } 
	      
	    public RemoteViews getLoadingView()
	    {
	        // Returning null makes the widget host show its default loading view.
	        return null;
	    } 

	    public int getViewTypeCount()
	    {
	        return 1;
	    } 
	 
	    public long getItemId(int position)
	    {
	        // The position is used as the id, and hasStableIds reports the ids as stable.
	        return position;
	    } 
	 
	    public boolean hasStableIds()
	    {
	        return true;
	    }  
		
        public void onDataSetChanged()
		{
		}  
	} 
}
