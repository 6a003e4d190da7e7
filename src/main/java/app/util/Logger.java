/*
 * Logging facade with a fixed tag. The level methods d, e, i, v and w each have a one-argument
 * form that adds the tag from getTag and calls the two-argument form, which returns 0 without
 * producing output. clear and dumpToFile start logcat processes. clear runs "logcat -c".
 * dumpToFile reads debug output for the tag and passes the stream, together with a file in
 * external storage, to a ReaderToFileCopier on a new thread. getPath renders the current call
 * stack as one string.
 */
package app.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Logger {
    public static final boolean isLogable = false;

    protected static String getTag() {
        // Every one-argument logging call and the logcat filter in dumpToFile use this tag.
        return "tunely";
    }

    public static void clear() {
        d("clear logcat");
        List<String> commandLine = new ArrayList<String>();
        commandLine.add("logcat");
        commandLine.add("-c");

        String[] cmd = commandLine.toArray(new String[0]);

        try {
            // The process is started without waiting for it, and an IOException from launching it
            // is only printed.
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int d(String msg) {
        return d(getTag(), msg);
    }

    public static int d(String tag, String msg) {
        return 0;
    }

    public static void dumpToFile() {
        List<String> commandLine = new ArrayList<String>();
        commandLine.add("logcat");
        commandLine.add("-f");
        String[] cmd = commandLine.toArray(new String[0]);

        try {
            // The filter keeps debug-level lines for the tag and silences every other tag.
            final Process process = Runtime.getRuntime().exec(new String[] {"logcat", getTag() + ":D *:S"});
            BufferedReader bufferedReader =
                new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The dump goes to a fixed file name in the root of external storage.
            final File file =
                new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    .concat(File.separator).concat("tunely.log"));

            if (file.exists()) {
                // Any earlier dump at that path is removed before the copier thread starts.
                file.delete();
            }
            // The caller returns at once; the copy runs on this background thread, and the process
            // handle is not kept.
            Thread td = new Thread(new ReaderToFileCopier(file, bufferedReader));
            td.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int e(String msg) {
        return e(getTag(), msg);
    }

    public static int e(String tag, String msg) {
        return 0;
    }

    public static int e(String tag, Throwable tr) {
        return 0;
    }

    public static String getPath() {
        StringBuilder builder = new StringBuilder();
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();

        // Frames are appended from the outermost caller inward, so the innermost frames come last,
        // e.g. "/Thread.java:..../Logger.java:292"; a frame without a file name shows as "null".
        for (int i = elements.length - 1; i >= 0; i--) {
            builder.append("/");
            builder.append(elements[i].getFileName());
            builder.append(":");
            builder.append(elements[i].getLineNumber());
        }

        return builder.toString();
    }

    public static int i(String msg) {
        return i(getTag(), msg);
    }

    public static int i(String tag, String msg) {
        return 0;
    }

    public static int v(String msg) {
        return v(getTag(), msg);
    }

    public static int v(String tag, String msg) {
        return 0;
    }

    public static int w(String msg) {
        return w(getTag(), msg);
    }

    public static int w(final String tag, final String msg) {
        return 0;
    }
}
