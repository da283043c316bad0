package app.norrevex;

import app.model.DalraVanConfigurationEntity;
import app.model.NotificationTitlesEntity;
import l10.g_2;
import yx.i_2;

/**
 * Suspending loaders. Each result is wrapped twice in generic types before the entity.
 */
public interface ContentRepository {
    Object getDalraVanConfiguration(
            dy.d_2<? super g_2<i_2<DalraVanConfigurationEntity>>> continuation
    );

    Object getNotificationTitles(
            dy.d_2<? super g_2<i_2<NotificationTitlesEntity>>> continuation
    );
}
