/*
 * Three steps of the paywall flow, with a Kotlin entries list built once from values().
 */
package app.payment;

public enum PaywallStep {
    Landing,
    PaymentOptions,
    SingleIssue;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<PaywallStep> getEntries() {
        return $ENTRIES;
    }
}
