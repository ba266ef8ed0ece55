package com.belsario.newlzcs.mvp.model.cache;

import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;

import io.reactivex.Observable;
import io.rx_cache2.LifeCache;
import io.rx_cache2.Reply;
import io.rx_cache2.b_2;
import io.rx_cache2.g;

import java.util.concurrent.TimeUnit;

// 学校数据缓存
public interface SchoolCacheProvider {

    /**
     * A cached school entry lives seven days; once it expires, the passed observable is loaded
     * again.
     */
    @LifeCache(duration = 7, timeUnit = TimeUnit.DAYS)
    Observable<Reply<SchoolEntity>> loadSchoolCache(Observable<SchoolEntity> schoolEntity, b_2 dynamicKey, g evictProvider);
}
