package com.evsanor.pressreader.android;

import android.app.Service;

/**
 * Base of the old app's services.
 */
public abstract class BaseService extends Service {
}
