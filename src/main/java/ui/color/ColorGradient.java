/*
 * Blends ARGB colours in a straight line between a start colour and an end colour over a fixed
 * number of steps. The constructor splits each colour into channels once, and getColor blends
 * every channel on its own.
 */
package ui.color;

import android.graphics.Color;

public class ColorGradient { 
  
    private int startColor; 
    private int endColor; 
    private int steps; 
    private int[] startChannels; 
    private int[] endChannels; 
  
    public ColorGradient(int startColor, int endColor, int steps) { 
        this.startColor = startColor; 
        this.endColor = endColor; 
        this.steps = steps; 
        this.startChannels = channelsOf(startColor); 
        this.endChannels = channelsOf(endColor); 
    } 
  
    private int[] channelsOf(int color) { 
        int[] channels = new int[4]; 
        // The order is alpha, red, green, blue, which matches the argument order of Color.argb.
        channels[0] = Color.alpha(color); 
        channels[1] = Color.red(color); 
        channels[2] = Color.green(color); 
        channels[3] = Color.blue(color); 
        return channels; 
    } 
  
    /** 
     *  
     * @param i 
     *            step number, ranged from 0 to steps 
     */ 
    public int getColor(int i) { 
        int[] newChannels = new int[4]; 
        for (int j = 0; j < endChannels.length; j++) { 
            // Each channel moves i/steps of the way and is cut toward zero. For example, red going
            // from 0 to 255 over 5 steps at i=2 gives 0 + 255*1.0/5*2 = 102. i=0 gives the start
            // colour and i=steps gives the end colour.
            newChannels[j] = (int) (startChannels[j] + (endChannels[j] - startChannels[j]) * 1.0/steps*i); 
        } 
        return Color.argb(newChannels[0], newChannels[1], newChannels[2], 
                newChannels[3]); 
    } 
  
    public int getColor1() { 
        return startColor; 
    } 
  
    public int getColor2() { 
        return endColor; 
    } 
  
    public int getCount() { 
        return steps; 
    } 
  
}
