package hub.items

/**
 * A search section header that also carries a description: the holder shows its title in the
 * large header font and its subtitle as the description line, in place of the label.
 */
class SectionDescriptionItem(section: SearchSectionItem.SearchSectionType) : SearchSectionItem(section)
