/*
 * Shows an email consent dialog built in code from an image, title, text, a news switch, an offers
 * switch and a continue button. Dependencies come from the app component in onAttach, before the
 * view model is first read. Switch changes go through the two listeners to the view model, and
 * events from the view model's flow, collected while the view is resumed, write a state back onto
 * a switch and show a network error toast.
 */
package app.authorization

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.actions2.ClickHandler
import app.authorization.EmailConsentViewModel.EmailConsentOption
import app.di4.AppContainer
import app.di6.AppComponent
import app.di6.AppComponentImpl
import display.DisplayUtils
import app.factories.AppConfiguration
import app.ui2.ViewBuilder
import app.ui4.BaseDialogFragment
import com.evsanor.pressreader.android.hc.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class EmailConsentFragment : BaseDialogFragment() {

    lateinit var appConfiguration: AppConfiguration

    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Created lazily on first access with viewModelProvider, so it must not be read before
     * onAttach has assigned the factory.
     */
    val viewModel: EmailConsentViewModel by viewModels(factoryProducer = { viewModelProvider })

    /**
     * Kept so view model events can set the checked state; they stay null until onCreateView finds
     * them by the ids given to addSwitch.
     */
    var newsSwitch: CompoundButton? = null
    var offersSwitch: CompoundButton? = null

    /**
     * The same listener instances go to the builder and are re-attached after each programmatic
     * update in onViewCreated.
     */
    val promoListener = PromoSwitchListener(this)
    /**
     * NEWS_KIND is 0, which selects the branch of ToggleSwitchListener that forwards to this
     * fragment's view model.
     */
    val newsListener = app.authorization.ToggleSwitchListener(NEWS_KIND, this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast assumes the holder contains an AppComponentImpl; both fields must be set here
        // because onCreateView reads appConfiguration.
        val component = AppComponent.Holder.component as AppComponentImpl
        viewModelProvider = component.viewModelFactoryProvider.get()
        appConfiguration = component.dependencies.appConfiguration()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = requireContext()
        val builder = ViewBuilder(context)

        val newsTitle: String = context.resources.getString(R.string.news_digest)
        val newsTitleDescription: String = context.resources.getString(R.string.news_digest_description)
        val promoTitle: String = context.resources.getString(R.string.offers_and_promotions)
        // The promo description is a format string filled with the app name.
        val promoTitleDescription: String = String.format(context.resources.getString(R.string.offers_and_promotions_description), context.resources.getString(R.string.app_name))

        // Text and image tint use the on-secondary color when the configuration asks for secondary
        // colors, otherwise on-primary.
        var textColor = if (appConfiguration.appearance.useSecondaryColors) {
            ContextCompat.getColor(context, R.color.colorOnSecondary)
        } else {
            ContextCompat.getColor(context, R.color.colorOnPrimary)
        }

        builder.addImage(res = R.drawable.email_optin, marginBottom = DisplayUtils.dpToPx(20), tint = textColor)
        builder.addTitle(textId = R.string.stay_up_to_date, marginTop = 0, marginBottom = DisplayUtils.dpToPx(10), color = textColor)
        builder.addText(textId = R.string.get_latest_news_updates_and_new_issue_alerts, marginTop = 0, marginBottom = DisplayUtils.dpToPx(30), color = textColor, marginStart = DisplayUtils.dpToPx(35), marginEnd = DisplayUtils.dpToPx(35))
        builder.addSwitch(title = newsTitle, description = newsTitleDescription, marginBottom = DisplayUtils.dpToPx(12), listener = newsListener, id = R.id.email_consent_news_switch, textColor = textColor)
        builder.addSwitch(title = promoTitle, description = promoTitleDescription, marginBottom = DisplayUtils.dpToPx(30), listener = promoListener, id = R.id.email_consent_offers_and_promo_switch, textColor = textColor)
        builder.addButton(textId = R.string.onboarding_continue, marginTop = 0, marginBottom = DisplayUtils.dpToPx(2), onClick = ClickHandler(1, this), id = R.id.btn_yes)

        val layout = builder.container
        newsSwitch = layout.findViewById(R.id.email_consent_news_switch)
        offersSwitch = layout.findViewById(R.id.email_consent_offers_and_promo_switch)

        // The container fills its parent and centers its children vertically over the banner
        // background.
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.background = ContextCompat.getDrawable(context, R.drawable.banner_bg)
        layout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewModel = viewModel

        val viewLifecycleOwner = viewLifecycleOwner

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view lifecycle drops below RESUMED and restarted on
            // the next resume.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Applies each emitted switch state without notifying the listeners, then shows a network error
                viewModel.eventFlow.collectLatest {
                    // Each event destructures into an option and a value; the value is cast to
                    // Boolean, so any other type throws.
                    var (option, isOn) = it
                    when(option) {
                        EmailConsentOption.NEWS -> {
                            newsSwitch?.let {
                                // Removing the listener first keeps this programmatic change from
                                // calling onOptionSelected and sending the state back to the view
                                // model.
                                it.setOnCheckedChangeListener(null)
                                it.isChecked = isOn as Boolean
                                it.setOnCheckedChangeListener(newsListener)
                            }
                        }
                        EmailConsentOption.PROMO -> {
                            offersSwitch?.let {
                                it.setOnCheckedChangeListener(null)
                                it.isChecked = isOn as Boolean
                                it.setOnCheckedChangeListener(promoListener)
                            }
                        }
                    }
                    // The toast follows every event, whichever option it carried.
                    Toast.makeText(activity, AppContainer.instance.appContext.getString(R.string.error_network_error), Toast.LENGTH_LONG).show()
                }
            }
        }

    }

    interface Callback {
        fun onDone()
    }

    companion object {
        const val NEWS_KIND = 0
    }

}
