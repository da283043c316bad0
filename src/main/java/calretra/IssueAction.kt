package calretra

/** What the order screen's action button does for the selected issue. */
enum class IssueAction {
    Read,
    Subscribe,
    PremiumRead,
    BuyIssue,
    InstallVersion
}
