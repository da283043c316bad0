/*
 * Supplies the composable slots used by the issue list: a back arrow, a listen icon, an "other
 * issues" heading and a loading placeholder for grid items.
 */
package app.issues2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.publications.ui.LoadingItem
import com.evsanor.pressreader.android.hc.R

/**
 ***********************************************************************************************************************
 * Static lambda holder to ensure lambdas are not recreated
 ***********************************************************************************************************************
 */
internal object IssueListContentHolder {
    /**
     * A back-arrow icon whose auto-mirrored vector flips in right-to-left layouts.
     */
    val BackButtonLabelLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
        )
    }

    /**
     * A volume icon tinted with the theme's onSurface colour, so it follows the surface colour
     * rather than the inherited content colour.
     */
    val ListenLabelLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_volume_up_black_24dp),
            contentDescription = "Listen",
            tint = MaterialTheme.colors.onSurface
        )
    }

    /**
     * This heading uses plain subtitle1 weight, unlike the bold heading in
     * ArchiveListContentHolder. It fills the width and has 16dp of padding above and below.
     */
    val OtherIssuesTitleLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        Text(
            text = stringResource(R.string.other_issues),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            color = MaterialTheme.colors.onSurface,
            style = MaterialTheme.typography.subtitle1
        )
    }

    /**
     * The Int item index is ignored, so every slot rendered through this lambda shows the same
     * LoadingItem.
     */
    val EmptyListLambda: @Composable LazyGridItemScope.(Int) -> Unit = { LoadingItem() }
}
