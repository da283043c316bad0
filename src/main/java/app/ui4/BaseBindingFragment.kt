/*
 * Holds a view binding only between view creation and view destruction. onCreateView builds it
 * with the subclass's inflater, onViewCreated passes it to bindView, and onDestroyView clears it.
 */
package app.ui4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class BaseBindingFragment<B : ViewBinding>
@JvmOverloads constructor(args: Bundle? = null): BaseFragment(args) {

    private var _binding: B? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, so subclasses must touch it only
     * inside that window.
     */
    val binding: B
        get() = _binding
                ?: throw RuntimeException("BaseBindingFragment: _binding is null")

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = getBindingInflater().invoke(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding
        _binding = null
    }

    abstract fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> B

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindView(binding)
    }

    abstract fun bindView(binding: B)
}
