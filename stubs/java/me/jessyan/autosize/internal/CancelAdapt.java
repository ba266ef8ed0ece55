// Stand-in for AndroidAutoSize (not served by the registries): marks an activity that keeps the system's screen density.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
