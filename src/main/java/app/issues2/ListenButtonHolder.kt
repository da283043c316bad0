/*
 * Provides a listen-button icon at 32dp. No tint is given, so Icon falls back to the surrounding
 * content colour, unlike the onSurface-tinted listen icon in IssueListContentHolder.
 */
package app.issues2

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evsanor.pressreader.android.hc.R

/**
 ***********************************************************************************************************************
 * Static lambda holder to ensure lambdas are not recreated
 ***********************************************************************************************************************
 */
internal object ListenButtonHolder {
    /**
     * Uses the same drawable as ListenLabelLambda, but larger and untinted.
     */
    val ListenButtonLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_volume_up_black_24dp),
            contentDescription = "Listen",
            modifier = Modifier.size(32.dp)
        )
    }
}
