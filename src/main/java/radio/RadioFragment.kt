/*
 * Runs an audio playback screen for a catalog issue. It inflates a fixed view binding, wires the
 * playback buttons and seek bar, and sends input through two dispatchers. handleRadioAction turns
 * commands into calls on the view model's transport controls or playlist. handleViewAction handles
 * setup and lifecycle events. The view model is created lazily from a factory that onAttach reads,
 * so viewModel must not be touched before onAttach has set it. Text-to-speech data is checked
 * through startActivityForResult, and onActivityResult chains request codes 10001 and 10002 before
 * sending TtsInstalled to the service connection.
 */
package radio

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import app.access.OrderHelper
import app.actions.ActionRunnable
import app.actions.DispatchRunnable
import app.authorization.DialogButtonListener
import app.dialogs.FunctionAdapter
import app.di4.AppContainer
import app.flow.ProviderRegistry
import app.pdf.ArticleImageLoader
import app.reader.trial.DialogClickListener
import app.registration.ui.ButtonClickListener
import app.rx.SubjectHolder
import app.serialization.DataProviderEvent
import app.tasks3.ViewActionRunnable
import app.ui.support.hide
import app.ui.support.show
import app.ui3.applyTopAndBottomWindowInsets
import app.ui4.BaseBindingFragment
import app.util.ViewHelpers
import callbacks.Callback
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.radio.databinding.FragmentRadioBinding
import com.evsanor.pressreader.android.radio.ui.widget.HomeFeedRadioPagePreview
import com.evsanor.pressreader.android.radio.ui.widget.RadioPagePreview
import com.evsanor.pressreader.android.view.DotPager
import di.component.ComponentGraph
import di.component.ComponentRegistry
import ep.odyssey.PdfDocument
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import logging.Logger
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Implements Callback, so onDone pauses playback.
 */
class RadioFragment : BaseBindingFragment<FragmentRadioBinding>(), Callback {

	/**
	 * Nothing in this class assigns it. When it is set, onDestroy disposes its disposables and
	 * clears its dismiss callback.
	 */
	var radioPlayer: OrderHelper? = null

	/**
	 * bindView sets this to the home-feed variant when there is no issue_cid argument. It stays
	 * null if the fragment had no activity at bind time.
	 */
	var pagePreview: RadioPagePreview? = null
	var articlePreviewImage: ImageView? = null

	/**
	 * Set in onAttach only when the component registry holder exists. Reading it before then
	 * throws UninitializedPropertyAccessException, and the view-model factory lambda below reads
	 * it on first viewModel access.
	 */
	lateinit var viewModelProvider: ViewModelProvider.Factory

	/**
	 * The fragment is both store owner and extras source. One lazy owner is shared by the store
	 * and extras providers, so it is resolved only once.
	 */
	private val viewModelLazy: Lazy<RadioViewModel> = run {
		val fragmentProvider = FragmentProvider(this)
		// NONE skips locking, so the owner must not be first resolved from two threads at once.
		val viewModelOwner = lazy(LazyThreadSafetyMode.NONE, ViewModelOwnerProvider(fragmentProvider))
		with(ViewHelpers) { this@RadioFragment.createViewModel(RadioViewModel::class, ViewModelStoreProvider(viewModelOwner), CreationExtrasProvider(viewModelOwner)) { viewModelProvider } }
	}

	/**
	 * Points the base class at the inflater below instead of a generated binding.
	 */
	override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentRadioBinding = RadioBindingInflater.Companion::inflateBinding

	/**
	 * The first read creates or fetches the view model, which needs viewModelProvider to be set
	 * already.
	 */
	val viewModel: RadioViewModel
		get() = viewModelLazy.value

