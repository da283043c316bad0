/*
 * Suspending reads of remote content. Each call takes the caller's continuation and yields a Flow
 * of Result values, each one either a success carrying the entity or a failure.
 */
package app.norrevex;

import app.model.DalraVanConfigurationEntity;
import app.model.NotificationTitlesEntity;
import kotlinx.coroutines.flow.Flow;
import kotlin.Result;
public interface ContentRepository {
    Object getDalraVanConfiguration(
            kotlin.coroutines.Continuation<? super Flow<Result<DalraVanConfigurationEntity>>> continuation
    );

    Object getNotificationTitles(
            kotlin.coroutines.Continuation<? super Flow<Result<NotificationTitlesEntity>>> continuation
    );
}
