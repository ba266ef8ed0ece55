// Stand-in for HMS Scan Kit (not served by the registries): scan options; the defaults read every code format.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public static class Creator {
        public HmsScanAnalyzerOptions create() { return new HmsScanAnalyzerOptions(); }
    }
}
