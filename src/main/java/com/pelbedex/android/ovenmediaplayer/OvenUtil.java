/*
 * Static helpers that return a random UUID string, estimate overall CPU usage from two /proc/stat
 * samples taken 100 ms apart, and total the sizes of all files under a directory recursively.
 */
package com.pelbedex.android.ovenmediaplayer;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.UUID;

public class OvenUtil {
    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    /** CPU usage (0 - 1) between two readings of /proc/stat; 0 where it can't be read */
    public static float getCpuUsage() {
        try {
            long[] first = readCpu();
            Thread.sleep(100);
            long[] second = readCpu();
            long total = second[0] - first[0];
            // The busy share is the change in total jiffies minus the change in the idle counter,
            // divided by the total change. For example, total up 200 with idle up 150 gives
            // (200-150)/200 = 0.25.
            return total <= 0 ? 0 : (float) (total - (second[1] - first[1])) / total;
        } catch (Exception e) {
            return 0;
        }
    }

    private static long[] readCpu() throws Exception {
        RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
        String[] fields = reader.readLine().trim().split("\\s+");
        reader.close();
        long total = 0;
        // Sums every counter after the leading label field; fields[4] is the fourth counter, the
        // idle time.
        for (int i = 1; i < fields.length; i++) total += Long.parseLong(fields[i]);
        return new long[] { total, Long.parseLong(fields[4]) };
    }

    public static long getFolderSize(File dir) {
        long size = 0;
        // A null directory or a failed listing gives 0 instead of throwing.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }
}
