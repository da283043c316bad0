package hub.items

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

/**
 * The header row of a home feed section: the section's title, and the section itself for the
 * header's subtitle and the icon chosen by its type and name.
 */
class HomeFeedSectionItem(val section: HomeFeedSection) : SectionHeaderItem(section.title, 0)
