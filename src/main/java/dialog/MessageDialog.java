/*
 * Shows a small dimmed dialog with an optional title and message text. setTitle and setMessageText
 * only store values in fields; onCreate copies them into the layout through setupViews, so they
 * must be set before the dialog is first shown. The static build method applies title, message,
 * cancelable and cancel listener in that order and then shows the dialog.
 */
package dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import kr.co.branetor.kbsworldradio.R;

public class MessageDialog extends Dialog {
    private CharSequence message;
    private CharSequence title;

    public MessageDialog(Context context)
    {
        super(new ContextWrapper(context),android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    public static MessageDialog showProgress(Context context,CharSequence title, CharSequence message, 
    		boolean indeterminate, boolean cancellable, FragmentManager fm, String tag) {
        // Delegates to build with no cancel listener and passes false for indeterminate.
        MessageDialog dialog = build(context, title, message, false, cancellable, null, fm, tag);

        return dialog;
    }

    public static MessageDialog build(Context context,CharSequence title, CharSequence message, boolean indeterminate, 
    		boolean cancellable, OnCancelListener listener, FragmentManager fm, String tag) {
        MessageDialog dialog = new MessageDialog(context);

        // Any exception during setup or show is swallowed, and the dialog is returned whether or
        // not it appeared.
        try {
            dialog.setTitle(title);
            dialog.setMessageText(message);
            dialog.setCancelable(cancellable);
            dialog.setOnCancelListener(listener);

            dialog.display(fm, tag);
        }
        catch (Exception e) {
        }
        return dialog;
    }

    public void setupViews()
    {
        // A null title hides the title view. A null message leaves the message view with the
        // layout's own text.
        TextView textview = (TextView)findViewById(R.id.title);

        if (title != null) {
            textview.setText(title);
        } else {
        	textview.setVisibility(View.GONE);
        }

        textview = (TextView)findViewById(R.id.message);

        if (message != null) {
            textview.setText(message);
        }
    }

    public void setMessageText(CharSequence message) {
        this.message = message;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void display(FragmentManager fm, String tag) {
        show();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        android.view.WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.flags = wlp.flags | android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // A light dim of 0.2 behind the dialog, lighter than the alert dialog's 0.5.
        wlp.dimAmount = 0.2F;
        window.setAttributes(wlp);

        window.setBackgroundDrawableResource(R.drawable.kbscommon_dialog_background);

        setContentView(R.layout.kbscommon_progress_dialog);

        setupViews();
    }

    /**
     * Stores the title for setupViews instead of passing it to Dialog, so it appears only in the
     * layout's title view.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }
}
