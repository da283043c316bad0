package app.settings2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.settings.ui.view.SettingsItemView
import app.util.ViewHelpers
import databinding.FragmentSettingsAllBinding
import databinding.SectionDebugBinding
import databinding.SectionGeneralBinding
import databinding.SectionHotspotBinding
import databinding.SectionInfoBinding
import databinding.SectionPublishersBinding
import databinding.SectionReadingBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.abs

class SettingsFragment {
    // Fires the action once three clicks land within the time window
    class RapidClickGuard(
        private val sectionInfo: SectionInfoBinding,
        private val fragment: SettingsFragment
    ) : Function0<Unit> {
        override fun invoke() {
            val vm = fragment.viewModel
            val handler = RapidClickAction(sectionInfo, fragment)
            val list = vm.clickTimestamps
            val currentTime = System.currentTimeMillis()
            list.add(currentTime)
            // Only the three most recent clicks are kept, so older taps never count toward the
            // window.
            while (list.size > 3) {
                list.removeAt(0)
            }
            // With fewer than three clicks recorded, nothing fires.
            if (list.size >= 3) {
                val first = list[0]
                val last = list.last()
                val timeWindow = 2000f
                // The span is divided by the list size (three), so three taps can span up to 6000
                // ms. For example, taps at 0, 2500 and 5000 ms give 5000 / 3 ≈ 1667 ms, which
                // passes.
                val avgTime = (last - first) * 1f / list.size
                // The wall clock can be set back between clicks. abs lets a negative span be
                // judged by its size.
                if (abs(avgTime) <= timeWindow) {
                    // The list is cleared before the actions run, so the next trigger needs three
                    // fresh clicks.
                    list.clear()
                    handler.invoke()
                    vm.rapidClickListener.onRapidClicks()
                }
            }
        }
    }

     /**
      * Applies a debug toggle to the service-name item and to the TOC provider's single-issue
      * download mode.
      */
     class SettingToggleHandler(
        private val sectionDebug: SectionDebugBinding,
        private val fragment: SettingsFragment
    ) : Function1<Boolean, Unit> {
        override fun invoke(enabled: Boolean) {
            // The item's enabled state changes right away, before the launched work runs.
            sectionDebug.itemServiceName.setSettingEnabled(enabled)
            val vm = fragment.viewModel
            // The work runs in viewModelScope, so it is cancelled if the view model is cleared
            // before it runs.
            vm.viewModelScope.launch(Dispatchers.IO) {
                vm.mTocProvider.setSingleIssueDownloadMode(enabled)
            }
        }
    }

    /**
     * Builds the whole settings binding by hand from one inflated layout. Its inflater, parent and
     * attach arguments follow the usual binding inflate signature.
     */
    class SettingsBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentSettingsAllBinding> {
        override fun invoke(layoutInflater: LayoutInflater, container: ViewGroup?, attach: Boolean): FragmentSettingsAllBinding {
            // The layout is inflated unattached and added by hand below. Passing attach as true
            // with a null container throws at the !! check.
            val inflatedView = layoutInflater.inflate(R.layout.fragment_settins_all, container, false)
            if(attach) container!!.addView(inflatedView)
            // Each section must be a LinearLayout, or the cast throws. Lookups are nested, so the
            // first missing view throws and no later view is looked up.
            val sectionDebugView = findRequiredView(R.id.sectionDebug, inflatedView) as LinearLayout
            // The divider must exist, or the lookup throws, even though its result is not passed
            // to the debug binding.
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
            // No divider is looked up for the general section, and the binding takes none.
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
            // Every section reuses the divider and tvTitle IDs. Each lookup is scoped to its own
            // section view, so it finds that section's copy.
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
            // The inflated root must be a ConstraintLayout, or the cast throws.
            return FragmentSettingsAllBinding(inflatedView as ConstraintLayout, sectionDebugBinding, sectionGeneralBinding, sectionHotspotBinding, sectionInfoBinding, sectionPublishersBinding, sectionReadingBinding)
        }

        // Looks up a child of the given parent and fails with its resource name when it is missing
        private fun findRequiredView(id: Int, parent: View): View =
            ViewHelpers.findChildViewById(id, parent)
                ?: throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        companion object {
            // The inflater holds no state, so one shared instance serves every call.
            val instance: SettingsBindingInflater = SettingsBindingInflater()
        }    
    }    
}
