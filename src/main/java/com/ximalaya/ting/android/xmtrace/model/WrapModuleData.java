/*
 * Pairs an arbitrary module object with its data; both fields are public and unchecked.
 */
package com.ximalaya.ting.android.xmtrace.model;

public class WrapModuleData {
    public Object module;

    public Object data;

    public WrapModuleData(Object module, Object data){
        this.module = module;
        this.data = data;
    }
}
