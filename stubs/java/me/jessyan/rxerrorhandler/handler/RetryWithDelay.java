// Stand-in for RxErrorHandler (not served by the registries): for retryWhen: up to maxRetries new tries, retryDelaySecond seconds apart.
package me.jessyan.rxerrorhandler.handler;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {
    private final int maxRetries;
    private final int retryDelaySecond;

    public RetryWithDelay(int maxRetries, int retryDelaySecond) {
        this.maxRetries = maxRetries;
        this.retryDelaySecond = retryDelaySecond;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        int[] tries = {0};
        return errors.flatMap(t -> ++tries[0] > maxRetries ? Observable.error(t) : Observable.timer(retryDelaySecond, TimeUnit.SECONDS));
    }
}
