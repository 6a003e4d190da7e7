/*
 * Runs the system ping against an address and turns its exit code into "success" or "failed". The
 * command's text output, or the exception text, goes into a static field that getPingResult
 * returns afterwards.
 */
package cn.brilaro.app.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import app.util.Logger;

/**
 * Pings the box with the system ping command to tell whether it is on the phone's LAN.
 */
public class PingUtil {
    private static final String TAG = "PingUtil";

    /** output of the last ping, kept for the error reports */
    private static String pingResult = "";

    /**
     * Sends 3 echo requests (at most 5 s) to ip; blocks, so call it off the main thread.
     *
     * @return "success" when the box answered, else "failed"
     */
    public static String ping(String ip) {
        StringBuilder output = new StringBuilder();
        String result = "failed";
        try {
            // -c 3 sends three requests and -w 5 caps the whole run at five seconds. The array
            // form passes ip as a single argument, with no shell parsing.
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "3", "-w", "5", ip});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
            reader.close();
            // stdout is read to the end before waiting, so the process cannot stall on a full
            // pipe. Only exit code 0 counts as success.
            if (process.waitFor() == 0) {
                result = "success";
            }
        } catch (IOException e) {
            output.append(e.toString());
        } catch (InterruptedException e) {
            output.append(e.toString());
            // Restores the interrupt flag so the calling thread still sees it.
            Thread.currentThread().interrupt();
        }
        // Overwritten on every call, failures included.
        pingResult = output.toString();
        Logger.i(TAG, "ping " + ip + " : " + result);
        return result;
    }

    public static String getPingResult() {
        return pingResult;
    }
}
