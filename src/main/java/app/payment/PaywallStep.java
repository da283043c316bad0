package app.payment;

public enum PaywallStep {
    Landing,
    PaymentOptions,
    SingleIssue;

    /**
     * Built once from values(), which lists the constants in declaration order.
     */
    private static final gy.a_2 $ENTRIES = a0.a0_2.A(values());

    public static gy.a_2<PaywallStep> getEntries() {
        return $ENTRIES;
    }
}
