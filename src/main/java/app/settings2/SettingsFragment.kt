/*
 * Builds the settings screen from up to six sections of one inflated layout and wires each row to
 * the view model's settings, dialogs, permissions and intents. onAttach pulls the view model
 * factory and helpers from the dependency graph first, because the viewModel delegate and the
 * storage dialog both read them. bindView then starts collecting navigation and settings events
 * and, using the mode from the arguments, calls one or all of the show…Settings methods; each
 * method decides its section's visibility and binds its rows. SettingsBindingInflater finds every
 * row by id inside its own section view and builds the nested bindings. RapidClickGuard and
 * RapidClickAction keep click times in the view model and unlock the debug section after quick
 * taps on the version row.
 */
package app.settings2

import adapters.StoragePathAdapter
import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.settings.SettingsMenuFragment
import app.ui4.BaseBindingFragment
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.evsanor.pressreader.android.hc.R
import app.access.DebugCommandDialogListener
import app.access.StorageUtils
import app.factories.AppConfiguration
import app.di4.AppContainer
import databinding.FragmentSettingsAllBinding
import display.DisplayUtils
import events.EventRegistry as SettingsComponent
import app.di4.AppComponentImpl as SettingsComponentImpl
import app.dialogs3.CacheClearClickListener
import feedback.SendLogsClickListener
import helpers.SettingsDataHelper
import helpers.SettingsStorageHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import menu.MenuItem2
import app.permission.PermissionHelper
import permission.requestMissingPermissions
import storage.StoragePathItem
import app.cleanup.openAppSettings
import theme.ThemeHelper
import utils.FileUtils
import app.ui.support.hide
import app.ui.support.show
import java.io.File
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView
import app.util.ViewHelpers
import databinding.SectionDebugBinding
import databinding.SectionGeneralBinding
import databinding.SectionHotspotBinding
import databinding.SectionInfoBinding
import databinding.SectionPublishersBinding
import databinding.SectionReadingBinding
import kotlin.math.abs

/**
 * Settings screen. The sections shown depend on the [SettingsMode2] passed in the arguments.
 */
class SettingsFragment : BaseBindingFragment<FragmentSettingsAllBinding>() {
	/**
	 * Chooses what bindView sets up: All runs every show…Settings method and leaves the header
	 * title empty, while each other value runs one method, hides that section's own title and sets
	 * a fixed header title.
	 */
	enum class SettingsMode2 {
		All,
		General,
		Reading,
		HotSpot,
		Information,
		ForPublisher,
		Debug
	}

	/**
	 * Set in onAttach from the component's context and settings repository; the storage path
	 * dialog reads its context and the repository's cacheDir.
	 */
	lateinit var settingsStorageHelper: SettingsStorageHelper
	lateinit var storageHelper: SettingsDataHelper

	/**
	 * Assigned in onAttach, which must run before viewModel is first read, because the viewModels
	 * delegate asks this factory when it creates the view model.
	 */
	lateinit var viewModelProvider: ViewModelProvider.Factory

	lateinit var themeHelper: ThemeHelper
	lateinit var permissionHelper: PermissionHelper

	/**
	 * Every fragment instance shares the one inflater held in the companion of
	 * SettingsBindingInflater.
	 */
	override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentSettingsAllBinding =
		SettingsBindingInflater.instance

	/**
	 * The view model outlives view recreation, so state kept in it, such as the click times used
	 * by RapidClickGuard, carries across a rebuilt view.
	 */
	val viewModel: SettingsViewModel by viewModels { viewModelProvider }
	/**
	 * getSerializable yields a Serializable?, and a missing argument falls back to All; a value
	 * that is not one of the enum constants matches no branch in bindView, so no section is set
	 * up.
	 */
	private val settingsMode by lazy {
		arguments?.getSerializable(
			"settings_mode"
		) ?: SettingsMode2.All
	}

	/**
	 * The two collectors run in the view lifecycle's scope, so they stop when the view is
	 * destroyed and restart with each new view.
	 */
	override fun bindView(binding: FragmentSettingsAllBinding) {
		val navigationOwner = viewLifecycleOwner
		navigationOwner.lifecycleScope.launch {
			viewModel.navigationItems.collectNavigationItems(
				navigationOwner,
				this@SettingsFragment
			)
		}
		val eventsOwner = viewLifecycleOwner
		eventsOwner.lifecycleScope.launch {
			viewModel.settingsEvents.collectSettingsEvents(
				eventsOwner,
				this@SettingsFragment
			)
		}

		// In All mode sections keep their titles and dividers; the single-section modes hide the
		// title, and most of them hide the divider too, before binding.
		when (settingsMode) {
			SettingsMode2.All -> {
				showGeneralSettings()
				showReadingSettings()
				showHotspotSettings()
				showInformationSettings()
				showPublisherSettings()
				showDebugSettings()
				viewModel.header.title = ""
			}

			SettingsMode2.General -> {
				binding.sectionGeneral.tvTitle.hide()
				showGeneralSettings()
				viewModel.header.title = "General"
			}

			SettingsMode2.Reading -> {
				binding.sectionReading.tvTitle.hide()
				binding.sectionReading.divider.hide()
				showReadingSettings()
				viewModel.header.title = "Reading"
			}

			SettingsMode2.HotSpot -> {
				binding.sectionHotspot.tvTitle.hide()
				binding.sectionHotspot.divider.hide()
				showHotspotSettings()
				viewModel.header.title = "HotSpot"
			}

			SettingsMode2.Information -> {
				binding.sectionInfo.tvTitle.hide()
				binding.sectionInfo.divider.hide()
				showInformationSettings()
				viewModel.header.title = "Information"
			}

			SettingsMode2.ForPublisher -> {
				binding.sectionPublishers.tvTitle.hide()
				binding.sectionPublishers.divider.hide()
				showPublisherSettings()
				viewModel.header.title = "ForPublisher"
			}

			SettingsMode2.Debug -> {
				binding.sectionDebug.tvTitle.hide()
				showDebugSettings()
				viewModel.header.title = "Debug"
			}
        }
    }

