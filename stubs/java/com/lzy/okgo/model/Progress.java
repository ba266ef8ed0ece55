// Stand-in for OkGo (not served by the registries): how far a download is.
package com.lzy.okgo.model;

public class Progress {
    /** Fraction done, 0 to 1. */
    public final float fraction;

    public Progress(float fraction) {
        this.fraction = fraction;
    }
}
