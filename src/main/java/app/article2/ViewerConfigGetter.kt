package app.article2

import app.binding.ListPanelBinding

class ViewerConfigGetter(private val holder: ListPanelBinding) : (() -> Any?) {
    /**
     * Reads the field on every call instead of capturing it at construction.
     */
    override fun invoke() = holder.content.viewerConfig
}
