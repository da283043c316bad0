/*
 * Supplies the back-arrow icon as a reusable composable lambda, with a localized content
 * description for accessibility.
 */
package app.publications.ui

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.evsanor.pressreader.android.hc.R

/**
 * Each call returns a new lambda, and the auto-mirrored arrow flips in right-to-left layouts.
 */
internal fun backButtonComposable(): @Composable () -> Unit =
    {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(id = R.string.btn_back),
            modifier = Modifier
        )
    }
