/*
 * Static helpers turn raw attribute text into typed values, falling back to a default or the
 * current time instead of throwing. The class also holds the service id each catalog entity
 * carries.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class AbstractEntity
{
	protected long mServiceId;

	public long getServiceId()
	{
		return mServiceId;
	}

	public void setServiceId(long serviceId)
	{
		mServiceId = serviceId;
	}


    protected static boolean getBoolAttrValue(String attrValue)
    {
        // Only the text "1" counts as true; "true", "yes", null or empty give false.
        return !TextUtils.isEmpty(attrValue) && attrValue.equalsIgnoreCase("1");
    }
    
    

    protected static float getFloatAttrValue(String attrValue, float defaultValue)
    {
        float result = defaultValue;
        if (!TextUtils.isEmpty(attrValue))
        {
            try
            {
                result = Float.parseFloat(attrValue);
            }
            catch (Exception e)
            {
            }
        }
        return result;
    }

    /**
     * Any parse failure yields the default. For example, ("ff", 16, 0) gives 255 and ("12x", 10,
     * 7) gives 7.
     */
    protected static int getIntAttrValue(String attrValue, int radix, int defaultValue)
    {
        int result = defaultValue;
        if (!TextUtils.isEmpty(attrValue))
        {
            try
            {
                result = Integer.parseInt(attrValue, radix);
            }
            catch (Exception e)
            {
            }
        }
        return result;
    }
    
    /**
     * One instance is shared by every call. It expects a four-digit year, a two-digit month and a
     * two-digit day with no separators.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    
    protected static Date getDateAttrValue(String attrValue)
    {
    	Date result;
    	try {
    		result = formatter.parse(attrValue);
    	} catch (ParseException e) {
    		// Text that cannot be parsed becomes the current moment rather than null.
    		result = new Date();
    	}

        return result;
    }  
    
}
