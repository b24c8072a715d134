/*
 * Loads the OvenPlayerCore native library, first by name from the system search path, then by full
 * path from the app's native library directory if the file exists there, and otherwise from the
 * app's data directory. It returns false only when that one fallback also fails.
 */
package com.pelbedex.android.ovenmediaplayer;

import android.content.Context;
import android.util.Log;

import java.io.File;

class OvenLibLoadLibrary {

    private static final String TAG = "OvenPlayerLib";
    /**
     * Appears only in a log message; the load calls spell the name out, so changing it does not
     * change what is loaded.
     */
    public static String libName = "OvenPlayerCore";

    private String mNativeLibDir = "";
    private String mNativeDataDir = "";
    public OvenLibLoadLibrary(Context context) {
        mNativeLibDir = context.getApplicationInfo().nativeLibraryDir;
        mNativeDataDir = context.getApplicationInfo().dataDir;
    }

    public boolean loadLib() {
        try {
            Log.i(TAG, "load " + mNativeLibDir + "/" + libName + " library from shared location");
            System.loadLibrary("OvenPlayerCore");
        } catch (UnsatisfiedLinkError e1) {
            Log.i(TAG, "failed load library from system location. try another location.");
            File test_file = new File(mNativeLibDir + "/libOvenPlayerCore.so");

            // Only one fallback is tried: if the file is present in the library directory but
            // still fails to load, false is returned without trying the data directory.
            if (test_file.exists())
            {
                try {
                    Log.i(TAG, "ready to load " + mNativeLibDir + "/libOvenPlayerCore.sof rom native library location");
                    System.load(mNativeLibDir + "/libOvenPlayerCore.so");
                } catch (UnsatisfiedLinkError e2) {
                    Log.i(TAG, "failed load library from native library location.");
                    return false;
                }
            } else {
                try {
                    Log.i(TAG, "ready to load " + mNativeDataDir + "/libOvenPlayerCore.sofrom data location");
                    // a full path needs System.load, loadLibrary only takes a bare name
                    System.load(mNativeDataDir + "/libOvenPlayerCore.so");
                } catch (Exception | UnsatisfiedLinkError e3) {
                    Log.i(TAG, "failed load library from data location.");
                    return false;
                }
            }
        }
        return true;
    }
}
