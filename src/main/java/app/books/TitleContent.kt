/*
 * Draws the books title bar: a search top app bar titled from the books string resource, with the
 * scaffold state and both callbacks passed through in order.
 */
package app.books

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evsanor.pressreader.android.hc.R
import app.publications.ui.SearchTopAppBar

@Composable
internal fun TitleContent(
    scaffoldState: ScaffoldState,
    onBack: () -> Unit,
    onOpenNavigation: () -> Unit
) {
    SearchTopAppBar(
        scaffoldState,
        title = stringResource(R.string.books),
        onBack,
        onOpenNavigation
    )
}
