/*
 * Builds the full account list: one mapped row per service, then the optional add-account row,
 * then the optional sign-in row, in that order.
 */
package app.account

import model.AccountListItem
import model.AddAccountItem
import model.SignInItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import app.mapping.AbstractSerializer as Mapper

internal class AccountListMapper(
    private val accountItemMapper: AccountItemMapper
) : Mapper<List<Service>, List<AccountListItem>>() {

    var useAddAccountLabel = false
    var showSignInItem = false
    var showAddItem = false
    var selectedService: Service? = null

    override fun map(from: List<Service>): List<AccountListItem> = mapItems(from)

    fun mapItems(from: List<Service>): List<AccountListItem> {
        val data = ArrayList<AccountListItem>()
        // Must be set before mapList so each row's selected flag reflects selectedService.
        accountItemMapper.currentService = selectedService
        data.addAll(accountItemMapper.mapList(from))

        if (showAddItem)
            data.add(AddAccountItem())

        if (showSignInItem)
            // The sign-in row shows the add-account label when useAddAccountLabel is set,
            // otherwise the sign-in label.
            data.add(SignInItem(if (useAddAccountLabel) R.string.add_account else R.string.sing_in))

        return data
    }
}
