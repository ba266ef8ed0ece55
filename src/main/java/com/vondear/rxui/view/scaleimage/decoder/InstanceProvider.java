package com.vondear.rxui.view.scaleimage.decoder;

/**
 * 创建实例的工厂接口。
 */
public interface InstanceProvider<T> {

    /**
    * 创建一个新的实例。
    */
    T create() throws IllegalAccessException, InstantiationException;

}
