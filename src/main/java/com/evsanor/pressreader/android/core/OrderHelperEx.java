package com.evsanor.pressreader.android.core;

import android.app.Activity;

/**
 * The order helper the account controller hands out; it uses OrderHelper's order flow as is.
 */
public class OrderHelperEx extends OrderHelper {

	public OrderHelperEx(Result result, Activity activity, OnOrderCompleteListener orderListener,
			OnAuthorizationListener authorizationListener) {
		super(result, activity, orderListener, authorizationListener);
	}
}
