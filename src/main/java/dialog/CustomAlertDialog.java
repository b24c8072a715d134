/*
 * Builds and shows a translucent, dimmed alert dialog from a shared parameter holder. The Builder
 * fills one AlertParams instance, create() hands that same object to a new dialog, and onCreate()
 * reads it to inflate the layout and fill the message, title and button areas. Because the dialog
 * and the Builder hold the same params by reference, later setter calls on either change the same
 * state, but the views are filled only once, in onCreate. Each button click forwards to its stored
 * listener with the matching button id and then dismisses the dialog.
 */
package dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import kr.co.branetor.kbsworldradio.R;

public class CustomAlertDialog extends Dialog{

	/**
	 * These values are layout view ids, so the int a listener receives in onClick is one of these
	 * resource ids.
	 */
	public static final int BUTTON_NEGATIVE = R.id.negButton;
	public static final int BUTTON_NEUTRAL = R.id.neuButton;
	public static final int BUTTON_POSITIVE = R.id.posButton;

	/**
	 * Assigned by setParams from Builder.create(). The setup methods, the key listener and
	 * setCancelable all read it without a null check, so it must be set before onCreate runs.
	 */
	AlertParams params;

	public CustomAlertDialog(Context context)
	{
		// Wraps the caller's context and uses a translucent theme with no title bar. onCreate then
		// clears the window background, so only the layout's own drawing shows.
		super(new ContextWrapper(context),android.R.style.Theme_Translucent_NoTitleBar);
	}

