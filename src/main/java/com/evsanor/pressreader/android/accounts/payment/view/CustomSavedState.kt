/*
 * Saved view state that carries a sparse array of child Parcelable states next to the base View
 * state. writeToParcel writes the superclass data first and the array after it, and both reading
 * paths read the array back in that same order. CREATOR is the loader-aware creator Android uses
 * to rebuild the state.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import android.view.View

class CustomSavedState: View.BaseSavedState {
    var viewStates: SparseArray<Parcelable>? = null

    constructor(source: Parcel) : super(source) {
        // Reads the array after the base state, matching the order writeToParcel wrote them in.
        viewStates = source.readSparseArray(CustomSavedState::class.java.classLoader);
    }

    /**
     * Leaves viewStates null; the loader-aware createFromParcel fills it in afterwards.
     */
    constructor(source: Parcel?, loader: ClassLoader?) : super(source, loader)

    constructor(superState: Parcelable?) : super(superState)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeSparseArray(viewStates as SparseArray<Any>)
    }



    companion object CREATOR : Parcelable.ClassLoaderCreator<CustomSavedState> {
        override fun createFromParcel(source: Parcel): CustomSavedState = CustomSavedState(source)

        override fun newArray(size: Int): Array<CustomSavedState?> = Array(size) {null}

        override fun createFromParcel(source: Parcel, loader: ClassLoader): CustomSavedState {
            val state = CustomSavedState(source, loader)
            // Reads with this class's class loader, not the loader passed in.
            state.viewStates = source.readSparseArray(CustomSavedState::class.java.classLoader);
            return state
        }
    }
}
