/*
 * Gives dialog fragments the same binding lifecycle: the subclass's inflater builds the binding in
 * onCreateView, bindView receives it once the view exists, and onDestroyView clears it.
 */
package app.ui4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class BaseDialogBindingFragment<B : ViewBinding> : BaseDialogFragment() {

    private var _binding: B? = null

    val binding: B
        get() = _binding
                ?: throw RuntimeException("BaseDialogBindingFragment: _binding is null")

    /**
     * This method is open here, so an override that skips it leaves the binding unset, and the
     * binding read in onViewCreated then throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = getBindingInflater().invoke(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding
        _binding = null
    }

    abstract fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> B

    abstract fun bindView(binding: B)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindView(binding)
    }
}
