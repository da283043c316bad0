package app.helpers;

import app.model2.ArticleSummary;
import radio.CandidateFilter;

/** The presenters' default article filter: every article can be played until a player sets its own. */
public final class HashHelper implements CandidateFilter {
    @Override
    public boolean matches(ArticleSummary article) {
        return true;
    }
}
