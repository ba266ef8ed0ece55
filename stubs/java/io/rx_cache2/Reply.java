// Stand-in for RxCache (not served by the registries): the data a cache provider gives.
package io.rx_cache2;

public final class Reply<T> {
    private final T data;

    public Reply(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
