/*
 * Interface that adds no members beyond those inherited from PromoProvider.
 */
package app.reader.trial;

public interface TrialScreen extends PromoProvider {
}
