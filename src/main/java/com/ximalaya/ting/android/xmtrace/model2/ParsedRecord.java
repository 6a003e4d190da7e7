/*
 * Stores a record key together with its value parsed as an int, using 0 when the text is null or
 * not a valid integer.
 */
package com.ximalaya.ting.android.xmtrace.model2;

/**
 * 功能描述：将String转换为Int的Record
 */
public class ParsedRecord extends BaseRecord {
    private final int parsedValue;

    public ParsedRecord(String key, String value) {
        super(key);

        int parsedInt = 0;
        try {
            parsedInt = Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
        }

        parsedValue = parsedInt;
    }
}