    /**
     * Hides the whole section and binds nothing unless the debug flag is set; RapidClickAction
     * sets that flag and then calls this method again to reveal the section.
     */
    fun showDebugSettings() {
        if (!viewModel.settings.isDebugEnabled) {
            binding.sectionDebug.container.visibility = View.GONE
            return
        }

        with(binding.sectionDebug) {
            container.visibility = View.VISIBLE

            // The service name row is enabled only while the custom service checkbox below is on;
            // the checkbox listener keeps both in step.
            itemServiceName.isSettingEnabled = viewModel.settings.isMetered
            itemServiceName.description = viewModel.serviceSelector.currentServiceName()
            itemServiceName.setItemClickListener {
                activity?.let { activity ->
                    val builder =
                        AlertDialog.Builder(
                            activity,
                            R.style.Theme_Pressreader_Info_Dialog_Alert
                        )
                    val entries = viewModel.serviceSelector.serviceNames().toTypedArray()
                    builder.setTitle(R.string.service_name)
                    // Selecting an item applies it right away and leaves the dialog open, since
                    // single-choice items do not dismiss it; an index of -1 is ignored.
                    builder.setSingleChoiceItems(
                        entries, viewModel.serviceSelector.selectedServiceIndex()
                    ) { _, value ->
                        if (value != -1) viewModel.serviceSelector.selectService(
                            value
                        )
                    }
                    builder.setNegativeButton(
                        R.string.btn_cancel
                    ) { dialog, _ -> dialog.dismiss() }
                    builder.create().show()
                }
            }

            // Turning the checkbox on or off writes isMetered and enables or disables the service
            // name row to match.
            itemCustomService.isChecked = viewModel.settings.isMetered
            itemCustomService.setCheckBoxChangedListener { isChecked ->
                viewModel.settings.isMetered = isChecked
                itemServiceName.isSettingEnabled = isChecked
            }

            itemRefreshSession.setItemClickListener {
                viewModel.settings.refreshSession()
                Toast.makeText(activity, "Done", Toast.LENGTH_SHORT).show()
            }
            itemResetSession.setItemClickListener { viewModel.settings.clearSession() }
            itemResetCache.setItemClickListener { viewModel.settings.clearCache() }
            // The typed text is not read here; the EditText itself goes to
            // DebugCommandDialogListener, which runs when OK is pressed.
            itemInternalCommand.setItemClickListener {
				activity?.let { activity ->
					val editText = EditText(context)
					val builder =
						AlertDialog.Builder(
							activity,
							R.style.Theme_Pressreader_Info_Dialog_Alert
						)
					builder.setTitle("Command")
					builder.setView(editText)
					builder.setPositiveButton(
						R.string.btn_ok,
						DebugCommandDialogListener(1, editText, this@SettingsFragment)
					)
					builder.create().show()
				}
            }

			// Shown only on tablets that are not e-ink devices; on other devices the row keeps
			// whatever visibility the layout gives it.
			if (DisplayUtils.isTablet && !AppContainer.instance.appInfo.device.isEink) {
				itemMockEink.show()
                itemMockEink.isChecked = viewModel.settings.isMockEinkEnabled()
				itemMockEink.setCheckBoxChangedListener { isChecked ->
					viewModel.settings.setMockEinkEnabled(isChecked)
				}
            }
        }
    }

