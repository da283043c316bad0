package model

import androidx.annotation.StringRes
import com.evsanor.pressreader.android.core.Service

/** A row of the accounts list: an account, the add-account banner or the sign-in action. */
abstract class AccountListItem

/**
 * An account row. locked: the service is offline or none is reachable, so the row is disabled;
 * selected: the current account; subtitle: the nickname shown under the title.
 */
data class AccountItemPm(
    val locked: Boolean,
    val selected: Boolean,
    val service: Service?,
    val title: String?,
    val subtitle: String?,
    val hasAvatar: Boolean,
    val avatarUrl: String?
) : AccountListItem() {
    val enabled: Boolean get() = !locked
}

/** The add-account banner row. */
class AddAccountItem : AccountListItem() {
    override fun equals(other: Any?) = other is AddAccountItem
    override fun hashCode() = 1
}

/** The sign-in (or add account) action row, with its label. */
data class SignInItem(@StringRes val text: Int) : AccountListItem()
