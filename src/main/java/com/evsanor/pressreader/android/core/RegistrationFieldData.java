package com.evsanor.pressreader.android.core;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.catalog.Country;

/**
 * One registration form field: its view id, the error code reported when it is empty, a required
 * flag and the XML entry name.
 */
public class RegistrationFieldData {
    private int mErrorCode;
    private int mId;
    private boolean mNotEmpty;
    private String mXmlEntryName;
	private String mXmlEntryValue;
    
    public RegistrationFieldData(int viewId, int errorCode, boolean notEmpty, String xmlEntryName){
    	mId = viewId;
    	mErrorCode = errorCode;
    	mNotEmpty = notEmpty;
    	mXmlEntryName = xmlEntryName; 
    	// A required field should have a non-zero error code. This is only logged, not enforced.
    	if(notEmpty){
    		if(errorCode == 0){
        		Log.e("RegistrationFieldData", "Unknown error code for " + xmlEntryName);
        	}
    	}
    	
    }
    
    public int getId(){
    	return mId;
    }
    
    public int getErrorCode(){
    	return mErrorCode;
    }
    
    public boolean isNotEmpty(){
    	return mNotEmpty;
    }
    
    public String getXmlEntryName(){
    	return mXmlEntryName;
    }

    /**
     * Reads the data from the related field. The type of field is determined by its view class.</br>
     * 
     * @param parent A field's parent container view
     * @return</br>
     *    a String representation of field's value 
     */
	public String readFieldValue(View parent) {
		// Stays null when the view is not found, when the view type is unhandled, or for the
		// confirm-password field.
		String res = null;
		View field = parent.findViewById(mId);
		if(field instanceof EditText){
			// The confirm-password field is never read, so it always yields null.
			if(mId != R.id.user_confrim_pwd){
				res = ((EditText)field).getText().toString();	
			}
		}else if(field instanceof Spinner){
			if(mId == R.id.user_credit_card_country){
				// Get the selected card country from the spinner
				Country cc  = (Country) ((Spinner)field).getSelectedItem();
				// Gives "name;ISO", for example "Canada;CA". If nothing is selected, cc is null
				// and this throws.
				res = cc.getName() + ";" + cc.getISOCode(); 
			}else if(mId == R.id.payment_credit_card_expire_month){
				// convert month's position in spinner to month's number
				res = String.valueOf((int)((Spinner)field).getSelectedItemId() + 1);
			}else{
				res = ((Spinner)field).getSelectedItem().toString();
			}
		}else if(field instanceof CheckBox){
			// "true" or "false".
			res = String.valueOf(((CheckBox)field).isChecked());
		}
		return res;
	}

	public void setXmlEntryValue(String xmlEntryValue) {
		mXmlEntryValue = xmlEntryValue;
	}
	
	public String getXmlEntryValue(){
		return mXmlEntryValue;
	}
}
