/*
 * Turns one account Service into an AccountItemPm row for the account list. Lock state comes from
 * the service and the reachability manager, and the selected flag comes from currentService, which
 * the caller sets before mapping.
 */
package app.account

import model.AccountItemPm
import android.text.TextUtils
import com.evsanor.pressreader.android.core.Service
import app.access.ServiceReachabilityManager
import display.DisplayUtils
import app.mapping.AbstractSerializer as Mapper
import util.isDrawable

/**
 * Maps [Service] to an [AccountItemPm]
 */
internal class AccountItemMapper(
    private val serviceReachability: ServiceReachabilityManager
) : Mapper<Service, AccountItemPm>() {

    /**
     * Compared by id against each mapped service to set its selected flag; while null, every item
     * is unselected.
     */
    var currentService: Service? = null

    override fun map(from: Service): AccountItemPm {
        val isLocked = from.offline || !serviceReachability.hasAccessibleService()
        val title = if (from.isRegisteredUser() || from.offline) from.title else null
        val nickname = if (from.isDeviceAccount()) null else {
            (if (!TextUtils.isEmpty(from.userInfo?.nickname)) from.userInfo?.nickname else from.nickname).orEmpty()
        }
        val avatar = if (from.isRegisteredUser() || from.externalId.isDrawable()) {
            // Appends the pixel size of 40 dp as width and height, joining with & when externalId
            // already has a query, so a?x=1 becomes a?x=1&width=S&height=S for size S.
            DisplayUtils.dpToPx(40).toString().let { size ->
                from.externalId + (if (from.externalId?.contains("?") == true) "&" else "?") +
                        "width=$size&height=$size"
            }
        } else null
        return AccountItemPm(
            isLocked,
            currentService?.id == from.id,
            from,
            title,
            nickname,
            from.isRegisteredUser() || from.externalId.isDrawable(),
            avatar
        )
    }
}
