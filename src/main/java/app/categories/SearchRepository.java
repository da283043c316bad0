package app.categories;

import kotlin.coroutines.Continuation;
import java.util.Date;

import kotlinx.coroutines.flow.Flow;
import app.download.state.IssueInfoEntity;

import tt.FlowTransform;

import kotlin.Result;
public interface SearchRepository {
    FlowTransform getSearchSuggestions(String suggestionQuery);

    /**
     * The continuation receives a Flow of Result values, not a single result.
     */
    Object searchPublications(String query, Date date, Continuation<? super Flow<Result<IssueInfoEntity>>> continuation);
}
