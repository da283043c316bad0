/*
 * Draws the download control for one item. A DownloadingState shows a check icon once progress is
 * exactly 100; below that it shows a progress ring with a clickable icon stacked over it in a Box.
 * Any other state shows only the clickable icon. The ring sizes itself from its own measured
 * height.
 */
package app.publications.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.download.state.DownloadState
import app.download.state.DownloadState.DownloadingState
import com.evsanor.pressreader.android.hc.R

/** Download state rendering. */
@Composable
fun showDownloadState(
	modifier: Modifier = Modifier,
	downloadState: DownloadState,
	onProgressClick: () -> Unit
) {
	// Starts at zero, so the first frame draws a zero-width stroke with no inset; the height set
	// after layout triggers a recomposition with real sizes.
	var indicatorHeight by remember { mutableStateOf(0.dp) }
	val density = LocalDensity.current
	when (downloadState) {
		is DownloadingState -> {
			Box {
				// At exactly 100 the check icon replaces the ring, and no click handler is
				// attached.
				if (downloadState.progress == 100) {
					Icon(
						painterResource(R.drawable.ic_check),
						"Completed",
						modifier,
						MaterialTheme.colorScheme.onSurface
					)
				} else {
					// The ring thickness and the button inset follow the measured indicator height.
					CircularProgressIndicator(
						progress = { downloadState.progress / 100.0f },
						modifier = modifier.onGloballyPositioned {
							// Converts the pixel height to dp; a 48dp ring gives a 4dp stroke and
							// 8dp of button padding.
							indicatorHeight = with(density) { it.size.height.toDp() }
						},
						strokeWidth = indicatorHeight / 12
					)
					IconButton(
						onClick = { onProgressClick() },
						modifier = modifier.padding(indicatorHeight / 6)
					) {
						Icon(
							painterResource(downloadState.iconRes),
							"Listen",
							modifier,
							MaterialTheme.colorScheme.onSurface
						)
					}
				}
			}
		}
		else -> {
			// Every state other than DownloadingState uses this same clickable icon, whatever its
			// iconRes.
			IconButton(onClick = { onProgressClick() }, modifier = modifier) {
				Icon(
					painterResource(downloadState.iconRes),
					"Progress",
					modifier,
					MaterialTheme.colorScheme.onSurface
				)
			}
		}
	}
}
