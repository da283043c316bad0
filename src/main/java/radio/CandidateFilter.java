/*
 * Single-method test of whether an article summary qualifies; implementations supply the rule.
 */
package radio;

import app.model2.ArticleSummary;

public interface CandidateFilter {
    boolean matches(ArticleSummary article);
}
