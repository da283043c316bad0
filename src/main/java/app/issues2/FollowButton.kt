package app.issues2

import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.evsanor.pressreader.android.R

/** Follow toggle of a publication: "Follow", or "Following" once the title is followed. */
@Composable
fun FollowButton(modifier: Modifier = Modifier, following: Boolean, onClick: () -> Unit) {
    OutlinedButton(onClick = onClick, modifier = modifier) {
        Text(stringResource(if (following) R.string.following else R.string.follow))
    }
}

/** The publication masthead: the colour image in light mode, the white one in dark mode, else the title. */
@Composable
fun renderMasthead(modifier: Modifier = Modifier, colorImage: String?, whiteImage: String?, title: String?) {
    Masthead(modifier = modifier, lightImageUrl = colorImage, darkImageUrl = whiteImage, title = title)
}
