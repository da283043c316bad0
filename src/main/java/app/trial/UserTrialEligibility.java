/*
 * Immutable value holding two flags, trial eligibility and premium availability. Its equals,
 * hashCode and toString all use both fields, so instances with the same flags are interchangeable
 * as map keys.
 */
package app.trial;

public final class UserTrialEligibility {
    public final boolean isPremiumAvailable;
    public final boolean isTrialEligible;

    /**
     * Parameters come as trial flag first, then premium flag, which is the reverse of the field
     * declarations.
     */
    public UserTrialEligibility(boolean isTrialEligible, boolean isPremiumAvailable) {
        this.isTrialEligible = isTrialEligible;
        this.isPremiumAvailable = isPremiumAvailable;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserTrialEligibility)) {
            return false;
        }
        UserTrialEligibility userTrialEligibility = (UserTrialEligibility) obj;
        return this.isTrialEligible == userTrialEligibility.isTrialEligible && this.isPremiumAvailable == userTrialEligibility.isPremiumAvailable;
    }

    @Override
    public int hashCode() {
        // Example: (true, false) gives 1231 * 31 + 1237 = 39398.
        return (Boolean.hashCode(this.isTrialEligible) * 31) + Boolean.hashCode(this.isPremiumAvailable);
    }

    @Override
    public String toString() {
        return "UserTrialEligibility(isTrialEligible=" + this.isTrialEligible + ", isPremiumAvailable=" + this.isPremiumAvailable + ')';
    }
}
