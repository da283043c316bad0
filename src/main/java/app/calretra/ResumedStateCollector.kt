/*
 * Drives the order screen from a stream of UI states while the owner is RESUMED: repeatOnLifecycle
 * restarts collection on each resume and cancels it when the owner drops below that state. Each
 * emitted state is matched against NewOrderUiState variants and turned into fragment calls:
 * opening issues, error and purchase dialogs, download starts and thumbnail loading. One progress
 * dialog is kept in progressDialog2 across states; ShowProcessing creates it lazily, and
 * HideProcessing or ShowError dismisses it. Thumbnail handling branches on isTablet: tablets
 * enqueue a request behind a sized placeholder, while phones first fit the frame to the page
 * aspect ratio.
 */
package app.calretra

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.access.ErrorCallback
import app.book.DismissClickListener
import app.catalogue.images.NewspaperThumbnailLoader
import app.catalogue.images.ThumbnailManager
import app.catalogue.images.ThumbnailRequest
import app.catalogue.images.ImageSizes
import app.listeners2.CancelListener
import app.registration.ui.ButtonClickListener
import display.DisplayUtils
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.ui.OrderFragment as NewOrderFragment
import com.evsanor.pressreader.android.ui.NewOrderUiState
import com.evsanor.pressreader.android.ui.ThumbnailLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import ui.search.OrderBinding
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Suspends the caller until the owner's lifecycle is destroyed, because repeatOnLifecycle returns
 * only then.
 */
