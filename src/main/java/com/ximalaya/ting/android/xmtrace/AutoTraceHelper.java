/*
 * Holder of two small types. A page implements the provider interface to give its data and module
 * on request. The wrap is immutable and pairs a list item's data with its position.
 */
package com.ximalaya.ting.android.xmtrace;

/**
 * Types through which screens hand their data to the view trace: a page's data provider (kept as
 * a view tag) and a list item's data with its index.
 */
public class AutoTraceHelper {

    public interface IDataProvider {
        Object getData();

        Object getModule();
    }

    public static class DataWrap {
        private final int index;
        private final Object data;

        public DataWrap(int index, Object data) {
            this.index = index;
            this.data = data;
        }

        public int getIndex() {
            return index;
        }

        public Object getData() {
            return data;
        }
    }
}