	/**
	 * A button is shown only when its text is non-null. A click calls the listener, if there is
	 * one, and then always dismisses, so a listener cannot keep the dialog open. For example,
	 * positive "OK" with negative and neutral null leaves only the positive button and the divider
	 * visible.
	 */
	private void setupButtons()
	{
		Button btn1 = (Button) findViewById(R.id.posButton);
		Button btn2 = (Button) findViewById(R.id.negButton);
		Button btn3 = (Button) findViewById(R.id.neuButton);

		// The two flags together record whether any button stays visible: bShow covers positive
		// and negative, and visibility covers neutral.
		boolean visibility = false;
		boolean bShow = false;

		if (params.positiveText != null)
		{
			btn1.setText(params.positiveText);
			btn1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (params.positiveListener != null) {
                        params.positiveListener.onClick(CustomAlertDialog.this, BUTTON_POSITIVE);
                    }
                    CustomAlertDialog.this.dismiss();
                }
            });
			bShow = true;
		}
		else
		{
			btn1.setVisibility(View.GONE);
		}

		if (params.negativeText != null)
		{
			btn2.setText(params.negativeText);
			btn2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (params.negativeListener != null) {
                        params.negativeListener.onClick(CustomAlertDialog.this, BUTTON_NEGATIVE);
                    }
                    CustomAlertDialog.this.dismiss();
                }
            });
			bShow = true;
		}
		else
		{
			btn2.setVisibility(View.GONE);
		}

    	if(params.neutralText != null)
    	{
    		btn3.setText(params.neutralText);
    		btn3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(params.neutralListener != null) {
						params.neutralListener.onClick(CustomAlertDialog.this, BUTTON_NEUTRAL);
					}

					CustomAlertDialog.this.dismiss();
				}
			});

    		visibility = true;
    	}
        else
        {
            btn3.setVisibility(View.GONE);
        }

		// The button panel is shown as soon as any button is visible
		if(bShow || visibility) {
			findViewById(R.id.line).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.line).setVisibility(View.GONE);
		}
	}

	/**
	 * A custom view replaces the title text entirely. Without one, text and icon are applied only
	 * when a title exists, so an icon with a null title is never shown and the title view keeps
	 * its layout defaults.
	 */
	private void setupCustomArea()
	{
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.titleLayout);
	    TextView textView = (TextView) findViewById(R.id.title);

	    if(params.customView != null)
	    {
	    	textView.setVisibility(View.GONE);
	    	// addView throws if customView already has a parent, so the same view cannot be reused
	    	// across dialogs.
	    	frameLayout.addView(params.customView);
	    }
	    else
	    {
	    	if(params.title != null)
	    	{
	    		textView.setText(params.title);
		    	if(params.icon != null)
		    	{
		    		// Places the icon to the left of the title text, at its intrinsic size.
		    		textView.setCompoundDrawablesWithIntrinsicBounds(params.icon, null, null, null);
	            }
	    	}
	    }
	}

	/**
	 * contentView replaces the message text. With neither contentView nor message set, the message
	 * view is hidden.
	 */
	private void setupMessage()
	{
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content);
	    TextView textView = (TextView) findViewById(R.id.message);

	    if(params.contentView != null)
	    {
	    	textView.setVisibility(View.GONE);
	    	frameLayout.addView(params.contentView);
	    }
	    else
	    {
	    	if(params.message != null)
	    	{
	    		textView.setText(params.message);
	    	}
            else
            {
                textView.setVisibility(View.GONE);
            }
	    }
	}

	/**
	 * Writes into the shared params. It does nothing when params is null or the id matches none of
	 * the three constants. It changes the visible buttons only if called before onCreate builds
	 * them.
	 */
	public void setButton(int buttonType, String text, DialogInterface.OnClickListener listener)
	{
        if (buttonType == BUTTON_NEGATIVE) {
			if(params != null) {
                params.negativeText = text;
                params.negativeListener = listener;
            }
	    }
        else if (buttonType == BUTTON_NEUTRAL) {
			if(params != null) {
                params.neutralText = text;
                params.neutralListener = listener;
            }
	    }
        else if (buttonType == BUTTON_POSITIVE) {
			if(params != null) {
                params.positiveText = text;
                params.positiveListener = listener;
            }
	    }
	}

	void setParams(AlertParams params)
	{
		this.params = params;
	}

	public void display(FragmentManager fm, String tag)
	{
		show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Window window = getWindow();

		android.view.WindowManager.LayoutParams wlp = window.getAttributes();
		// FLAG_DIM_BEHIND with dimAmount 0.5 darkens whatever is behind the dialog to half
		// brightness.
		wlp.flags = wlp.flags | android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wlp.dimAmount = 0.5F;
		window.setAttributes(wlp);

        window.setBackgroundDrawable(null);

		// Goes through the overridden setter, so Dialog's own cancel behaviour and
		// params.cancelable stay equal.
		setCancelable(params.cancelable);

		// The caller's key listener runs first and can consume the key by returning true.
		// Otherwise Back is always consumed: it dismisses when cancelable and does nothing when
		// not. Back therefore never reaches Dialog's default cancel path.
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (params.keyListener != null){
					boolean stop = params.keyListener.onKey(dialog, keyCode, event);
					if(stop) return true;
				}

				switch (keyCode)
				{
					case KeyEvent.KEYCODE_BACK:
						if (params.cancelable) {
							dismiss();
						}
						return true;
				}

				return false;
			}
		});

		// Must come before the setup calls, which find their views by id in this layout.
		setContentView(R.layout.kbscommon_alert_dialog);

		setupMessage();
        setupCustomArea();
        setupButtons();

		// A null dismissListener leaves no dismiss callback registered.
		setOnDismissListener(params.dismissListener);
	}

	/**
	 * 是否 cancelable
	 * @param cancelable  true / false
	 */
	@Override
	public void setCancelable(boolean cancelable)
	{
		// Also updates params, because the key listener decides Back handling from
		// params.cancelable rather than from Dialog's own flag.
		super.setCancelable(cancelable);
		this.params.cancelable = cancelable;
	}

	/**
	 * Fields start null except cancelable, which defaults to true.
	 */
	private static class AlertParams
	{

		public String title;
		public String message;
		public View customView;
		public View contentView;
		public boolean cancelable;
		public String positiveText;
		public String neutralText;
		public String negativeText;
		public DialogInterface.OnDismissListener dismissListener;
		public android.content.DialogInterface.OnClickListener positiveListener;
		public android.content.DialogInterface.OnClickListener negativeListener;
		public android.content.DialogInterface.OnClickListener neutralListener;
		public android.content.DialogInterface.OnKeyListener keyListener;
		public Drawable icon;


		private AlertParams()
		{
			cancelable = true;
		}
	}

	/**
	 * Setters write into one AlertParams and return the Builder for chaining. The resource-id
	 * variants resolve the string through the context and delegate to the text variants. With a
	 * null context, params stays null.
	 */
	public static class Builder
	{

		AlertParams params;
		private Context context;

		public Builder(Context context)
		{
			this.context = context;

			if(this.context == null) {
				return;
			}

			params = new AlertParams();
		}

		/**
		 * Each call creates a new dialog that shares this Builder's params object, so dialogs from
		 * the same Builder see each other's changes.
		 */
		public CustomAlertDialog create()
		{
			CustomAlertDialog dialog = new CustomAlertDialog(context);
			dialog.setParams(params);


            return dialog;
		}

		public Builder setCancelable(boolean cancelable)
		{
			params.cancelable = cancelable;
			return this;
		}

		public Builder setTitle(int titleResID)
		{
            setTitleText(context.getString(titleResID));
			return this;
		}

		public Builder setTitleText(String title)
		{
			params.title = title;
			return this;
		}

		public Builder setNegativeButton(int textResID, DialogInterface.OnClickListener listener)
		{
            setNegativeButtonText(context.getString(textResID),listener);
			return this;
		}

		public Builder setNegativeButtonText(String text, DialogInterface.OnClickListener listener)
		{
			params.negativeText = text;
			params.negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(int textResID, DialogInterface.OnClickListener listener) {
            setPositiveButtonText(context.getString(textResID), listener);
			return this;
		}

		public Builder setPositiveButtonText(String text, DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
			return this;
		}

		public Builder setMessage(int messageResID) {
            setMessageText(context.getString(messageResID));
			return this;
		}

		public Builder setMessageText(String message) {
			params.message = message;
			return this;
		}

		/**
		 * The returned dialog has already been asked to show.
		 */
		public CustomAlertDialog show() {
			CustomAlertDialog dialog = create();
			dialog.show();

			return dialog;
		}
	}
}
