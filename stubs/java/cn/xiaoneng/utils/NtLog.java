/* Stand-in for cn.xiaoneng.utils.NtLog, the Xiaoneng chat SDK's logger: writes to android.util.Log. */
package cn.xiaoneng.utils;

import android.util.Log;

public class NtLog {
    public static void i_logic(String msg) {
        Log.i("NtLog", msg);
    }
}
