// Stand-in for MVPArms (not served by the registries): gives Retrofit and RxCache services by interface.
package com.jess.arms.integration;

public interface IRepositoryManager {
    <T> T obtainRetrofitService(Class<T> service);

    <T> T obtainCacheService(Class<T> cache);
}
