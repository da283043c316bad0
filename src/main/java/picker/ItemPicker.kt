package picker

/** A list of choices (a popup's items) that tells its listener which position was picked. */
interface ItemPicker {
    interface Listener {
        fun onItemSelected(position: Int)
    }
}
