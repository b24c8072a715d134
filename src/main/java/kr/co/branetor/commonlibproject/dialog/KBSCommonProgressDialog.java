/*
 * Shows a modal progress box with an optional title and a message over a lightly dimmed window.
 * The static show overloads each supply default arguments and end in the longest one, which builds
 * the dialog, stores the title, message, cancelable flag and cancel listener, then shows it. The
 * title and message setters only record values, and setContent copies them into the layout during
 * onCreate, so they must be set before the first show.
 */
package kr.co.branetor.commonlibproject.dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kr.co.branetor.commonlibproject.R;

public class KBSCommonProgressDialog extends Dialog {

	private CharSequence mTitle;

	private CharSequence mMessage;

	/**
	 * On Honeycomb and later the Holo dialog theme without an action bar is used; older releases
	 * fall back to the translucent no-title theme.
	 */
	public KBSCommonProgressDialog(Context context) {

		super(new ContextWrapper(context),

				Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog_NoActionBar
						: android.R.style.Theme_Translucent_NoTitleBar);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Dims behind at 0.2, lighter than the alert dialog's 0.5, and uses the library's own
		// background drawable.
		lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.2f;
		window.setAttributes(lp);

		window.setBackgroundDrawableResource(R.drawable.kbscommon_dialog_background);

		setContentView(R.layout.kbscommon_progress_dialog);
		setContent();
	}

	public static KBSCommonProgressDialog show(Context context, CharSequence title, CharSequence message, FragmentManager manager, String tag) {

		return show(context, title, message, false, manager, tag);
	}

	public static KBSCommonProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, FragmentManager manager, String tag) {

		return show(context, title, message, indeterminate, false, manager, tag);
	}

	public static KBSCommonProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, FragmentManager manager, String tag) {

		return show(context, title, message, false, cancelable, null, manager, tag);

	}

	public static KBSCommonProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, OnCancelListener cancelListener, FragmentManager manager,
			String tag) {

		KBSCommonProgressDialog dialog = new KBSCommonProgressDialog(context);

		try {
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setCancelable(cancelable);
			dialog.setOnCancelListener(cancelListener);
			dialog.show(manager, tag);
		} catch (Exception e) {

		}
		return dialog;
	}

	public void show(FragmentManager manager, String tag) {
		show();
	}

	/**
	 * Hides the title view when no title was set; with no message, the message view keeps whatever
	 * the layout gives it. It looks views up by id, so it must run after setContentView.
	 */
	public void setContent() {

		TextView tv = (TextView) findViewById(R.id.title);

		if (mTitle != null) {

			tv.setText(mTitle);

		} else {

			tv.setVisibility(View.GONE);

		}

		tv = (TextView) findViewById(R.id.message);

		if (mMessage != null) {

			tv.setText(mMessage);

		}

	}

	/**
	 * Only records the title for setContent and does not touch the window title.
	 */
	@Override
	public void setTitle(CharSequence title) {

		mTitle = title;

	}

	public void setMessage(CharSequence message) {

		mMessage = message;

	}

	@Override
	public boolean isShowing() {

		return super.isShowing();

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
