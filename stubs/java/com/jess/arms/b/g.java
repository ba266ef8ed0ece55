// Stand-in for MVPArms (not served by the registries): the repository manager under its short names (a: Retrofit service, b: cache service).
package com.jess.arms.b;

import com.jess.arms.integration.IRepositoryManager;

public interface g extends IRepositoryManager {
    default <T> T a(Class<T> service) {
        return obtainRetrofitService(service);
    }

    default <T> T b(Class<T> cache) {
        return obtainCacheService(cache);
    }
}
