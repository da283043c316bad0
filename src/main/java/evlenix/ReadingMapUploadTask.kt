/*
 * Replays stored reading records from the reading_map_sta table. Each row's type picks a log
 * category, and its message JSON becomes the payload that is sent through the uploader's articles
 * API. Rows are handled one by one, and a failure in one row is logged without stopping the rest.
 * After the pass the whole table is deleted.
 */
package evlenix

import app.access.TaskExecutor
import app.database.DbQueries
import app.di4.AppContainer
import com.google.gson.JsonParser
import app.analytics.ViewAnalyticsLog
import java.util.Calendar
import java.util.concurrent.TimeUnit
import logging.Logger

class ReadingMapUploadTask(private val uploader: StatisticsUploader) :
    TaskExecutor.TaskRunnable() {
    override fun run() {
        // All columns and rows are queried, and a null cursor skips both the sending and the
        // deletion.
        val cursor =
            DbQueries.queryBooks(
                AppContainer.getInstance().networkConfig.database(),
                "reading_map_sta",
                null,
                null,
                null,
                null
            )

        if (cursor != null) {
            cursor.use {
                // Column positions are looked up once and reused for every row.
                val indexType = cursor.getColumnIndex("type")
                val indexMsg = cursor.getColumnIndex("message")

                while (cursor.moveToNext()) {
                    try {
                        val type = cursor.getInt(indexType)

                        // An unknown type throws here and lands in the catch below, so that row is
                        // only logged.
                        val viewAnalyticsLog = when (type) {
                            0 -> {
                                ViewAnalyticsLog("Pages", 0)
                            }

                            // Types 1 and 3 are both sent as articles.
                            1, 3 -> {
                                ViewAnalyticsLog("Articles", 1)
                            }

                            2 -> {
                                ViewAnalyticsLog("Radio", 2)
                            }

                            4 -> {
                                ViewAnalyticsLog("Book", 4)
                            }

                            5 -> {
                                ViewAnalyticsLog("Document", 5)
                            }

                            else -> throw IllegalArgumentException()
                        }

                        val timeZone = Calendar.getInstance().timeZone
                        // Minutes east of UTC, negated: a rawOffset of 3600000 plus dstSavings of
                        // 3600000 gives 120 minutes, stored as "-120".
                        viewAnalyticsLog.userTimeOffset =
                            (-TimeUnit.MINUTES.convert(
                                (timeZone.rawOffset
                                        + timeZone.dstSavings).toLong(),
                                TimeUnit.MILLISECONDS
                            )).toString()

                        viewAnalyticsLog.userCurrentTime =
                            viewAnalyticsLog.dateFormat.format(System.currentTimeMillis())

                        // The raw stored type is passed, so a type 3 row is sent with 3 even
                        // though its log uses code 1.
                        uploader.articlesApi.sendReadArticles(
                            type, viewAnalyticsLog.buildPayload(
                                JsonParser().parse(cursor.getString(indexMsg))
                            )
                        )
                    } catch (e1: Throwable) {
                        Logger.d(e1)
                    }
                }
            }

            // The database is fetched again, and the delete removes every row, including any whose
            // send threw.
            val db = AppContainer.getInstance().networkConfig.database()
            if (db != null) {
                try {
                    db.delete("reading_map_sta", null, null)
                } catch (e: java.lang.Exception) {
                    Logger.e(e)
                }
            }
        }
    }
}
