/*
 * Queries newspaper_radio for one issue's rows. The service id binds to SERVICE_ID and the
 * navigator's issueTitle binds to ISSUE_ID, both as selection arguments.
 */
package radio2

import android.database.Cursor
import app.database.DbQueries
import app.di4.AppContainer
import app.model2.PageNavigator

class RadioTable : app.database.DbQueries() {
  companion object {
    fun queryRadio(serviceId: Long, item: PageNavigator): Cursor {
      val db = AppContainer.instance().databaseHelper.getDatabase()
      return DbQueries.queryBooks(db, "newspaper_radio", null, "SERVICE_ID=? AND ISSUE_ID=?",
        arrayOf("${serviceId}", item.issueTitle), null)
    }
  }
}
