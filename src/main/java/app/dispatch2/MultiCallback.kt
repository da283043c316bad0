package app.dispatch2

import app.search.ui.SearchHistoryRecorder as HistoryReceiver

/**
 * The search history listener MyLibraryFragment hands its search controller. (The first commit's
 * ItemPicker.Listener branch, a flow fragment's options pick that shows another version's
 * FlowInfoDialog, is in MultiCallbackOtherBranches, out of the build: nothing hands MultiCallback a
 * FlowFragment or uses it as an ItemPicker listener, and this version's flow options popup is a
 * MenuPopup of ActionItems.)
 */
class MultiCallback(val holder: Any?) : HistoryReceiver.Listener {
}
