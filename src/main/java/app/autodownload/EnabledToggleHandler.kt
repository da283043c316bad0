/*
 * Applies an edit-mode toggle to the thumbnail; switching it off also clears the selection and
 * publishes the combined state.
 */
package app.autodownload

class EnabledToggleHandler(private val owner: LibraryItemThumbnail) : (Boolean) -> Unit {
    override fun invoke(newValue: Boolean) {
        owner.editMode = newValue
        if (newValue == false) {
            owner.selected = false
            owner.editModeSubject.onNext(owner.isEditingAndSelected())
        }
    }
}
