package common;

import app.access.Resource;

/** Tests on a Resource's state for Java callers. */
public final class ResourceStates {
    private ResourceStates() {
    }

    public static boolean isSuccess(Resource<?> resource) {
        return resource instanceof Resource.Success;
    }

    public static boolean isLoading(Resource<?> resource) {
        return resource instanceof Resource.Loading;
    }

    public static boolean isError(Resource<?> resource) {
        return resource instanceof Resource.Error;
    }

    /** Nothing loaded yet, or the last load failed: a new request is due. */
    public static boolean shouldLoad(Resource<?> resource) {
        return resource == null || resource instanceof Resource.Idle || resource instanceof Resource.Error;
    }
}
