package com.pelbedex.android.ovenmediaplayer;

/**
 * Source packet buffer settings: mode, minimum, maximum and the current size per stream (0: video, 1: audio).
 */
public class OvenSourcePakcetBuffer {
    private int mode = 0;
    private int minimum = 0;
    private int maximum = 0;
    private final int[] current = new int[2];

    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    public int getMinimum() { return minimum; }
    public void setMinimum(int minimum) { this.minimum = minimum; }
    public int getMaximum() { return maximum; }
    public void setMaximum(int maximum) { this.maximum = maximum; }
    public void setCurrent(int index, int size) { current[index] = size; }
}
