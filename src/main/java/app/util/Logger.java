/*
 * Gates Android logcat output per level behind static switches and appends error text to
 * timestamped files in a log directory. enableAll turns on every level, and otherwise each level
 * has its own flag, all false unless set. A null or empty tag falls back to a fixed default tag.
 * writeErrorLog works on its own, without the flags.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class Logger {
    public static boolean enableAll = false;

    public static boolean enableVerbose;
    public static boolean enableDebug;
    public static boolean enableInfo;
    public static boolean enableWarn;
    public static boolean enableError;

    public static void verbose(String tag, String message) {
        if (Logger.enableAll || Logger.enableVerbose) {
            // TextUtils.isEmpty treats null and "" alike, so both get the default tag.
            Log.v(TextUtils.isEmpty(tag) ? "ExampleApp" : tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (Logger.enableAll || Logger.enableDebug) {
            Log.d(TextUtils.isEmpty(tag) ? "ExampleApp" : tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (Logger.enableAll || Logger.enableInfo) {
            Log.i(TextUtils.isEmpty(tag) ? "ExampleApp" : tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (Logger.enableAll || Logger.enableWarn) {
            Log.w(TextUtils.isEmpty(tag) ? "ExampleApp" : tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (Logger.enableAll || Logger.enableError) {
            Log.e(TextUtils.isEmpty(tag) ? "ExampleApp" : tag, message);
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable tr) {
        if (Logger.enableAll || Logger.enableError) {
            Log.e(TextUtils.isEmpty(tag) ? "ExampleApp" : tag, message, tr);
        }
    }

    public static void writeErrorLog(Context context, StringBuffer errorMsg, String fileName) {
        String strFilePath;

        // From API 26 upward both branches use the app's own external files directory. Older
        // versions write under the external storage root, in a folder named after the package.
        if (Build.VERSION.SDK_INT >= 29) {
            strFilePath = String.valueOf(context.getExternalFilesDir(null));
        } else if (Build.VERSION.SDK_INT >= 26) {
            strFilePath = String.valueOf(context.getExternalFilesDir(null));
        } else {
            strFilePath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
            Log.i("storage", "writeErrorLog 165: " + strFilePath);
        }

        strFilePath += "/log/";

        File file = new File(strFilePath);

        //디렉토리 존재하지 않을 경우 디렉토리 생성
        if (!file.exists()) {
            // mkdirs also creates missing parents; its result is not checked, so a failure shows
            // up only when the file is opened below.
            file.mkdirs();
        }

        //에러 발생 시간 저장
        long mNow;
        Date mReDate;
        SimpleDateFormat mFormat;
        String mDate;
        mNow = System.currentTimeMillis();
        mReDate = new Date(mNow);
        // The name gets a month-day_hour-minute-second stamp; it has no year, and two calls within
        // the same second share a file.
        mFormat = new SimpleDateFormat("MMdd_HHmmss", Locale.KOREA);
        mDate = mFormat.format(mReDate);

        //파일 생성
        FileOutputStream filefos = null;
        try {
            // Opened in append mode, so a second write with the same name and stamp adds to the
            // file instead of replacing it.
            filefos = new FileOutputStream(new File(file, fileName + mDate + ".txt"), true);
            filefos.write(("" + errorMsg).getBytes());
        } catch (Exception e) {
            Log.e("ExampleApp", "" + e);
            e.printStackTrace();
        } finally {
            if (filefos != null) {
                try {
                    filefos.flush();
                    filefos.close();
                } catch (IOException e) {
                    Log.e("ExampleApp", "" + e);
                    e.printStackTrace();
                }
            }
        }
    }
}
