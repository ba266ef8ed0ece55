// Stand-in for RxCache (not served by the registries): implements a cache-provider interface. A call's Observable argument loads
// the data; the reply is kept as Gson JSON in a file per method and DynamicKey, valid for the method's LifeCache
// (forever without one), and dropped when the EvictProvider says so. Files outlive the process.
package io.rx_cache2.internal;

import com.google.gson.Gson;
import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictProvider;
import io.rx_cache2.LifeCache;
import io.rx_cache2.Reply;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

public final class RxCache {
    private final File dir;
    private final Gson gson;

    public RxCache(File dir, Gson gson) {
        this.dir = dir;
        this.gson = gson;
        dir.mkdirs();
    }

    @SuppressWarnings("unchecked")
    public <T> T using(Class<T> providers) {
        return (T) Proxy.newProxyInstance(providers.getClassLoader(), new Class<?>[] {providers}, (proxy, method, args) -> {
            Observable<Object> loader = Observable.empty();
            Object key = "";
            boolean evict = false;
            for (Object arg : args) {
                if (arg instanceof Observable) loader = (Observable<Object>) arg;
                else if (arg instanceof DynamicKey) key = ((DynamicKey) arg).getDynamicKey();
                else if (arg instanceof EvictProvider) evict = ((EvictProvider) arg).evict();
            }
            LifeCache life = method.getAnnotation(LifeCache.class);
            long lifeMs = life == null ? Long.MAX_VALUE : life.timeUnit().toMillis(life.duration());
            Type replyType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
            Type dataType = ((ParameterizedType) replyType).getActualTypeArguments()[0];
            File file = new File(dir, (method.getName() + "$" + key).replaceAll("[^\\w$.-]", "_"));
            boolean drop = evict;
            Observable<Object> load = loader;
            return Observable.defer(() -> {
                if (drop) file.delete();
                else if (file.exists() && System.currentTimeMillis() - file.lastModified() < lifeMs) {
                    // Unlike RxCache, which also keeps replies in memory, this stub rereads the
                    // file on every call made within the lifetime.
                    try (Reader r = new FileReader(file)) {
                        Object data = gson.fromJson(r, dataType);
                        if (data != null) return Observable.just(new Reply<>(data));
                    }
                }
                return load.map(data -> {
                    try (Writer w = new FileWriter(file)) {
                        gson.toJson(data, dataType, w);
                    }
                    // This Reply holds only the data, whereas RxCache's Reply also tells whether
                    // the data came from memory, disk or the loader.
                    return new Reply<>(data);
                });
            });
        });
    }
}
