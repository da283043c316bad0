package app.books3

import android.widget.Toast
import androidx.lifecycle.Observer
import app.access.Resource
import app.books2.BookGroup
import com.evsanor.pressreader.android.books.BooksCatalogFragment

/** Shows a failed category row's error message as a toast while the books catalog is shown. */
class ErrorToastDisplayer(
    private val fragment: BooksCatalogFragment
) : Observer<Resource.Error<BookGroup>> {
    override fun onChanged(value: Resource.Error<BookGroup>) {
        val context = fragment.context ?: return
        Toast.makeText(context, value.message, Toast.LENGTH_SHORT).show()
    }
}
