/*
 * Abstract base for a check that runs against an Activity. Callers chain the setters to register
 * callbacks and then call check(). The subclass reports its outcome through ok() or cancel(), and
 * these call the positive or negative callback only when one is set. onActivityResult and destroy
 * are empty hooks for subclasses to override.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;
import android.content.Intent;

public abstract class BaseChecker {
    protected OnPositiveResult mOnPositiveResult;
    protected OnNegativeResult mOnNegativeResult;
    protected OnDialogDisplayed mOnDialogDisplayed;
    /**
     * The base class stores this and mOnDialogDisplayed but never reads them itself, so only
     * subclasses use them.
     */
    protected String mNegativeResultMessage;
    protected Activity mActivity;
    
    public BaseChecker(Activity activity) {
        mActivity = activity;
    }
    
    /**
     * Each setter returns this so that calls can be chained before check().
     */
    public BaseChecker setPositiveResult(OnPositiveResult onPositive) {
        mOnPositiveResult = onPositive;
        return this;
    }

    public BaseChecker setNegativeResult(OnNegativeResult onNegative) {
        mOnNegativeResult = onNegative;
        return this;
    }
    
    public BaseChecker setNegativeResultMessage(String message) {
        mNegativeResultMessage = message;
        return this;
    }

    public BaseChecker setOnDialogDisplayed(OnDialogDisplayed onDialogDisplayed) {
        mOnDialogDisplayed = onDialogDisplayed;
        return this;
    }

    public abstract void check();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

    public void destroy() {
    }
    
    /**
     * Does nothing when no negative callback was registered, so a check with no callbacks fails
     * silently.
     */
    protected void cancel() {
        if (mOnNegativeResult != null)
            mOnNegativeResult.onNegativeResult();
    }
    
    protected void ok() {
        if (mOnPositiveResult != null)
            mOnPositiveResult.onPositiveResult();
    }
    
    public interface OnPositiveResult {
        void onPositiveResult();
    }
    
    public interface OnNegativeResult {
        void onNegativeResult();
    }

    public interface OnDialogDisplayed {
        void onDialogDisplayed();
    }
}
