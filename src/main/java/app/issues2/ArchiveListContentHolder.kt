package app.issues2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.publications.ui.LoadingItem
import com.evsanor.pressreader.android.hc.R

internal object ArchiveListContentHolder {
    val ArchiveBackLambda: @Composable () -> Unit = {
        Icon(
            imageVector = o0.a_2.a(),
            contentDescription = "Back"
        )
    }

    /**
     * Differs from the other holders' heading only in its fontWeight. copy returns a new style, so
     * the shared style is left unchanged.
     */
    val ArchiveOtherIssuesLambda: @Composable y.f_2.() -> Unit = {
        Text(
            text = d0.f1_2.x(R.string.other_issues),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            color = (r0.q_2.a_6.current as r0.p_2).g,
            style = (r0.r1_2.a_6.current as r0.q1_2).g.copy(fontWeight = n2.o_2.j)
        )
    }

    /**
     * The index is ignored, so every placeholder slot is a LoadingItem.
     */
    val ArchiveEmptyLambda: @Composable LazyGridItemScope.(Int) -> Unit = { LoadingItem() }
}
