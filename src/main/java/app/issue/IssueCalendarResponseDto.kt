/*
 * Wraps calendar entries; Gson builds this through the deserializer named in @JsonAdapter, not
 * through field reflection.
 */
package app.issue

import com.google.gson.annotations.JsonAdapter
import com.lanvinix.pressreader.android.data.api.serialization.IssueCalendarDeserializer

@JsonAdapter(IssueCalendarDeserializer::class)
data class IssueCalendarResponseDto(
    val items: List<IssueCalendarItemDto>
)