    fun showGeneralSettings() {
        with(binding.sectionGeneral) {
            container.visibility = View.VISIBLE
            // The start screen row applies only when the app has more than one title; for a single
            // title it is hidden.
            if (!viewModel.isSingleTitle) {
                // startScreens holds string resource ids indexed by the stored start screen; an
                // index outside the list, for example 5 with three entries, falls back to the
                // library label.
                itemStartScreen.description = getString(
                    viewModel.startScreens.getOrNull(viewModel.settings.getStartScreen())
                        ?: R.string.navigation_my_library
                )

                itemStartScreen.setItemClickListener {
					activity?.let { activity ->
						val builder =
							AlertDialog.Builder(
								activity,
								R.style.Theme_Pressreader_Info_Dialog_Alert
							)
						val entries = viewModel.startScreens.map { getString(it) }.toTypedArray()
						builder.setTitle(R.string.select_start_screen)
						// The checked entry comes from getStartScreenPosition, a separate call
						// from the getStartScreen value used for the description, and a tap saves
						// the new position right away.
						builder.setSingleChoiceItems(
							entries, viewModel.settings.getStartScreenPosition()
						) { _, value ->
							viewModel.settings.setStartupScreen(
								value
							)
						}
						builder.create().show()
					}
                }
            } else {
                itemStartScreen.visibility = View.GONE
            }

            if (viewModel.showTips) {
                itemTips.setItemClickListener {
					activity?.let { activity ->
						val builder =
							AlertDialog.Builder(
								activity,
								R.style.Theme_Pressreader_Info_Dialog_Alert
							)
						// With a single title the dialog title names the app through the formatted
						// string; otherwise the plain tips title is used.
						builder.setTitle(
							if (viewModel.isSingleTitle)
								getString(
									R.string.pref_tips_formatted, viewModel.settings.getAppTitle()
								)
							else
								getString(R.string.pref_tips)
						)
						builder.setMessage(R.string.dlg_show_tips)
						builder.setPositiveButton(
							R.string.btn_yes,
							CleanupNowClickListener(this@SettingsFragment)
						)
						builder.setNegativeButton(
							R.string.btn_no,
							NoClickListener()
						)
						builder.create().show()
					}
                }
            } else {
                itemTips.visibility = View.GONE
            }

            if (viewModel.showCleanup) {
                val archiveNumber = viewModel.settings.getKeepBackIssues()
                // Any value below 1 (0 or negative) means issues are never removed and is shown
                // with the "never" label.
                itemRemoveIssues.description = if (archiveNumber < 1)
                    getString(R.string.cleanup_never)
                else
                    getString(R.string.keep_back_issues, archiveNumber)

                itemRemoveIssues.setItemClickListener {
					activity?.let { activity ->
						val values =
							(listOf(getString(R.string.cleanup_never)) + viewModel.cleanupPeriods.map {
								getString(R.string.keep_back_issues, it)
							})
								.toTypedArray()
						val builder =
							AlertDialog.Builder(
								activity,
								R.style.Theme_Pressreader_Info_Dialog_Alert
							)
						builder.setTitle(R.string.pref_cleanup)
						// "Never" sits at index 0 and each cleanup period follows, so the checked
						// index is the period's position plus 1; with periods [1, 3, 5] and a
						// stored 3 that is 1 + 1 = 2, and a stored value not in the list gives -1
						// + 1 = 0, which checks "never".
						builder.setSingleChoiceItems(
							values,
							viewModel.cleanupPeriods.indexOf(
								viewModel.settings.getKeepBackIssues()
							) + 1,
							CleanupPeriodClickListener(this@SettingsFragment)
						)
						builder.create().show()
					}
                }
            } else {
                itemRemoveIssues.visibility = View.GONE
            }

            if (viewModel.showStoragePath) {
                updateStoragePathDescription()
                itemStoragePath.setItemClickListener {
					activity?.let { activity ->
						val helper = settingsStorageHelper
						val options = ArrayList<MenuItem2>()
						val paths = ArrayList<StoragePathItem>()

						// Starts as the app data directory and is replaced by the repository's
						// cache directory when one is set; the replaced value decides which row is
						// marked as selected.
						var defaultStoragePath = StorageUtils.getDataDirectory(true)
						val context = helper.context
						val label = context.getString(R.string.default_storage)
						val defaultStorageSettings =
							StoragePathItem(defaultStoragePath, defaultStoragePath, label)
						// The default entry is added first and flagged, so the enable rule further
						// down is never applied to it.
						defaultStorageSettings.isDefault = true
						paths.add(defaultStorageSettings)

						val externalFilesDirs = context.getExternalFilesDirs(null)
						if (externalFilesDirs != null) {
							// Only external directories that exist in the array and report more
							// than 0 bytes free are offered, each with the cache folder name added
							// to its path.
							for (externalPath in externalFilesDirs) {
								if (externalPath != null && StorageUtils.getSpaceBytes(
										externalPath,
										false
									) > 0L
								) {
									val path = File(externalPath, StorageUtils.cacheFolderName)
									paths.add(
										StoragePathItem(
											path,
											externalPath,
											externalPath.absolutePath
										)
									)
								}
							}
						}

						val settingsDirectory = helper.settingsRepository.cacheDir
						if (settingsDirectory != null) {
							paths.add(
								StoragePathItem(
									settingsDirectory,
									settingsDirectory,
									settingsDirectory.absolutePath
								)
							)
							defaultStoragePath = settingsDirectory
						}

						// distinct removes entries that are equal, for example the repository
						// cache directory when it is one of the paths already added.
						val storageItems = paths.distinct().toMutableList()
						val parentPath = defaultStoragePath

						val storagePath = StoragePathItem(
							parentPath,
							parentPath,
							parentPath.absolutePath
						)

						for (storageItem in storageItems) {
							// The call with false gives the value shown as free and the call with
							// true the value shown as total; the subtitle is set only when both
							// are positive.
							val freeSpace1 = StorageUtils.getSpaceBytes(storageItem.directory, false)
							val directory = storageItem.directory
							val totalSpace1 = StorageUtils.getSpaceBytes(directory, true)
							val menuItem = MenuItem2()
							menuItem.item = storageItem
							// A row is marked selected when its item equals one built from the
							// current storage directory.
							menuItem.isSelected = storagePath == storageItem
							if (freeSpace1 > 0 && totalSpace1 > 0) {
								menuItem.subtitle = context.getString(
									R.string.free_of_total,
									FileUtils.formatSize(freeSpace1), FileUtils.formatSize(totalSpace1)
								)
							}
							menuItem.title = storageItem.label
							if (!storageItem.isDefault) {
								// needs at least 100 MB free and a readable, writable directory
								menuItem.enabled =
									freeSpace1 >= 104857600L && directory.exists() && directory.canRead() && directory.canWrite()
							}
							options.add(menuItem)
						}

						val items = options.distinctBy { it.isSelected }
						val adapter = StoragePathAdapter(activity)
						adapter.items = items
						adapter.notifyDataSetChanged()

						val builder =
							AlertDialog.Builder(
								activity,
								R.style.Theme_Pressreader_Info_Dialog_Alert
							)
						builder.setTitle(R.string.data_storage_path)
						// StoragePathClickListener receives the adapter as well as the fragment,
						// so the tap handler works with the same adapter the dialog lists.
						builder.setAdapter(adapter, StoragePathClickListener(adapter, this@SettingsFragment))
						builder.setNegativeButton(
							R.string.btn_cancel
						) { dialog, _ -> dialog.dismiss() }
						builder.create().show()
					}
                }
            } else {
                itemStoragePath.visibility = View.GONE
            }

            with(viewModel) {
                // The initial state comes from the view model, but changes are written straight to
                // settings.
                itemAutoDownload.isChecked = isAutoDownloadEnabled
                itemAutoDownload.setCheckBoxChangedListener { x -> settings.setAutoDownloadEnabled(x) }

                if (showDelivery) {
                    itemDelivery.isChecked = settings.isDeliveryEnabled()
                    itemDelivery.setCheckBoxChangedListener { x -> settings.setDeliveryEnabled(x) }
                } else itemDelivery.visibility = View.GONE

                if (!hideInternalStorage) {
                    itemInternalStorage.isChecked = settings.isInternalStorageEnabled()
                    itemInternalStorage.setCheckBoxChangedListener { x -> settings.setInternalStorageEnabled(x) }
                } else itemInternalStorage.visibility = View.GONE

                // The accordion row is offered only on tablets whose activity also holds a
                // SettingsMenuFragment; in every other case it is hidden.
                val fragments = activity?.supportFragmentManager?.fragments
                val menuFragment = fragments?.firstOrNull { it is SettingsMenuFragment }
                if (DisplayUtils.isTablet && menuFragment != null) {
                    itemAccordion.isChecked = settings.isAccordionEnabled()
                    itemAccordion.setCheckBoxChangedListener { x -> settings.setAccordionEnabled(x) }
                } else itemAccordion.visibility = View.GONE
            }

            if (viewModel.settings.isDataManagementAvailable()) {
				itemDataManagement.setItemClickListener {
					activity?.let { activity ->
						val entries = listOf(
							R.string.pref_clear_data_cache,
							R.string.pref_clear_data_cache_and_downloads,
							R.string.pref_clear_data_full
						).map { getString(it) }.toTypedArray()
						val builder =
							AlertDialog.Builder(
								activity,
								R.style.Theme_Pressreader_Info_Dialog_Alert
							)
						builder.setTitle(R.string.pref_application_data_management)
						// The dialog can only be closed by its buttons; no item starts checked
						// (-1) and picking one has no listener, so CacheClearClickListener handles
						// the chosen action once Delete is pressed.
						builder.setCancelable(false)
						builder.setSingleChoiceItems(
							entries,
							-1,
							null
						)
						builder.setPositiveButton(
							R.string.btn_delete,
							CacheClearClickListener(this@SettingsFragment, 1)
						)
						builder.setNegativeButton(
							R.string.btn_cancel,
							DataManagementCancelListener()
						)
						builder.create().show()
					}
                }
            } else itemDataManagement.visibility = View.GONE

            // POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33), so older
            // versions hide the row and the checkbox mirrors whether it is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                itemNotifications.isChecked =
						permissionHelper.hasPermission(Manifest.permission.POST_NOTIFICATIONS)
                itemNotifications.setCheckBoxChangedListener { x ->
					if (x) {
						if (!permissionHelper.hasPermission(Manifest.permission.POST_NOTIFICATIONS)) {
							// The preference flag stores whether the permission was asked for
							// before; when it was, the user is sent to the app's system settings
							// instead of being asked again.
							if (requireActivity().getSharedPreferences(
									AppConfiguration.databaseName, Context.MODE_PRIVATE
								)
									.getBoolean(
										"Permission.Asked." + Manifest.permission.POST_NOTIFICATIONS,
										false
									)
							) {
								requireActivity().openAppSettings()
							} else {
								requireActivity().requestMissingPermissions(Manifest.permission.POST_NOTIFICATIONS)
							}
						}
					} else {
						// Turning the row off does not change the permission here; it opens the
						// app's system settings.
						requireActivity().openAppSettings()
					}
				}
			} else itemNotifications.hide()

			if (viewModel.settings.isThemeSelectionAvailable()) {
				itemTheme.description = viewModel.settings.getThemeName()
				itemTheme.setItemClickListener {
					activity?.let { activity ->
						val builder =
							AlertDialog.Builder(
								activity,
								R.style.Theme_Pressreader_Info_Dialog_Alert
							)
						val entries = viewModel.settings.getThemeNames().toTypedArray()
						builder.setTitle(R.string.theme)
						builder.setSingleChoiceItems(
							entries, viewModel.settings.getThemeIndex()
						) { _, value ->
							viewModel.settings.setTheme(
								value
							)
						}
						builder.setNegativeButton(
							R.string.btn_cancel
						) { dialog, _ -> dialog.dismiss() }
						builder.create().show()
					}
                }
            } else itemTheme.visibility = View.GONE
        }
    }

    fun showHotspotSettings() {
        // When hotspot is not available the section is hidden and none of its rows are bound.
        val x = viewModel.settings.isHotspotAvailable()
        with(binding.sectionHotspot) {
			if (x) {
				container.visibility = View.VISIBLE
				val isFreeTrialOver = viewModel.hotspot.isEnabled()
				val hotSpotEnabled = itemHotSpot

                hotSpotEnabled.isChecked = isFreeTrialOver
				// The write runs on the IO dispatcher in the view model's scope, so it carries on
				// even if the view goes away first.
				hotSpotEnabled.setCheckBoxChangedListener {
					viewModel.viewModelScope.launch(Dispatchers.IO) {
						viewModel.hotspot.setEnabled(it)
					}
                }

                val hotSpotLocation = itemLocation
                // The location toggle appears only when location is available for hotspot;
                // otherwise the row is hidden.
                if (viewModel.hotspot.isLocationAvailable()) {
					hotSpotLocation.isChecked = viewModel.hotspot.isLocationEnabled()
					hotSpotLocation.setCheckBoxChangedListener { isChecked ->
						viewModel.hotspot.setLocationEnabled(isChecked)
					}
                } else hotSpotLocation.visibility = View.GONE

                val emailAddress = getString(R.string.hotspot_email)
                val link = "<a href=\"mailto:$emailAddress\">$emailAddress</a>"
				// The mailto anchor is added to the body text and parsed as HTML, so the address
				// shows as a link in the row's description.
				val spannableMessage = HtmlCompat.fromHtml(
						getString(R.string.for_hotspot_sponsors_body) + " " + link,
						HtmlCompat.FROM_HTML_MODE_LEGACY
				)

				itemSponsor.description = spannableMessage
				itemSponsor.setItemClickListener { sendEmail(this@SettingsFragment, emailAddress) }
            } else container.visibility = View.GONE
        }
    }

    fun showInformationSettings() {
        val x = viewModel.settings.isInformationAvailable()
        // Kept so the click listeners inside the with block below can reach the fragment, since
        // there this refers to the section binding.
        val fragment = this
        with(binding.sectionInfo) {
            if (x) {
                container.visibility = View.VISIBLE
                itemFeedback.setItemClickListener {
					activity?.let { activity ->
						val builder =
							AlertDialog.Builder(
								activity,
								R.style.Theme_Pressreader_Info_Dialog_Alert
							)
						builder.setTitle(R.string.more_send_us_feedback)
						builder.setMessage(R.string.more_send_us_feedback_logs)

						// SendLogsClickListener gets the activity and null for its second
						// argument, and runs only when the user answers yes.
						builder.setPositiveButton(
							R.string.btn_yes,
							SendLogsClickListener(activity, null)
						)
						builder.setNegativeButton(
							R.string.btn_no
						) { dialog, _ -> dialog.dismiss() }
						builder.show()
					}
                }

				itemVersion.description = getString(
						R.string.pref_version_caption,
						getString(R.string.app_name),
						viewModel.settings.getVersionName()
				)
                // Inside with(binding.sectionInfo) `this` is the section binding, not the
                // fragment. That is why the fragment was captured in `fragment` beforehand and is
                // passed alongside it.
                itemVersion.setItemClickListener(RapidClickGuard(this, fragment))

                itemLicenses.setItemClickListener {
					// The title is set before the licenses activity is started, because
					// OssLicensesMenuActivity reads it when it opens.
					OssLicensesMenuActivity.setActivityTitle(fragment.getString(R.string.pref_license))
                    fragment.startActivity(
						Intent(
								fragment.requireContext(),
								OssLicensesMenuActivity::class.java
						)
					)
                }

                itemTermsOfUse.setItemClickListener {
					// The terms link opens only while the fragment is attached, since context is
					// null otherwise, whereas the privacy link below calls requireActivity and
					// needs an attached activity.
					context?.let { context ->
						AppContainer.instance.navigator.launchExternalWebViewer(
							context, getString(R.string.terms_of_use_url)
						)
					}
                }

                itemPrivacyPolicy.setItemClickListener {
					AppContainer.instance.navigator.launchExternalWebViewer(
							requireActivity(), requireActivity().getString(R.string.privacy_policy_url)
					)
                }
            } else container.visibility = View.GONE
        }
    }

    fun showPublisherSettings() {
        val x = viewModel.settings.isPublishersAvailable()
        with(binding.sectionPublishers) {
            if (x) {
                container.visibility = View.VISIBLE
                val emailAddress = getString(R.string.publishing_email)
                // The anchor is built with the address both as the mailto target and as the
                // visible text, then passed as the second format argument after the app name.
                val link = String.format("<a href=\"mailto:%s\">", emailAddress) + emailAddress + "</a>"
                val formattedMessage = getString(
						R.string.for_publishers_body,
						getString(R.string.app_name),
						link
				)
				val spannableMessage = HtmlCompat.fromHtml(
						formattedMessage,
						HtmlCompat.FROM_HTML_MODE_LEGACY
				)
                itemPublishers.description = spannableMessage

                itemPublishers.setItemClickListener { sendEmail(this@SettingsFragment, emailAddress) }
            } else {
                container.visibility = View.GONE
            }
        }
    }

    fun showReadingSettings() {
        with(binding.sectionReading) {
			// Unlike the hotspot, information and publisher sections, this section is always
			// shown, and each row is hidden by its own availability check.
			container.visibility = View.VISIBLE
            if (viewModel.settings.isSmartZoomAvailable()) {
				itemSmartZoom.isChecked = viewModel.settings.isSmartZoomEnabled()
                itemSmartZoom.setCheckBoxChangedListener { x -> viewModel.settings.setSmartZoomEnabled(x) }
            } else {
                itemSmartZoom.visibility = View.GONE
            }

            if (viewModel.settings.isSmartFlowAvailable()) {
				itemSmartFlow.isChecked = viewModel.settings.isSmartFlowEnabled()
                itemSmartFlow.setCheckBoxChangedListener { x -> viewModel.settings.setSmartFlowEnabled(x) }
            } else {
                itemSmartFlow.visibility = View.GONE
            }

            if (viewModel.settings.isTtsAvailable()) {
				itemTts.isChecked = viewModel.settings.isTtsEnabled()
                itemTts.setCheckBoxChangedListener { x -> viewModel.settings.setTtsEnabled(x) }
            } else {
                itemTts.visibility = View.GONE
            }

            if (viewModel.settings.isFullScreenAvailable()) {
				itemFullScreen.isChecked = viewModel.settings.isFullScreenEnabled()
                itemFullScreen.setCheckBoxChangedListener { x -> viewModel.settings.setFullScreenEnabled(x) }
            } else {
                itemFullScreen.visibility = View.GONE
            }

            if (viewModel.settings.isFullScreenHighlightAvailable()) {
				itemFullScreenHighlight.isChecked = viewModel.settings.isFullScreenHighlightEnabled()
                itemFullScreenHighlight.setCheckBoxChangedListener { x -> viewModel.settings.setFullScreenHighlightEnabled(x) }
            } else {
                itemFullScreenHighlight.visibility = View.GONE
            }

            if (viewModel.settings.isSleepAvailable()) {
				itemSleep.description = viewModel.settings.getSleepDescription()
				itemSleep.setItemClickListener {
					activity?.let { activity ->
						val builder =
							AlertDialog.Builder(
								activity,
								R.style.Theme_Pressreader_Info_Dialog_Alert
							)
						val entries = viewModel.settings.getSleepOptions().toTypedArray()
						builder.setTitle(R.string.postpone_sleep)
						builder.setSingleChoiceItems(
							entries, viewModel.settings.getSleepIndex()
						) { _, value -> viewModel.settings.setSleep(value) }
						builder.setNegativeButton(R.string.btn_cancel) { dialog, _ -> dialog.dismiss() }
						builder.create().show()
					}
				}
            } else itemSleep.visibility = View.GONE

            if (viewModel.settings.isTranslationAvailable()) {
                // The click is passed on only when the parent fragment implements
                // TranslationListener; otherwise it does nothing.
                itemTranslation.setItemClickListener {
					(parentFragment as? TranslationListener)?.openTranslation()
				}
			} else itemTranslation.visibility = View.GONE
		}
	}

	/**
	 * Every lateinit field is filled here, before bindView can run, and both helpers are built
	 * over repositories from the same component provider.
	 */
	override fun onAttach(context: Context) {
		super.onAttach(context)
		val component = SettingsComponent.component as SettingsComponentImpl
		viewModelProvider = component.viewModelFactoryProvider.get()
		val coreComponent = component.coreComponent
		settingsStorageHelper = SettingsStorageHelper(
				coreComponent.context(),
				component.settingsRepositoryProvider.get()
		)
		storageHelper = SettingsDataHelper(
				coreComponent.context(), coreComponent.navigator(),
				component.settingsRepositoryProvider.get()
		)
		themeHelper = coreComponent.themeHelper()
		permissionHelper = coreComponent.permissionHelper()
	}

	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<String>,
		grantResults: IntArray
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// When the location permission is among the results and is now granted, location requests
		// start with code 22001 and the checkbox is left as it is.
		if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
			if (ContextCompat.checkSelfPermission(
					requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION
				) == PackageManager.PERMISSION_GRANTED
			) {
				AppContainer.instance.locationService.startLocationRequest(
						requireActivity(), 22001, null
				)
				return
			}
		}

		// In every other case the location row is reset to the stored state through
		// setCheckedSilently, which undoes a check the user made before the permission was
		// refused.
		binding.sectionHotspot.itemLocation.setCheckedSilently(viewModel.hotspot.isLocationEnabled())
	}

	fun updateStoragePathDescription() {
		// Shows the stored cache directory path, or the default storage label when none is set.
		val defaultStrg = viewModel.settings.getCacheDir()?.absolutePath ?: getString(R.string.default_storage)
		binding.sectionGeneral.itemStoragePath.description = defaultStrg
	}

    // Fires the action once three clicks land within the time window
    class RapidClickGuard(
        private val sectionInfo: SectionInfoBinding,
        private val fragment: SettingsFragment
    ) : Function0<Unit> {
        /**
         * The last three click times are kept in the view model; a fourth time pushes out the
         * oldest.
         */
        override fun invoke() {
            val vm = fragment.viewModel
            val handler = RapidClickAction(sectionInfo, fragment)
            val list = vm.clickTimestamps
            val currentTime = System.currentTimeMillis()
            list.add(currentTime)
            while (list.size > 3) {
                list.removeAt(0)
            }
            if (list.size >= 3) {
                val first = list[0]
                val last = list.last()
                val timeWindow = 2000f
                // The average is the span from the first to the last kept click divided by 3, so
                // three clicks within 6000 ms pass; clicks at 0, 1500 and 4500 ms give 4500 / 3 =
                // 1500 ms, which is within 2000.
                val avgTime = (last - first) * 1f / list.size
                if (abs(avgTime) <= timeWindow) {
                    // Clearing the times before running the action means the next trigger needs
                    // three new clicks.
                    list.clear()
                    handler.invoke()
                    vm.rapidClickListener.onRapidClicks()
                }
            }
        }
    }

     class SettingToggleHandler(
        private val sectionDebug: SectionDebugBinding,
        private val fragment: SettingsFragment
    ) : Function1<Boolean, Unit> {
        /**
         * Enables or disables the service name row, then passes the same flag on the IO dispatcher
         * to the view model's TOC provider as its single issue download mode.
         */
        override fun invoke(enabled: Boolean) {
            sectionDebug.itemServiceName.setSettingEnabled(enabled)
            val vm = fragment.viewModel
            vm.viewModelScope.launch(Dispatchers.IO) {
                vm.mTocProvider.setSingleIssueDownloadMode(enabled)
            }
        }
    }

    class SettingsBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentSettingsAllBinding> {
        override fun invoke(layoutInflater: LayoutInflater, container: ViewGroup?, attach: Boolean): FragmentSettingsAllBinding {
            // The layout is always inflated with attachToRoot false and added by hand when attach
            // is true, which needs a non-null container.
            val inflatedView = layoutInflater.inflate(R.layout.fragment_settins_all, container, false)
            if(attach) container!!.addView(inflatedView)
            // Each section's rows are looked up inside that section's view, so repeated ids such
            // as tvTitle and divider resolve to that section's own child.
            val sectionDebugView = findRequiredView(R.id.sectionDebug, inflatedView) as LinearLayout
            // The debug divider is looked up and then dropped; the lookup still makes a missing
            // divider fail like any other required view.
            val sectionDebugBinding = findRequiredView(R.id.divider, sectionDebugView).let { _ ->
                (findRequiredView(R.id.itemDebugMode, sectionDebugView) as SettingsItemView).let { debugMode ->
                    (findRequiredView(R.id.itemInternalCommand, sectionDebugView) as SettingsItemView).let { internalCommand ->
                        (findRequiredView(R.id.itemMockEink, sectionDebugView) as SettingsItemView).let { mockEink ->
                            (findRequiredView(R.id.itemOnboardingFullReset, sectionDebugView) as SettingsItemView).let { fullReset ->
                                (findRequiredView(R.id.itemOnboardingSkipReset, sectionDebugView) as SettingsItemView).let { skipReset ->
                                    (findRequiredView(R.id.itemResetHotspot, sectionDebugView) as SettingsItemView).let { resetHotspot ->
                                        (findRequiredView(R.id.itemServiceName, sectionDebugView) as SettingsItemView).let { serviceName ->
                                            (findRequiredView(R.id.tvTitle, sectionDebugView) as TextView).let { title ->
                                                SectionDebugBinding(sectionDebugView, sectionDebugView, debugMode, internalCommand, mockEink, fullReset, skipReset, resetHotspot, serviceName, title)
                                            }
                                        }
                                    }
                                }
                            }   
                        }   
                    }   
                }   
            }
            val sectionGeneralView = findRequiredView(R.id.sectionGeneral, inflatedView) as LinearLayout
            val sectionGeneralBinding = (findRequiredView(R.id.itemAccordion, sectionGeneralView) as SettingsItemView).let { accordion ->
                (findRequiredView(R.id.itemDataAccess, sectionGeneralView) as SettingsItemView).let { dataAccess ->
                    (findRequiredView(R.id.itemDataManagement, sectionGeneralView) as SettingsItemView).let { dataManagement ->
                        (findRequiredView(R.id.itemDelivery, sectionGeneralView) as SettingsItemView).let { delivery ->
                            (findRequiredView(R.id.itemInternalStorage, sectionGeneralView) as SettingsItemView).let { internalStorage ->
                                (findRequiredView(R.id.itemNotifications, sectionGeneralView) as SettingsItemView).let { notifications ->
                                    (findRequiredView(R.id.itemRemoveIssues, sectionGeneralView) as SettingsItemView).let { removeIssues ->
                                        (findRequiredView(R.id.itemStartScreen, sectionGeneralView) as SettingsItemView).let { startScreen ->
                                            (findRequiredView(R.id.itemStoragePath, sectionGeneralView) as SettingsItemView).let { storagePath ->
                                                (findRequiredView(R.id.itemTheme, sectionGeneralView) as SettingsItemView).let { theme ->
                                                    (findRequiredView(R.id.itemTips, sectionGeneralView) as SettingsItemView).let { tips ->
                                                        (findRequiredView(R.id.tvTitle, sectionGeneralView) as TextView).let { title ->
                                                            SectionGeneralBinding(sectionGeneralView, sectionGeneralView, accordion, dataAccess, dataManagement, delivery, internalStorage, notifications, removeIssues, startScreen, storagePath, theme, tips, title)
                                                        }
                                                    }   
                                                }   
                                            }   
                                        }   
                                    }   
                                }   
                            }   
                        }   
                    }   
                }   
            }
            val sectionHotspotView = findRequiredView(R.id.sectionHotspot, inflatedView) as LinearLayout
            val sectionHotspotBinding = findRequiredView(R.id.divider, sectionHotspotView).let { divider ->
                (findRequiredView(R.id.itemHotSpot, sectionHotspotView) as SettingsItemView).let { hotSpot ->
                    (findRequiredView(R.id.itemLocation, sectionHotspotView) as SettingsItemView).let { location ->
                        (findRequiredView(R.id.itemSponsor, sectionHotspotView) as SettingsItemView).let { sponsor ->
                            (findRequiredView(R.id.tvTitle, sectionHotspotView) as TextView).let { title ->
                                SectionHotspotBinding(sectionHotspotView, sectionHotspotView, divider, hotSpot, location, sponsor, title)
                            }
                        }   
                    }   
                }   
            }
            val sectionInfoView = findRequiredView(R.id.sectionInfo, inflatedView) as LinearLayout
            val sectionInfoBinding = findRequiredView(R.id.divider, sectionInfoView).let { divider ->
                (findRequiredView(R.id.itemFeedback, sectionInfoView) as SettingsItemView).let { feedback ->
                    (findRequiredView(R.id.itemLicenses, sectionInfoView) as SettingsItemView).let { licenses ->
                        (findRequiredView(R.id.itemPrivacyPolicy, sectionInfoView) as SettingsItemView).let { privacyPolicy ->
                            (findRequiredView(R.id.itemTermsOfUse, sectionInfoView) as SettingsItemView).let { termsOfUse ->
                                (findRequiredView(R.id.itemVersion, sectionInfoView) as SettingsItemView).let { version ->
                                    (findRequiredView(R.id.tvTitle, sectionInfoView) as TextView).let { title ->
                                        SectionInfoBinding(sectionInfoView, sectionInfoView, divider, feedback, licenses, privacyPolicy, termsOfUse, version, title)
                                    }
                                }   
                            }   
                        }   
                    }   
                }   
            }
            val sectionPublishersView = findRequiredView(R.id.sectionPublishers, inflatedView) as LinearLayout
            val sectionPublishersBinding = findRequiredView(R.id.divider, sectionPublishersView).let { divider ->
                (findRequiredView(R.id.itemPublishers, sectionPublishersView) as SettingsItemView).let { publishers ->
                    (findRequiredView(R.id.tvTitle, sectionPublishersView) as TextView).let { title ->
                        SectionPublishersBinding(sectionPublishersView, sectionPublishersView, divider, publishers, title)
                    }
                }   
            }
            val sectionReadingView = findRequiredView(R.id.sectionReading, inflatedView) as LinearLayout
            val sectionReadingBinding = findRequiredView(R.id.divider, sectionReadingView).let { divider ->
                (findRequiredView(R.id.itemFullScreen, sectionReadingView) as SettingsItemView).let { fullScreen ->
                    (findRequiredView(R.id.itemFullScreenHighlight, sectionReadingView) as SettingsItemView).let { fullScreenHighlight ->
                        (findRequiredView(R.id.itemSleep, sectionReadingView) as SettingsItemView).let { sleep ->
                            (findRequiredView(R.id.itemSmartFlow, sectionReadingView) as SettingsItemView).let { smartFlow ->
                                (findRequiredView(R.id.itemSmartZoom, sectionReadingView) as SettingsItemView).let { smartZoom ->
                                    (findRequiredView(R.id.itemTranslation, sectionReadingView) as SettingsItemView).let { translation ->
                                        (findRequiredView(R.id.itemTts, sectionReadingView) as SettingsItemView).let { tts ->
                                            (findRequiredView(R.id.tvTitle, sectionReadingView) as TextView).let { title ->
                                                SectionReadingBinding(sectionReadingView, sectionReadingView, divider, fullScreen, fullScreenHighlight, sleep, smartFlow, smartZoom, translation, tts, title)
                                            }
                                        }   
                                    }   
                                }   
                            }   
                        }   
                    }   
                }   
            }
            // The root must be a ConstraintLayout, and each section binding receives its section
            // view twice, once as root and once as container.
            return FragmentSettingsAllBinding(inflatedView as ConstraintLayout, sectionDebugBinding, sectionGeneralBinding, sectionHotspotBinding, sectionInfoBinding, sectionPublishersBinding, sectionReadingBinding)
        }

        // Looks up a child of the given parent and fails with its resource name when it is missing
        private fun findRequiredView(id: Int, parent: View): View =
            ViewHelpers.findChildViewById(id, parent)
                ?: throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        companion object {
            // Single shared instance returned by getBindingInflater; it holds no state, so reuse
            // across fragments works.
            val instance: SettingsBindingInflater = SettingsBindingInflater()
        }    
    }

    /** The "No" answer of the tips dialog only closes it. */
    class NoClickListener : DialogInterface.OnClickListener {
        /**
         * Closes the dialog and changes no setting.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /** Cancel in the data management dialog clears nothing and closes it. */
    class DataManagementCancelListener : DialogInterface.OnClickListener {
        /**
         * Closes the dialog without running any clearing.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /** Third quick tap on the version row: debug settings are switched on and their section shown. */
    class RapidClickAction(
        private val sectionInfo: SectionInfoBinding,
        private val fragment: SettingsFragment
    ) : Function0<Unit> {
        override fun invoke() {
            // The flag is set first, because showDebugSettings hides the section and returns early
            // while it is off.
            fragment.viewModel.settings.isDebugEnabled = true
            fragment.showDebugSettings()
        }
    }

	/**
	 * Implemented by the parent fragment to open translation settings when the translation row is
	 * tapped.
	 */
	interface TranslationListener {
		fun openTranslation()
	}

	companion object {
		/**
		 * Does nothing once the fragment has left its activity; otherwise it opens a chooser for
		 * an email addressed to the given address.
		 */
		fun sendEmail(fragment: SettingsFragment, address: String) {
			val activity = fragment.activity
			if (activity != null) {
				try {
					val intent = ShareCompat.IntentBuilder(activity)
						.setEmailTo(arrayOf(address))
						.setType("message/rfc822")
						.intent
					activity.startActivity(Intent.createChooser(intent, null))
				} catch (e: Exception) {
					Logger.d(e)
				}
			}
		}

		const val INITIAL_VALUE = 0
    }
}
