/*
 * Hosts the view-based DalraVanBannerView inside Compose, bound to the banner that a DalraVanData
 * carries.
 */
package app.publications.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.items.DalraVanData
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView

/**
 * Binding happens only in factory, so a later dalraVanBanner value does not rebind the existing
 * view.
 */
@Composable
fun DalraVanBanner(modifier: Modifier = Modifier, dalraVanBanner: DalraVanData) = AndroidView(
    factory = { context -> DalraVanBannerView(context).apply { bind(dalraVanBanner.banner) } },
    modifier = modifier
)
