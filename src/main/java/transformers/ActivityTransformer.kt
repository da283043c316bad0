package transformers

import android.app.Activity
import com.evsanor.pressreader.android.hc.R
import progress.ProgressConsumer

/** The progress dialog of [ProgressConsumer] over the given activity, with the "processing" text. */
class ActivityTransformer<T>(activity: Activity) : ProgressConsumer<T>(activity, R.string.dlg_processing)
