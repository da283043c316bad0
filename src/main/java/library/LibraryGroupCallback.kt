package library

import grouping.MyLibraryGroup

/** Hands a group to GroupLoader and takes the loaded group back. */
interface LibraryGroupCallback {
    fun onGroupUpdated()
    fun getMyLibraryGroupItem(): MyLibraryGroup
    fun setMylibraryGroup(myLibraryGroup: MyLibraryGroup)
}
