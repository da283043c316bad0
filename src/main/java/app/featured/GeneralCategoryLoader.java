/*
 * Contract for a Kotlin suspend call that loads recommended content for the given general-category
 * parameters and resumes with a Result.
 */
package app.featured;

import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams;

import app.library.dto.RecommendedResponseDto;
import kotlin.coroutines.Continuation;
import kotlin.Result;
public interface GeneralCategoryLoader {
    Object load(GeneralCategoryApiParams params, Continuation<? super Result<RecommendedResponseDto>> continuation);
}
