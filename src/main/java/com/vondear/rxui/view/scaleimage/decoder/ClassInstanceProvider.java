/*
 * Creates objects of a stored class by reflection: each create() call runs Class.newInstance(), so
 * the class needs an accessible no-argument constructor, and every call returns a new object.
 */
package com.vondear.rxui.view.scaleimage.decoder;

import android.support.annotation.NonNull;

/**
 * 通过 {@link Class#newInstance()} 创建实例的 {@link InstanceProvider} 实现。
 */
public class ClassInstanceProvider<T> implements InstanceProvider<T> {

    private Class<? extends T> instanceClass;

    public ClassInstanceProvider(@NonNull Class<? extends T> instanceClass) {
        this.instanceClass = instanceClass;
    }

    @Override
    public T create() throws IllegalAccessException, InstantiationException {
        return instanceClass.newInstance();
    }
}
