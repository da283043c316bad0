/*
 * Carries the full ArrayList<IntRect> type for Gson deserialization of stored rects.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.reader2.IntRect;

class RectListTypeToken extends TypeToken<ArrayList<IntRect>>
{
}
