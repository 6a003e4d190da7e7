/*
 * Decides from a JSON sampling rule whether an id is sampled: the id is reduced modulo base and
 * tested against "lo,hi" range strings, and the outcome is left in inSamplingRange.
 */
package com.ximalaya.ting.android.xmtrace.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SampleTraceData {

    public int base;
    public ArrayList<String> range;
    public boolean inSamplingRange;

    public String jsonStr;

    public SampleTraceData(JSONObject samplingTraceJsonObj, int id) {

        if (samplingTraceJsonObj == null){
            inSamplingRange = false;
            return;
        }
        inSamplingRange = false;

        base = samplingTraceJsonObj.optInt("base");
        if (base == 0) {
            return;
        }
        // A base of 0 or a missing base returns above, leaving the id not sampled. For id -17 and base 10,
        // the value is 7.
        int hashCode = Math.abs(id) % base;
        // A missing range array also leaves the id unsampled.
        JSONArray range = samplingTraceJsonObj.optJSONArray("range");
        if(range == null){
            return;
        }
        if(this.range == null){
            this.range = new ArrayList<>(range.length());
        }

        // Every entry is stored in range, even one that fails to parse; a malformed entry is
        // printed and skipped.
        for (int i= 0;i < range.length() ;i++) {
            try {
                String temp = range.optString(i);
                this.range.add(temp);
                String[] split = temp.split(",");
                // Bounds are inclusive: hashCode 7 matches "5,7" but not "8,9".
                if (!inSamplingRange && hashCode >= Integer.valueOf(split[0]) && hashCode <= Integer.valueOf(split[1])) {
                    inSamplingRange = true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
