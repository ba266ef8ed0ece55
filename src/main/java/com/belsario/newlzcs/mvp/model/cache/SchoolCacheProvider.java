/*
 * Declares an RxCache provider that wraps a school-config request, cached per DynamicKey and
 * refreshed when EvictProvider asks; each cached reply is kept for seven days.
 */
package com.belsario.newlzcs.mvp.model.cache;

import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;

import io.reactivex.Observable;
import io.rx_cache2.LifeCache;
import io.rx_cache2.Reply;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictProvider;

import java.util.concurrent.TimeUnit;

// 学校数据缓存
public interface SchoolCacheProvider {

    @LifeCache(duration = 7, timeUnit = TimeUnit.DAYS)
    Observable<Reply<SchoolEntity>> loadSchoolCache(Observable<SchoolEntity> schoolEntity, DynamicKey dynamicKey, EvictProvider evictProvider);
}
