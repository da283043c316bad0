/*
 * Material 3 top bar in two overloads. The Scaffold overload calls the first with a null scroll
 * behavior, passing onBack as the back action and onOpenNavigation as the search action. Neither
 * icon has a content description.
 */
package app.publications.ui

import androidx.compose.material.ScaffoldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable

/** Catalog top bar: the title, a back button (onMenu) and a search button (onSearch). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchTopAppBar(
    scrollBehavior: TopAppBarScrollBehavior?,
    title: String,
    onMenu: () -> Unit,
    onSearch: () -> Unit,
) {
    // A non-null scrollBehavior lets the bar respond to the content's scrolling. With null, as the
    // Scaffold overload passes, the bar has no scroll behavior.
    TopAppBar(
        title = { Text(title) },
        navigationIcon = {
            IconButton(onClick = onMenu) { Icon(Icons.Filled.ArrowBack, contentDescription = null) }
        },
        actions = {
            IconButton(onClick = onSearch) { Icon(Icons.Filled.Search, contentDescription = null) }
        },
        scrollBehavior = scrollBehavior,
    )
}

/** The same bar for screens built on a Material Scaffold. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchTopAppBar(
    scaffoldState: ScaffoldState,
    title: String,
    onBack: () -> Unit,
    onOpenNavigation: () -> Unit,
) = SearchTopAppBar(null, title, onBack, onOpenNavigation)