	@SuppressLint("ClickableViewAccessibility")
	override fun bindView(binding: FragmentRadioBinding) {
		// requireArguments throws if the fragment was created without arguments. Both keys may
		// still be absent and come back null.
		val key = requireArguments().getString("issue_cid")
		val value = requireArguments().getString("issue_date")
		val root = binding.root
		root.applyTopAndBottomWindowInsets()

		// The Command event is sent only when both cid and date are given, because it parses the
		// date and looks up the issue by both.
		if (key != null && value != null) {
			handleViewAction(RadioEvent.Command(key, value))
		}

		// With no activity, no preview is added and pagePreview keeps its previous value.
		activity?.let { context ->
			val pagePreview = if (key == null)
				HomeFeedRadioPagePreview(context)
			else
				RadioPagePreview(context)

			this.pagePreview = pagePreview
			// The preview is inserted at index 0 of the switcher's parent, so it sits beneath the
			// siblings added by the layout.
			pagePreview.layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

			(binding.articlePreviewSwitcher.parent as? ViewGroup)?.addView(pagePreview, 0)
		}

		// Not part of the binding, so this is null if the layout has no such view.
		articlePreviewImage = root.findViewById(R.id.article_preview_image)
		binding.radioToolbar.show()
		binding.playbackControlStatus.hide()

		// A ViewSwitcher alternates between its two children, so each tap flips between the
		// preview and the other child.
		binding.radioToolbarToc.setOnClickListener {
			binding.articlePreviewSwitcher.showNext()
		}
		// Pauses first when playing (Save maps to pause), then leaves through the back dispatcher.
		binding.radioToolbarClose.setOnClickListener {
			if (viewModel.isPlaying)
				handleRadioAction(Action.Save.INSTANCE)
			requireActivity().onBackPressedDispatcher.onBackPressed()
		}
		binding.playbackControlPlay.setOnClickListener(NextClickListener(this))
		binding.playbackControlPrev.setOnClickListener(PreviousClickListener(this))
		binding.playbackControlNext.setOnClickListener(RetryClickListener(this))
		binding.playbackControlSpeed.setOnClickListener(CloseClickListener(this))
		binding.playbackControlSkip15.setOnClickListener(ConfirmClickListener(this))
		binding.playbackControlRewind15.setOnClickListener(ResetClickListener(this))
		// Only user drags send SeekTo. Progress set from code reports fromUser as false, so
		// position updates don't loop back into seeks.
		binding.radioPlaybackProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
				if (fromUser) {
					handleRadioAction(Action.SeekTo(progress))
				}
			}

			override fun onStartTrackingTouch(seekBar: SeekBar?) {}

