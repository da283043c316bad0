package devicemanagement

import account.AccountDeviceItem

/** Receives the device item of a clicked row. */
class ClickCallback(@JvmField val onItemClick: (AccountDeviceItem) -> Unit)
