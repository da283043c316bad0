package feedui

/** A separator row in a menu list: MenuAdapter draws every entry that is not a MenuItem2 as a divider. */
class Divider
