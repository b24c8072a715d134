/*
 * Gates Android logging, debug toasts and error-file writing behind public static flags that are
 * shared process-wide, so changing one flag affects output from every caller. Each level method
 * logs only when the master flag LOG or that level's own flag is true, and falls back to the
 * default TAG when the given tag is null or empty. showToast is controlled by LOG_TOAST alone.
 * writeErrorLog writes a text buffer to a timestamped file in a log folder under the app's
 * external storage.
 */
package kr.co.branetor.kbsworldradio.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {
	public static final String TAG = "KBSWorldRadioApp";

	//Switch ON/OFF logging by every level.
	public static boolean LOG = false;
	public static boolean LOG_I = false;
	public static boolean LOG_W = false;
	public static boolean LOG_V = false;
	public static boolean LOG_E = false;
	public static boolean LOG_D = false;
	public static boolean LOG_WTF = false;
	public static boolean LOG_TOAST = false;
	public static final boolean SAVE_FILE = false;

	/**
	 * Emits Log.d only if LOG or LOG_D is set; the other level methods below follow the same
	 * pattern with their own flag.
	 */
	public static void d(String tag, String text){
		if(LOG || LOG_D) Log.d(TextUtils.isEmpty(tag) ? TAG : tag, text);
	}
	public static void d(String tag, String text, Throwable throwable){
		if(LOG || LOG_D) Log.d(TextUtils.isEmpty(tag) ? TAG : tag, text, throwable);
	}

	public static void e(String tag, String text){
		if(LOG || LOG_E) Log.e(TextUtils.isEmpty(tag) ? TAG : tag, text);
	}
	public static void e(String tag, String text, Throwable throwable){
		if(LOG || LOG_E) Log.e(TextUtils.isEmpty(tag) ? TAG : tag, text,  throwable);
	}

	public static void i(String tag, String text){
		if(LOG || LOG_I) Log.i(TextUtils.isEmpty(tag) ? TAG : tag, text);
	}
	public static void i(String tag, String text, Throwable throwable){
		if(LOG || LOG_I) Log.i(TextUtils.isEmpty(tag) ? TAG : tag, text, throwable);
	}

	public static void v(String tag, String text){
		if(LOG || LOG_V) Log.v(TextUtils.isEmpty(tag) ? TAG : tag, text);
	}
	public static void v(String tag, String text, Throwable throwable){
		if(LOG || LOG_V) Log.v(TextUtils.isEmpty(tag) ? TAG : tag, text, throwable);
	}

	/**
	 * Overload with no message text: only the throwable is passed to Log.w.
	 */
	public static void w(String tag, Throwable throwable){
		if(LOG || LOG_W) Log.w(TextUtils.isEmpty(tag) ? TAG : tag, throwable);
	}
	public static void w(String tag, String text, Throwable throwable){
		if(LOG || LOG_W) Log.w(TextUtils.isEmpty(tag) ? TAG : tag, text, throwable);
	}
	public static void w(String tag, String text){
		if(LOG || LOG_W) Log.w(TextUtils.isEmpty(tag) ? TAG : tag, text);
	}


	/**
	 * strMessage must not be null, because equals is called on it before anything else; an empty
	 * message shows nothing.
	 */
	public static void showToast(Context context, String strMessage){
		if(LOG_TOAST && !strMessage.equals("")) {
			Toast toast = Toast.makeText(context, strMessage, Toast.LENGTH_SHORT);
			toast.setDuration(100);
			// Places the toast in the top-right corner with no offset.
			toast.setGravity(Gravity.TOP|Gravity.RIGHT,  0,  0);
			toast.show();
		}
	}

	public static void writeErrorLog(Context context, StringBuffer strInputValue, String strFileHead) {
		String strPath = null;

		// On API 26 and above the base is the app-specific external files directory; below that it
		// is a folder named after the package at the root of shared external storage.
		if (Build.VERSION.SDK_INT >= 29) {
			strPath = context.getExternalFilesDir(null) + "";
		} else if (Build.VERSION.SDK_INT >= 26) {
			strPath = context.getExternalFilesDir(null) + "";
		} else {
			strPath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
			Log.i("storage", "writeErrorLog 165: " + strPath);
		}

		File dir = new File(strPath + "/log/");

		// The result of mkdirs is not checked; if the folder cannot be made, opening the stream
		// throws and the catch below logs it.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		long currentTime 		= System.currentTimeMillis();
		Date mDate 			= new Date(currentTime);
		// The pattern has no year, so head "err_" at 14:05:09 on March 7 gives
		// err_0307_140509.txt; calls within the same second share one name, and append mode adds
		// to that file.
		SimpleDateFormat simpleDate = new SimpleDateFormat("MMdd_HHmmss", Locale.KOREA);

		String  strNewFileName      	= simpleDate.format(mDate);
		FileOutputStream fos 			= null;

		try {
			File file = new File(dir, strFileHead + strNewFileName + ".txt");
			fos = new FileOutputStream(file, true);
			// Concatenating with an empty string turns the buffer into a String, and a null buffer
			// becomes the text "null"; getBytes uses the platform default charset.
			String strValue = strInputValue + "";
			fos.write(strValue.getBytes());
		} catch (Exception e) {
			Log.e(TAG, e + "");
			e.printStackTrace();
		} finally {
			// Flush and close run only if the stream was opened; failures here are logged and not
			// rethrown.
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				Log.e(TAG, e + "");
				e.printStackTrace();
			}
		}
	}
}
