/*
 * run starts the control point, then loops: search, count the pass, and wait on the thread's own
 * monitor. awake and stopThread notify that monitor to cut the wait short. The constructor
 * registers a listener that sends every added device to the shared DeviceContainer. setSearcTimes
 * changes the pass count, which decides the next interval.
 */
package cn.brilaro.app.dlna;

import android.content.Context;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

/**
 * Searches for UPnP devices until stopped: the first passes follow each other quickly, later ones
 * are spaced out; awake() starts the next pass at once. Found devices go into DeviceContainer.
 */
public class DLNASearchThread extends Thread {

    private static final int QUICK_PASSES = 5;
    private static final long QUICK_INTERVAL_MS = 2000;
    private static final long SLOW_INTERVAL_MS = 30000;

    private final ControlPoint controlPoint;
    private volatile boolean running = true;
    /**
     * With the count starting at 0, passes 1 to 4 are followed by 2 s waits and every pass from
     * the 5th on by 30 s waits. Setting the count back to 0 brings back the quick pace.
     */
    private volatile int searchTimes;

    public DLNASearchThread(Context context, ControlPoint controlPoint) {
        super("DLNASearchThread");
        this.controlPoint = controlPoint;
        controlPoint.addDeviceChangeListener(new DeviceChangeListener() {
            @Override
            public void deviceAdded(Device device) {
                DeviceContainer.getInstance().addDevice(device);
            }
        });
    }

    public void setSearcTimes(int searchTimes) {
        this.searchTimes = searchTimes;
    }

    public synchronized void awake() {
        notifyAll();
    }

    public synchronized void stopThread() {
        running = false;
        notifyAll();
    }

    @Override
    public void run() {
        // If the control point fails to start, the thread ends without ever searching.
        if (!controlPoint.start()) {
            return;
        }
        while (running) {
            controlPoint.search();
            searchTimes++;
            synchronized (this) {
                // Checked again under the lock, so a stopThread that arrives while search() is
                // running still ends the loop before it waits.
                if (!running) {
                    break;
                }
                try {
                    // awake or stopThread can end this wait early; after either one, the loop
                    // checks running and then searches again or exits.
                    wait(searchTimes < QUICK_PASSES ? QUICK_INTERVAL_MS : SLOW_INTERVAL_MS);
                } catch (InterruptedException e) {
                    // Interrupting the thread also ends it.
                    break;
                }
            }
        }
    }
}
