package app.features

/** An activity that shows the map of places giving free access (the payment options dialog asks it). */
interface ShowFindAccess {
    fun showFindAccessOnMap()
}
