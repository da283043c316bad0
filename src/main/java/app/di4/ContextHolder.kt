/*
 * Wraps a Context in the holder object that NetworkServiceFactory takes as its holder field.
 */
package app.di4

import android.content.Context

class ContextHolder(val context: Context)
