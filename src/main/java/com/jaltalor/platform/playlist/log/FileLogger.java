/*
 * Appends log text to numbered CSV files in one directory and starts a new file once the newest
 * reaches a size limit. FileLogger only keeps a Handler that must not be null. LogWriteHandler
 * does the writing, taking each message's obj as a String and appending it on the thread of its
 * Looper. It opens and closes the file for every message.
 */
package com.jaltalor.platform.playlist.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileLogger {
    @NonNull
    private final Handler handler;

    public FileLogger(@NonNull Handler handler) {
        this.handler = requireNonNull(handler);
    }

    /**
     * Returns its argument unchanged or throws a NullPointerException, so constructors can check
     * and assign in one step.
     */
    @NonNull
    public static <T> T requireNonNull(@Nullable T obj) {
        if (obj != null) {
            return obj;
        } else {
            throw new NullPointerException();
        }
    }

    static class LogWriteHandler extends Handler {
        @NonNull
        private final String logDir;
        /**
         * A byte threshold compared with File.length(). A file at or above it is left alone and a
         * new one is started.
         */
        private final int maxFileSize;

        LogWriteHandler(@NonNull Looper looper, @NonNull String logDir, int maxFileSize) {
            super(FileLogger.requireNonNull(looper));
            this.logDir = FileLogger.requireNonNull(logDir);
            this.maxFileSize = maxFileSize;
        }

        private void writeLine(@NonNull FileWriter fileWriter, @NonNull String line) throws IOException {
            FileLogger.requireNonNull(fileWriter);
            FileLogger.requireNonNull(line);
            // Writes the text exactly as given; no line separator is added.
            fileWriter.append(line);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // msg.obj must be a String, or the cast throws ClassCastException; a null obj makes
            // writeLine throw a NullPointerException, which the IOException handler does not
            // catch.
            String content = (String) msg.obj;
            FileWriter fileWriter = null;
            try {
                // The second argument opens the file in append mode, so each message adds to the
                // end of the chosen file.
                fileWriter = new FileWriter(createLogFile(logDir, "logs"), true);
                this.writeLine(fileWriter, content);
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                // On an IOException, an opened writer is flushed and closed, further IOExceptions
                // are ignored, and the message is lost.
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e1) {
                    }
                }
            }

        }

        private File createLogFile(@NonNull String logDir, @NonNull String prefix) {
            FileLogger.requireNonNull(logDir);
            FileLogger.requireNonNull(prefix);

            File result = null;
            File logFolder = new File(logDir);
            if (!logFolder.exists()) { //目录不存在
                logFolder.mkdirs();    //创建目录
            }
            //1.从0开始遍历文件，如果不存在直接返回
            //2.如果存在，遍历到最后一个创建的文件
            //3.如果文件的大小达到上限，返回新的文件
            int index = 0;
            File lastFile;
            // For example, with logs_0.csv and logs_1.csv present, the loop stops at index 2 with
            // result set to logs_1.csv. That file is reused while it is smaller than maxFileSize;
            // otherwise logs_2.csv is returned.
            File file = new File(logFolder, String.format("%s_%s.csv", prefix, index));
            while (file.exists()) {
                index++;
                lastFile = file;
                file = new File(logFolder, String.format("%s_%s.csv", prefix, index));
                result = lastFile;
            }
            // If no numbered file exists yet, logs_0.csv is returned and the FileWriter creates
            // it.
            if (result == null) return file;
            if (result.length() >= maxFileSize) return file;
            return result;
        }
    }

}
