/*
 * Draws a GridView with a shelf image across the bottom of the items, painted after the children
 * so the shelf lies over them. Spacing comes from the first child's top and height, and each strip
 * is 73 px tall.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.GridView;

public class ShelfView extends GridView
{ 
    private Drawable shelfBackground;
    
	public ShelfView(Context context)
	{
		super(context); 
		init(); 
	} 
	 
	public ShelfView(Context context, AttributeSet attributeset)
	{
		super(context, attributeset); 
		init();
	} 
	 
	public ShelfView(Context context, AttributeSet attributeset, int i)
	{
		super(context, attributeset, i); 
		init(); 
	}  
	 
	private void init()
	{
		shelfBackground = getResources().getDrawable(R.drawable.shelf_center); 
	}  
	
	protected void dispatchDraw(Canvas canvas)
	{
		// Children are drawn first, so the shelf strips are painted on top of them.
		super.dispatchDraw(canvas);
	    
		int childCount = getChildCount();
  
	    int firstItemTop = 0;

	    if (childCount > 0)
	        firstItemTop = getChildAt(0).getTop();
	  
	    // Used only when there are no children, and then the loop below draws nothing.
	    int itemHeight = 326;
	  
	    if (childCount > 0)
	        itemHeight = getChildAt(0).getHeight();
	
	    // Puts each strip above the row's bottom edge. With a row height of 326 and a first row
	    // top of 0, the offset is 56 and the first strip spans y 270 to 343.
	    int bannerOffset = itemHeight - 270;
	    int width = getWidth();
	    int height = getHeight();

	    int drawY;

	    int i = 0;

	    // One strip per step of the row height, stopping at the view's bottom or after as many
	    // steps as there are children, whichever comes first.
	    for (drawY = firstItemTop + itemHeight;drawY < height && i < childCount;drawY += itemHeight,i++) 
	    {
	        Rect rect = new Rect(getPaddingLeft(), drawY - bannerOffset, width - getPaddingRight(), (drawY - bannerOffset) + 73);
	
	        shelfBackground.setBounds(rect);
	        shelfBackground.draw(canvas);
	    }
	}
}
