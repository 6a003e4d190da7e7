/*
 * Small text-file helpers that never throw IOException; failures go to Logger.logVerbose instead.
 * writeText reports success as a boolean. readText builds on readLines through a LineReader
 * callback and returns whatever was read, an empty string for a missing file.
 */
package com.jaltalor.platform.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileHelper {
    /**
     * Replaces the file's content, and null text writes an empty file. Returns true once write and
     * flush succeed; a later failure in close leaves it true.
     */
    public static boolean writeText(File file, String text){
        boolean writeDone = false;
        if (text == null) {
            text = "";
        }
        BufferedWriter fw = null;
        try {
            fw = new BufferedWriter(new FileWriter(file));
            fw.write(text);
            fw.flush();
            writeDone = true;
        } catch (IOException e) {
            Logger.logVerbose("FileHelper", "readFile()", e);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    Logger.logVerbose("FileHelper", "readFile()", e);
                }
            }
        }
        return writeDone;
    }

    /**
     * False for null or a missing file, otherwise File.delete's result.
     */
    public static boolean deleteFile(File file){
        if(file == null || !file.exists()){
            return false;
        }
        
        return file.delete();
    }

    public static String readText(File file) {
        final StringBuilder sb = new StringBuilder();
        readLines(file, new LineReader() {
            @Override
            public void onLine(String line) {
                // Each line, the last included, gets the system line separator, so a file without
                // a final newline reads back with one.
                sb.append(line).append(System.getProperty("line.separator"));
            }
        });
        return sb.toString();
    }

    public interface LineReader{
        void onLine(String line);
    }

    public static void readLines(File file, LineReader lineReader) {
        // A missing file produces no callbacks and no error; a null file throws
        // NullPointerException here.
        if (!file.exists()) {
            Logger.logHook("FileHelper readFile() extraFile is not exist! " + file);
            return;
        }
        BufferedReader fr = null;
        try {
            fr = new BufferedReader(new FileReader(file));
            String line;
            // Lines arrive without their terminators; an IOException stops the loop, and lines
            // already delivered stay delivered.
            while ((line = fr.readLine()) != null) {
                lineReader.onLine(line);
            }
        } catch (IOException e) {
            Logger.logVerbose("FileHelper", "readFile()", e);
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    Logger.logVerbose("FileHelper", "readFile()", e);
                }
            }
        }
    }
}