suspend fun CoroutineScope.ResumedStateCollector(
    owner: LifecycleOwner, flow: Flow<*>, fragment: NewOrderFragment
) {
    owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // Object states are matched by equality and data-carrying states by type, and a state that
        // matches no branch is ignored.
        flow.collect { state ->

            if (state is NewOrderUiState.OpenIssue) {
                fragment.openIssue(state.issueId, null)
            } else if (state == NewOrderUiState.Idle) {
                val binding: OrderBinding = fragment.binding
                // isFirstResume is cleared here, so the margin reset runs only for the first Idle
                // state this fragment instance receives.
                if (fragment.isFirstResume) {
                    fragment.isFirstResume = false

                    val thumbnailView = binding.orderThumbnail
                    // The old thumbnail margin is read before it is zeroed, because it decides
                    // below whether a relayout is needed.
                    val originalTopMargin =
                        (thumbnailView.getLayoutParams() as ViewGroup.MarginLayoutParams).topMargin
                    (thumbnailView.getLayoutParams() as ViewGroup.MarginLayoutParams).topMargin = 0
                    val shapeableImageViewLayoutParams =
                        binding.header.getLayoutParams() as ViewGroup.MarginLayoutParams
                    shapeableImageViewLayoutParams.topMargin = 0
                    // Relayout is requested only if the thumbnail margin actually changed: a
                    // margin of 16 going to 0 triggers one, while 0 going to 0 does not. The
                    // header margin is zeroed without its own request.
                    if (originalTopMargin != 0) {
                        thumbnailView.requestLayout()
                    }
                }
            } else if (state == NewOrderUiState.ShowProcessing) {
                // The dialog is built once and kept in progressDialog2, so repeated ShowProcessing
                // states reuse the same instance.
                if (fragment.progressDialog2 == null) {
                    fragment.progressDialog2 = fragment.userNotification.createProgressDialog(
                        fragment.requireActivity(),
                        fragment.getString(R.string.dlg_processing),
                        true, null
                    )

                    // Taps outside the dialog are ignored, and any cancel is routed to
                    // CancelListener(1, fragment).
                    fragment.progressDialog2!!.setCanceledOnTouchOutside(false)

                    fragment.progressDialog2?.setOnCancelListener(CancelListener(1, fragment))
                }

                // show() is called only when the dialog is not already visible, so duplicate
                // ShowProcessing states do not re-show it.
                if (!(fragment.progressDialog2 != null && fragment.progressDialog2!!.isShowing)) {
                    fragment.progressDialog2?.show()
                }
            } else if (state == NewOrderUiState.HideProcessing) {
                // The instance is dismissed but kept for reuse, and nothing happens if it was
                // never created.
                if (fragment.progressDialog2 != null) {
                    fragment.progressDialog2!!.dismiss()
                }
            } else if (state == NewOrderUiState.ShowError) {
                // The progress dialog is dismissed first, so no spinner stays up behind the error
                // dialog.
                if (fragment.progressDialog2 != null) {
                    fragment.progressDialog2!!.dismiss()
                }
                // One ErrorCallback(false) instance is shared by the retry and cancel listeners.
                val canceled = ErrorCallback(false)
                val builder = AlertDialog.Builder(
                    fragment.requireActivity()
                )

                builder.setTitle(R.string.error_dialog_title)
                builder.setMessage(R.string.error_contacting_server)
                builder.setPositiveButton(
                    R.string.btn_retry, FlagConfirmDialogListener(canceled, fragment)
                )
                builder.setNegativeButton(
                    R.string.btn_cancel,
                    FlagDismissDialogListener(canceled, fragment)
                )

                builder.show()
            } else if (state == NewOrderUiState.AdjustThumbnail) {
                fragment.adjustThumbnailWidth()
            } else if (state == NewOrderUiState.ResetDownloadProgress) {
                // The reset is skipped when no download progress object exists yet.
                if (fragment.downloadProgress != null) {
                    fragment.downloadProgress!!.reset()
                }
            } else if (state is NewOrderUiState.ShowMessage) {
                val message = state.message
                val dialog = fragment.userNotification.createSimpleAlertDialog(
                    fragment.requireActivity(), fragment.getString(state.titleRes),
                    message
                )

                dialog.show()
            } else if (state is NewOrderUiState.RefreshIssue) {
                fragment.openOrDownloadIssue(null, null, null)
            } else if (state is NewOrderUiState.StartDownload) {
                fragment.performDownload(state.mode, state.confirm, state.force)
            } else if (state is NewOrderUiState.UpdateThumbnail) {
                val issue = state.newspaper
                val dateInfo = state.dateInfo
                if (fragment.isTablet) {
                    val binding: OrderBinding = fragment.binding
                    val thumbView = binding.orderThumbnail
                    if (!(issue == null || dateInfo == null)) {
                        // The versions and issue date are written onto the object returned by
                        // clone(), not onto state.newspaper.
                        val copy = issue.clone() as Newspaper
                        copy.expungeVersion = dateInfo.expungeVersion
                        copy.issueVersion = dateInfo.issueVersion
                        copy.issueDate = dateInfo.issueDate

                        val loader = NewspaperThumbnailLoader(copy)
                        // A view that is not yet laid out reports width 0, so the fallback sizes
                        // the image from fragment.size.itemWidth.
                        if (thumbView.width > 0) {
                            loader.width = ImageSizes.forWidth(thumbView.width)
                        } else {
                            loader.width = ImageSizes.forWidth(
                                fragment.size.itemWidth
                            )
                        }

                        loader.centered = false

                        // The placeholder height keeps the ratio priority / previewPages at the
                        // loader width. For example, width 300, priority 4 and previewPages 3 give
                        // 400. If either value is 0 or less, a 200x200 placeholder is used.
                        if (thumbView.isEmptyImage) {
                            if (copy.priority > 0 && copy
                                    .previewPages > 0
                            ) {
                                thumbView.setEmptyImage(
                                    loader.width, (copy.priority * loader.width * 1f / copy
                                        .previewPages).toInt()
                                )
                            } else {
                                thumbView.setEmptyImage(200, 200)
                            }
                        }

                        val logoLoader = binding.logoLoader
                        if (logoLoader != null) {
                            logoLoader.setLogoProgressVisibility(View.VISIBLE)
                            // The logo shows only while the thumbnail still holds its placeholder,
                            // and the logo progress is shown in both cases.
                            logoLoader.setLogoVisibility(if (thumbView.isEmptyImage) View.VISIBLE else View.INVISIBLE)
                        }

                        // The tablet path queues through the shared ThumbnailManager loader, while
                        // the phone path below loads directly and attaches ThumbnailLoadCallback.
                        ThumbnailManager.loader().enqueue(ThumbnailRequest(thumbView, loader))
                    }
                } else {
                    val binding: OrderBinding = fragment.binding
                    if (!(issue == null || dateInfo == null)) {
                        val thumbContainer = binding.thumbnailFrame

                        if (thumbContainer != null) {
                            // The frame is resized only while pendingCount is 0, previewPages is
                            // positive and the frame has been measured. Storing the width in
                            // pendingCount then stops later resizes.
                            if (fragment.pendingCount == 0 && issue.previewPages > 0 && thumbContainer.height > 0) {
                                // Fit the frame width to the page aspect ratio, between 200dp and 80% of the screen width
                                val frameHeight = thumbContainer.height
                                val maxWidth = fragment.size.screenWidth * 0.8f * 1f
                                val minRatio = DisplayUtils.dpToPx(200) * 1f / frameHeight
                                // The page ratio is clamped between 200dp/height and 80% of the
                                // screen over height. For example, at height 1000px, screen width
                                // 1080px and 200dp = 500px, the bounds are 0.5 and 0.864, so a
                                // ratio of 0.75 gives a width of 750. If priority is 0, the float
                                // ratio is infinite and clamps to the upper bound.
                                val pageRatio = issue.previewPages * 1f / issue.priority

                                fragment.pendingCount =
                                    (pageRatio.coerceAtLeast(minRatio)
                                        .coerceAtMost(maxWidth / frameHeight) * thumbContainer.height).toInt()
                                thumbContainer.layoutParams.width = (fragment.pendingCount)
                                thumbContainer.requestLayout()
                            }

                            val copy = issue.clone() as Newspaper
                            copy.expungeVersion = dateInfo.expungeVersion
                            copy.issueVersion = dateInfo.issueVersion
                            copy.issueDate = dateInfo.issueDate

                            val loader = NewspaperThumbnailLoader(copy)
                            // Before layout the frame width is 0, so the screen width sizes the
                            // image instead.
                            if (thumbContainer.width > 0) {
                                loader.width = ImageSizes.forWidth(thumbContainer.width)
                            } else {
                                loader.width = ImageSizes.forWidth(
                                    fragment.size.screenWidth
                                )
                            }

                            loader.centered = false

                            val thumbView = binding.orderThumbnail
                            // ThumbnailLoadCallback receives the original issue rather than the
                            // clone.
                            loader.loadThumbnail(thumbView)
                                .addListener(ThumbnailLoadCallback(issue, fragment, binding))
                        }
                    }
                }
            } else if (state is NewOrderUiState.IssueSelected) {
                // The selected newspaper is passed to sessionTracker together with the current
                // activity.
                fragment.sessionTracker.onItemActionSelected(fragment.requireActivity(), state.newspaper)
            } else if (state is NewOrderUiState.ConfirmDownload) {
                // The forced path records a refresh and then downloads with mode 2, with confirm
                // and force both false. The unforced path passes only mode 0 and confirm true.
                if (state.forced) {
                    fragment.sessionTracker.onRefresh()

                    fragment.performDownload(2, false, false)
                } else {
                    fragment.performDownload(0, true)
                }
            } else if (state is NewOrderUiState.PurchaseConfirmation) {
                // A new formatter is built for each dialog from the date_format_1 resource and the
                // default locale, and the message reads as the formatted date, a dash, and the
                // issue title.
                val dateFormat: DateFormat = SimpleDateFormat(
                    fragment.requireContext().getString(R.string.date_format_1),
                    Locale.getDefault()
                )

                val builder = AlertDialog.Builder(
                    fragment.requireActivity()
                )
                builder.setTitle(
                    fragment.getString(R.string.issue_purchase_confirmation_title)
                )
                val description = (dateFormat.format(
                    state.date
                ) + " - " + state.issueTitle)

                builder.setMessage(description)
                // Yes goes to ButtonClickListener(3, fragment), and No goes to
                // DismissClickListener(1).
                builder.setPositiveButton(
                    fragment.requireActivity().getString(R.string.btn_yes),
                    ButtonClickListener(3, fragment)
                )
                builder.setNegativeButton(
                    fragment.requireActivity().getString(R.string.btn_no),
                    DismissClickListener(1)
                )
                builder.show()
            }
        }
    }
}
