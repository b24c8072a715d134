/*
 * Keeps one shared instance that cancels the previous toast before showing a new short one, so
 * quick repeated calls replace the message instead of queueing toasts.
 */
package app.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 한 번에 하나만 보이는 토스트
 */
public class Toast2 {
    private static Toast2 instance;
    private Toast toast;

    public static synchronized Toast2 getInstance() {
        if (instance == null) {
            instance = new Toast2();
        }
        return instance;
    }

    public void show(Context context, int messageId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, messageId, Toast.LENGTH_SHORT);
        toast.show();
    }
}