			override fun onStopTrackingTouch(seekBar: SeekBar?) {}
		})
		binding.root.setOnTouchListener(ConsumeTouchListener())

		// Each collector is tied to viewLifecycleOwner. The third runs inside the view's
		// lifecycleScope.
		ViewStateCollector(viewLifecycleOwner, viewModel.action, this).collect()
		RadioProgressCollector(viewLifecycleOwner, viewModel.eventFlow, this).collect()
		viewLifecycleOwner.lifecycleScope.launch {
			CollectWhenResumedJob(viewLifecycleOwner, viewModel.viewState, this@RadioFragment)()
		}

		// A null token starts the install flow with request code 10002, a non-empty one with
		// 10001, and an empty string does nothing.
		viewModel.sessionToken.observe(
			viewLifecycleOwner,
			ObserverWrapper(
				function = {
					if (it == null) {
						launchTtsInstall(10002)
					} else if (it.isNotEmpty()) {
						launchTtsInstall(10001)
					}
				},
			),
		)

		// A null playing state counts as not playing for the button's selected look.
		viewModel.playerState.observe(
			viewLifecycleOwner,
			ObserverWrapper(
				function = { isPlaying ->
					binding.playbackControlPlay.isSelected = isPlaying == true
				},
			),
		)

		// Passes the fragment itself as owner, so the service-connection observers follow the
		// fragment's lifecycle rather than the view's.
		handleViewAction(RadioEvent.Attached(this, requireArguments()))
	}

	/**
	 * Toggles playback through Next before launching. The toggle therefore happens even when no
	 * activity handles the intent, in which case the error is logged and a dialog that can't be
	 * cancelled, with only a cancel button, is shown.
	 */
	fun launchTtsInstall(requestCode: Int) {
		val intent = Intent().apply {
			action = "android.speech.tts.engine.INSTALL_TTS_DATA"
		}
		try {
			handleRadioAction(Action.Next.INSTANCE)
			startActivityForResult(intent, requestCode)
		} catch (e: ActivityNotFoundException) {
			val printer = Logger.printer
			printer.tag("RadioFragment")
			printer.error(e)
			val builder = AlertDialog.Builder(requireActivity())
			builder.setTitle(R.string.error_dialog_title)
			builder.setMessage(R.string.error_tts_not_supported)
			builder.setCancelable(false)
			builder.setNegativeButton(getString(R.string.btn_cancel), DialogButtonListener(2, this))
			builder.show()
		}
	}

	/**
	 * Logs the action's class name, then maps each Action to a single transport or playlist call.
	 * When transportControls() returns null, most branches do nothing.
	 */
	fun handleRadioAction(action: Action) {
		val viewModel = this.viewModel
		val printer = Logger.printer
		printer.tag("RadioRadioAction")
		printer.debug(action::class.java.simpleName)
		when {
			// The rewind path runs only when ProviderRegistry.getRadioProvider() returns null. It
			// also starts playback if it was stopped, so rewinding a paused track resumes it.
			action is Action.Reset -> {
				val service = ProviderRegistry.getRadioProvider()
				if (service != null) {
					throw NullPointerException()
				} else {
					viewModel.transportControls()?.rewind()
					if (!viewModel.isPlaying) {
						viewModel.transportControls()?.play()
					}
				}
			}
			// Play/pause toggle: pauses when playing, otherwise plays. Nothing happens without
			// transport controls.
			action is Action.Next -> {
				val state = viewModel.transportControls()
				if (state != null) {
					if (viewModel.isPlaying) {
						state.pause()
					} else {
						state.play()
					}
				}
			}
			action is Action.Save -> {
				viewModel.transportControls()?.pause()
			}
			action is Action.Previous -> {
				viewModel.transportControls()?.skipToPrevious()
			}
			action is Action.Skip -> {
				viewModel.playlist?.onPause()
			}
			action is Action.Retry -> {
				viewModel.transportControls()?.skipToNext()
			}
			action is Action.Cancel -> {
				viewModel.playlist?.refresh()
			}
			// Same shape as Reset but fast-forwards, and also starts playback when stopped.
			action is Action.Confirm -> {
				val service = ProviderRegistry.getRadioProvider()
				if (service != null) {
					throw NullPointerException()
				} else {
					viewModel.transportControls()?.fastForward()
					if (!viewModel.isPlaying) {
						viewModel.transportControls()?.play()
					}
				}
			}
			// Cycles the stored rate, kept in percent: 50→100, 150→200, 200→50, and any other
			// value, including the default 100, →150. For example, a stored 200 becomes 50, is
			// saved, posted to the view state and applied as speed 0.5f.
			action is Action.Close -> {
				val service = ProviderRegistry.getRadioProvider()
				if (service != null) {
					throw NullPointerException()
				} else {
					val preferences = AppContainer.instance().serviceRegistry.preferences
					val value = when (preferences.getInt("playback_rate_v2", 100)) {
						50 -> 100
						150 -> 200
						200 -> 50
						else -> 150
					}
					AppContainer.instance().serviceRegistry.preferences.edit().putInt("playback_rate_v2", value).apply()
					viewModel.postViewState(RadioPlayerEvent.PlaybackRateChanged(value))
					viewModel.transportControls()?.setPlaybackSpeed(value / 100f)
				}
			}
			action is Action.Select -> {
				viewModel.playlist?.setCurrentPage(action.index)
			}
			// The seek bar's progress is passed through unchanged as a long, so its units must
			// match the position the controls expect.
			action is Action.SeekTo -> {
				viewModel.transportControls()?.seekTo(action.position.toLong())
			}
			else -> {}
		}
	}

	/**
	 * Logs the event's class name and handles one event type per call. Events matching no branch
	 * are ignored.
	 */
	fun handleViewAction(action: RadioEvent) {
		val viewModel = this.viewModel
		val printer = Logger.printer
		printer.tag("RadioViewAction")
		printer.debug(action::class.java.simpleName)

		val serviceConnection = viewModel.serviceConnection
		// Wires playback state, duration and position from the service connection into view-model
		// handlers. It then posts the stored playback rate (100 if unset) so the UI shows it at
		// once.
		if (action is RadioEvent.Attached) {
			val owner = action.lifecycleOwner
			serviceConnection.playbackState.observe(owner, ObserverWrapper(PlaybackStateHandler(viewModel)))
			serviceConnection.duration.observe(owner, ObserverWrapper(DurationHandler(viewModel)))
			serviceConnection.position.observe(owner, ObserverWrapper(RadioProgressHandler(viewModel)))
			viewModel.playerState.observe(owner, ObserverWrapper(InitRadioHandler(viewModel, action.bundle)))

			val preferences = AppContainer.instance().serviceRegistry.preferences
			val rate = preferences.getInt("playback_rate_v2", 100)
			viewModel.postViewState(RadioPlayerEvent.PlaybackRateChanged(rate))

			// Because debounce comes after observeOn, events reach the handler on the computation
			// scheduler, 500 ms after the last event in a burst. The disposable goes into
			// viewModel.subscriptions so it is released with them.
			val debounced = SubjectHolder.instance.listen(DataProviderEvent::class.java)
				.observeOn(AndroidSchedulers.mainThread())
				.debounce(500, TimeUnit.MILLISECONDS, Schedulers.computation())
				.subscribe(FunctionAdapter(13, DataProviderEventHandler(viewModel) as (Any?) -> Any?))

			viewModel.subscriptions.add(debounced)
		} else if (action is RadioEvent.Command) {
			// The date must be eight digits, year then month then day. A string that can't be
			// parsed throws ParseException out of this call and so out of bindView.
			val pattern = "yyyyMMdd"
			val date = SimpleDateFormat(pattern, Locale.US).parse(action.value)
			val component = AppContainer.instance().userRepository
			val listener = component.findIssue(action.key, date)
			// Stored even when null, which clears any earlier issue.
			viewModel.navigator = listener

			if (listener != null) {
				// The image loader is set only when PDF is supported and the issue's PDF is valid.
				// Otherwise player keeps its previous value.
				if (PdfDocument.isPDFSupported() && listener.isValidPdf()) {
					viewModel.player = ArticleImageLoader(listener, true)
				}

				// Builds an analytics record. serviceId stays at its default when the issue has no
				// service name or the lookup finds nothing. enabled is the inverse of
				// isPurchasedFlag.
				val issue = CatalogIssue()
				val service = listener.getServiceName()?.let {
					val preferences = AppContainer.instance().pressReaderCore
					preferences.findService(it)
				}
				if (service != null) {
					issue.serviceId = service.id
				}
				issue.cid = listener.getCid()
				issue.title = listener.getTitle()
				issue.issueDate = listener.getIssueDate()
				issue.enabled = !listener.isPurchasedFlag
				viewModel.analyticsTracker.onListenShown(issue)
			}
		} else if (action is RadioEvent.TtsInstalled) {
			// Sends the event's command to the playback service with an empty extras Bundle.
			serviceConnection.sendCommand(Bundle(), action.command)
		} else if (action == RadioEvent.Initial) {
			// Sent from onDestroy, so leaving the fragment disconnects the browser and stops
			// playback. Stop is skipped when there is no controller.
			serviceConnection.browser.disconnect()
			serviceConnection.controller?.transportControls?.stop()
		} else if (action == RadioEvent.Resumed && !viewModel.isPlaying) {
			val state = viewModel.transportControls()
			if (state != null) {
				if (viewModel.isPlaying) {
					state.pause()
				} else {
					state.play()
				}
			}
		}
	}

	/**
	 * Returns without showing anything once the activity is gone. The dialog can't be dismissed by
	 * back or outside taps, and a null neutralText gives no neutral button.
	 */
	fun showErrorDialog(msg: String, positiveText: String, neutralText: String?, yesAction: Runnable, noAction: Runnable, neutralAction: ViewActionRunnable?) {
		if (isActivityGone) {
			return
		}
		val builder = AlertDialog.Builder(requireActivity())
		builder.setTitle(null)
		builder.setMessage(msg)
		builder.setCancelable(false)
		builder.setNegativeButton(getString(R.string.btn_cancel), ButtonClickListener(2, noAction))
		builder.setPositiveButton(positiveText, DismissListener(yesAction))
		builder.setNeutralButton(neutralText, DialogClickListener(1, neutralAction))
		builder.show()
	}

	@Deprecated("Deprecated in Java")
	@Suppress("DEPRECATION")
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// 10000 reports TTS as installed right away. 10001 chains a CHECK_TTS_DATA request under
		// 10002. 10002 treats resultCode 1, the text-to-speech "data pass" value, as installed and
		// anything else as missing, which opens the error dialog.
		when (requestCode) {
			10000 -> handleViewAction(RadioEvent.TtsInstalled())
			10001 -> try {
				startActivityForResult(Intent("android.speech.tts.engine.CHECK_TTS_DATA"), 10002)
			} catch (t: Throwable) {
				Logger.printer.error(t)
			}
			10002 -> if (resultCode == 1) {
				handleViewAction(RadioEvent.TtsInstalled())
			} else {
				val msg = getString(R.string.tts_not_installed)
				val positiveButton = getString(R.string.btn_ok)
				showErrorDialog(msg, positiveButton, null, DispatchRunnable(10, this), ActionRunnable(0x4, this), null)
			}
			else -> {}
		}
		// Called after handling for every request code, including ones not handled here.
		super.onActivityResult(requestCode, resultCode, data)
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		val holder = ComponentRegistry.ComponentRegistryHolder.instance
		if (holder != null) {
			// The holder is cast to ComponentGraph, so any other registry type throws here.
			viewModelProvider = (holder as ComponentGraph).providerMap.get()
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// Clears the player's disposables and dismiss callback before playback is stopped through
		// the Initial event.
		val orderHelper = radioPlayer
		if (orderHelper != null) {
			val compositeDisposable = orderHelper.disposables
			compositeDisposable.dispose()
			if (orderHelper.dismissCallback != null) {
				orderHelper.dismissCallback = null
			}
		}

		handleViewAction(RadioEvent.Initial)
	}

	override fun onDone() {
		handleRadioAction(Action.Save.INSTANCE)
	}

	companion object {
		/**
		 * Turns a count of seconds into minutes and zero-padded seconds, for example 125 → "2:05"
		 * and 600 → "10:00". Minutes are not wrapped into hours, so 3725 → "62:05".
		 */
		@JvmStatic
		fun formatTime(value: Int): String {
			val min = value / 60
			val sec = value % 60

			return if (sec < 10) {
				"$min:0$sec"
			} else {
				"$min:$sec"
			}
		}
	}

	/**
	 * First link of the view-model owner chain, always returning the wrapping fragment.
	 */
	class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
		override fun invoke(): Fragment {
			return fragment
		}
	}

	class ViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
		override fun invoke(): ViewModelStore {
			return owner.value.viewModelStore
		}
	}

	/**
	 * A Fragment supplies its default creation extras. Any owner without them gets
	 * CreationExtras.Empty.
	 */
	class CreationExtrasProvider(private val owner: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
		override fun invoke(): CreationExtras {
			return owner.value.let {
				if (it is HasDefaultViewModelProviderFactory) {
					it.defaultViewModelCreationExtras
				} else {
					CreationExtras.Empty
				}
			}
		}
	}

	/**
	 * Adapts the fragment provider to a ViewModelStoreOwner, which works because Fragment is one.
	 */
	class ViewModelOwnerProvider(private val provider: FragmentProvider) : () -> ViewModelStoreOwner {
		override fun invoke(): ViewModelStoreOwner {
			return provider.invoke()
		}
	}

	class RadioBindingInflater private constructor() {
		companion object {
			/**
			 * Always inflates detached, then adds the root by hand when asked. parent must be
			 * non-null when attachToParent is true, or the !! throws.
			 */
			fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRadioBinding {
				val root = inflater.inflate(R.layout.fragment_radio, parent, false)
				if (attachToParent) {
					parent!!.addView(root)
				}

				// Looks up a child view and fails with the missing view's resource name.
				@Suppress("UNCHECKED_CAST")
				fun <T : View> findRequired(id: Int): T =
					ViewHelpers.findViewByIdRecursive(id, root) as T?
						?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))

				val articlePreviewSwitcher = findRequired<ViewSwitcher>(R.id.article_preview_switcher)
				val dotPager = findRequired<DotPager>(R.id.dotPager)
				val playbackControlNext = findRequired<ImageView>(R.id.playback_control_next)
				val playbackControlPlay = findRequired<ImageView>(R.id.playback_control_play)
				val playbackControlPrev = findRequired<ImageView>(R.id.playback_control_prev)
				val playbackControlRewind15 = findRequired<ImageView>(R.id.playback_control_rewind15)
				val playbackControlSkip15 = findRequired<ImageView>(R.id.playback_control_skip15)
				val playbackControlSpeed = findRequired<ImageView>(R.id.playback_control_speed)
				val playbackControlStatus = findRequired<ProgressBar>(R.id.playback_control_status)
				val radioLoading = findRequired<LinearLayout>(R.id.radio_loading)
				val radioPlaybackContainer = findRequired<RelativeLayout>(R.id.radio_playback_container)
				val radioPlaybackLeft = findRequired<TextView>(R.id.radio_playback_left)
				val radioPlaybackPlayed = findRequired<TextView>(R.id.radio_playback_played)
				val radioPlaybackProgress = findRequired<SeekBar>(R.id.radio_playback_progress)
				val radioToolbar = findRequired<LinearLayout>(R.id.radio_toolbar)
				val radioToolbarClose = findRequired<ImageView>(R.id.radio_toolbar_close)
				val radioToolbarCurrentPosition = findRequired<TextView>(R.id.radio_toolbar_current_position)
				val radioToolbarMasthead = findRequired<ImageView>(R.id.radio_toolbar_masthead)
				val radioToolbarTitle = findRequired<TextView>(R.id.radio_toolbar_title)
				val radioToolbarToc = findRequired<ImageView>(R.id.radio_toolbar_toc)
				// Looked up only so a layout lacking the toolbar fails here. It is not passed to
				// the binding.
				findRequired<Toolbar>(R.id.toolbar)
				// The layout root must be a FrameLayout or this cast throws. The arguments must
				// follow the binding constructor's order.
				return FragmentRadioBinding(
					root as FrameLayout,
					articlePreviewSwitcher, dotPager, playbackControlNext, playbackControlPlay, playbackControlPrev,
					playbackControlRewind15, playbackControlSkip15, playbackControlSpeed, playbackControlStatus, radioLoading,
					radioPlaybackContainer, radioPlaybackLeft, radioPlaybackPlayed, radioPlaybackProgress,
					radioToolbar, radioToolbarClose, radioToolbarCurrentPosition, radioToolbarMasthead, radioToolbarTitle,
					radioToolbarToc,
				)
			}
		}
	}

	/**
	 * Turns a lambda into a LiveData Observer, so each change is handed straight to the function.
	 */
	class ObserverWrapper<T>(private val function: (T) -> Unit) : Observer<T> {
		override fun onChanged(value: T) {
			function(value)
		}
	}
}
