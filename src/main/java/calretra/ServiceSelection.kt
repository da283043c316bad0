package calretra

import com.evsanor.pressreader.android.core.Service

/** The services an issue can be ordered from, and the one chosen now (null: none yet). */
data class ServiceSelection(val selected: Service?, val options: List<Service>)
