// Stand-in for RxCache (not served by the registries): the key a reply is kept under.
package io.rx_cache2;

public class DynamicKey {
    private final Object dynamicKey;

    public DynamicKey(Object dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public Object getDynamicKey() {
        return dynamicKey;
    }
}
