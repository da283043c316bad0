package profile

import android.content.Intent
import android.widget.ImageView

/**
 * A screen that shows the user's avatar and can be asked to pick or crop a new one
 * (AvatarPicker): it gives the avatar view and starts the picker activities for results.
 */
interface AvatarHost {
    val avatarView: ImageView

    fun startActivityForResult(intent: Intent, requestCode: Int)
}
