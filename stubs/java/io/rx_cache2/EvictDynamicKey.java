// Stand-in for RxCache (not served by the registries): whether to drop the reply kept under the given key.
package io.rx_cache2;

public class EvictDynamicKey extends EvictProvider {
    public EvictDynamicKey(boolean evict) {
        super(evict);
    }
}
