package app.categories;

import kotlin.coroutines.Continuation;
import java.util.Date;

import l10.g_2;

import app.download.state.IssueInfoEntity;

import tt.FlowTransform;

import kotlin.Result;
public interface SearchRepository {
    FlowTransform getSearchSuggestions(String suggestionQuery);

    /**
     * The continuation receives a g_2 of Result values, not a single result.
     */
    Object searchPublications(String query, Date date, Continuation<? super g_2<Result<IssueInfoEntity>>> continuation);
}
