/*
 * Shows one article's comment thread in a dialog. The caller must set article before the view is
 * bound, or the dialog closes itself at once. onAttach takes the view model factory from the
 * module registry, and the lazy viewModel delegate uses it. bindView loads the comments and
 * attaches a CommentsListener that calls back into this fragment. On tablets it caps the thread
 * width, and picked image results go to the thread's attachment upload.
 */
package comments

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.billing.tasks.ServiceHolder
import app.di4.SettingsInjector
import app.reader2.Article
import app.ui3.applyTopAndBottomWindowInsets
import app.ui4.BaseDialogBindingFragment
import display.DisplayUtils
import com.evsanor.pressreader.android.databinding.DialogFragmentCommentsThreadBinding
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView
import app.comments.CommentsViewModel as AccountState
import app.di4.ModuleRegistry
import kotlin.math.min

class CommentsDialogFragment : BaseDialogBindingFragment<DialogFragmentCommentsThreadBinding>() {

    /**
     * The factory lambda runs only on first access, so it relies on onAttach having set
     * viewModelProvider first.
     */
    private val viewModel: AccountState by viewModels { viewModelProvider }

    lateinit var viewModelProvider: ViewModelProvider.Factory
    lateinit var article: Article
    var host: Host? = null

    private val newspaperMode by lazy {
        // Falls back to false when there are no arguments or the key is absent.
        arguments?.getBoolean("newspaper_mode") ?: false
    }
    private val commentId by lazy {
        // Null when there are no arguments or no comment key.
        arguments?.getString("comment")
    }

    override fun getBindingInflater() = BindingInflater

    override fun bindView(binding: DialogFragmentCommentsThreadBinding) {
        // With no article there is nothing to load, so the dialog closes without a state-loss
        // check and binding stops here.
        if (!::article.isInitialized) {
            dismissAllowingStateLoss()
            return
        }

        binding.apply {
            binding.root.applyTopAndBottomWindowInsets()
            // Forces creation of the view model
            viewModel
            replyThread.loadComments(ServiceHolder.getService(), article, commentId)
            replyThread.setListener(CommentsListener(this@CommentsDialogFragment))

            if (DisplayUtils.isTablet()) {
                val lp = replyThread.layoutParams
                val maxWidth: Int
                val multiDevice = requireActivity().isInMultiWindowMode
                // Taking the shorter side keeps the same cap in either orientation.
                val screenWidth = DisplayUtils.getScreenSize(requireContext()).let { min(it.x, it.y) }

                if (multiDevice)
                    maxWidth = 600
                else
                    maxWidth = 700

                // If dp(700) is 1400 and dp(32) is 64, a 1536 px short side gives min(1400, 1536)
                // - 64 = 1336 px.
                lp.width = Math.min(DisplayUtils.dp(maxWidth), screenWidth) - DisplayUtils.dp(32)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val imagePickedUri = data?.data
        // A null intent or an intent without data passes null to uploadAttachment.
        binding.replyThread.addCommentView.uploadAttachment(imagePickedUri)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ModuleRegistry.instance?.run {
            // When the registry has no instance, viewModelProvider stays unset.
            viewModelProvider = profileProvider.get()
        }
    }

    interface Host

    object BindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, DialogFragmentCommentsThreadBinding> {
        override fun invoke(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, attachToRoot: Boolean) = DialogFragmentCommentsThreadBinding.inflate(layoutInflater, viewGroup, attachToRoot)
    }
}
