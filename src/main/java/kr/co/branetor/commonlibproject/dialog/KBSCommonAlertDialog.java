/*
 * Builds and shows a modal alert from a fixed layout over a half-dimmed translucent window. The
 * alert can have a title or custom title view, a message with an optional icon or a custom content
 * view, and up to three buttons. Builder collects every setting into one KbscommonAlertParams
 * object, and create hands that object to the dialog through setParams. Nothing is drawn until the
 * first show runs onCreate, which reads the params to fill the title, content and button areas, so
 * settings made after that first show don't reach the views. A click on any visible button calls
 * its listener, if one is set, with which set to 0, then dismisses the dialog.
 */
package kr.co.branetor.commonlibproject.dialog;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import kr.co.branetor.commonlibproject.R;

public class KBSCommonAlertDialog extends Dialog{

	/**
	 * The which values for setButton(int, ...): BUTTON1 selects the negative button, BUTTON2 the
	 * neutral one and BUTTON3 the positive one, each tied to a view id in the layout.
	 */
	public static final int BUTTON1 = R.id.negButton; 
	public static final int BUTTON2 = R.id.neuButton; 
	public static final int BUTTON3 = R.id.posButton; 
	
	/**
	 * Holder for every builder setting; each field stays null (mCancelable stays true) until set,
	 * and a null button text means that button is hidden.
	 */
	private static class KbscommonAlertParams {
		public View mView;
		public Drawable mIcon; 
		public String mMessage;
		public String mTitle;
		public View mCustomTitleView;
		public boolean mCancelable = true;
		public OnDismissListener mOnDissmissListener;
		public OnKeyListener mOnKeyListener;
		public String mPosText;
		public OnClickListener mPosOnClickListener;
		public String mNegText;
		public OnClickListener mNegOnClickListener;
		public String mNeuText;
		public OnClickListener mNeuOnClickListener;

		KbscommonAlertParams(){}
	}

	/**
	 * Set only through setParams; onCreate and the key listener read it, so it must be set before
	 * the dialog is first shown.
	 */
	KbscommonAlertParams mParams;
	
	public KBSCommonAlertDialog(Context context) {
        super(new ContextWrapper(context)
        , android.R.style.Theme_Translucent_NoTitleBar);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Window window = getWindow();
	    WindowManager.LayoutParams lp = window.getAttributes();
		// Dims what lies behind the dialog to half strength and removes the window background, so
		// only the layout's own drawing shows.
		lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    lp.dimAmount = 0.5f;
	    window.setAttributes(lp);
	    window.setBackgroundDrawable(null);
	    
	    // Pushes the stored flag into Dialog before the key listener below relies on it.
	    setCancelable(mParams.mCancelable);
		// The caller's key listener sees each key first and can consume it; otherwise Back is
		// always consumed here and closes the dialog only when it is cancelable, so a
		// non-cancelable dialog simply ignores Back.
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if ( mParams.mOnKeyListener != null && mParams.mOnKeyListener.onKey(dialog, keyCode, event) ) {
					return true;
				}
				if(keyCode == KeyEvent.KEYCODE_BACK){
	    			if(mParams.mCancelable) {
	    				dismiss();
	    			}
	    			return true;    			
	    		}
	    		return false;
			}
		});
		
	    // The layout must be set before the three fillers below look up its views by id.
	    setContentView(R.layout.kbscommon_alert_dialog);
	    setTitle();
	    setContent();
	    setButton();
	    setOnDismissListener(mParams.mOnDissmissListener);
	}

	/**
	 * Keeps the params copy in step with Dialog's own flag, because the Back handling in onCreate
	 * reads the params copy.
	 */
	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		mParams.mCancelable = flag;
		
	}
	
	/**
	 * Each button with non-null text gets its label and a click handler, and the rest are hidden.
	 * The divider line shows only if at least one button does: a positive text alone gives one
	 * button plus the line, and no texts give neither.
	 */
	private void setButton(){
		Button btn1 = (Button)findViewById(R.id.posButton);
		Button btn2 = (Button)findViewById(R.id.negButton);
		Button btn3 = (Button)findViewById(R.id.neuButton);
		boolean visible = false;
		if(mParams.mPosText != null){
			visible = true;
			btn1.setText(mParams.mPosText);
			btn1.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {

					if(mParams.mPosOnClickListener != null)mParams.mPosOnClickListener.onClick(KBSCommonAlertDialog.this, 0);
					dismiss();
				} 
			});	
		} else btn1.setVisibility(View.GONE);
		if(mParams.mNegText != null){
			visible = true;
			btn2.setText(mParams.mNegText);
			btn2.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {

					if(mParams.mNegOnClickListener != null)mParams.mNegOnClickListener.onClick(KBSCommonAlertDialog.this, 0);
					dismiss();
				} 
			});	
		} else btn2.setVisibility(View.GONE);
		if(mParams.mNeuText != null){
			visible = true;
			btn3.setText(mParams.mNeuText);
			btn3.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {

					if(mParams.mNeuOnClickListener != null)mParams.mNeuOnClickListener.onClick(KBSCommonAlertDialog.this, 0);
					dismiss();
				} 
			});	
		} else btn3.setVisibility(View.GONE);
		
		if(visible) findViewById(R.id.line).setVisibility(View.VISIBLE);
		else findViewById(R.id.line).setVisibility(View.GONE);
		
	}
	
	/**
	 * A custom view wins over the message: the message TextView is hidden and the view is added to
	 * the content frame. The icon is applied only together with a message, drawn at its left.
	 */
	private void setContent(){

		FrameLayout view = (FrameLayout)findViewById(R.id.content);
		TextView tv = (TextView) findViewById(R.id.message);
		
		if(mParams.mView != null){
			tv.setVisibility(View.GONE);
			view.addView(mParams.mView);
		}
		else if(mParams.mMessage != null){
			tv.setText(mParams.mMessage);
			if(mParams.mIcon != null){
				tv.setCompoundDrawablesWithIntrinsicBounds(mParams.mIcon, null, null, null);
			}
		}
	}
	
	/**
	 * A custom title view likewise hides the title TextView; with neither a custom view nor title
	 * text, the title TextView is hidden.
	 */
	private void setTitle(){
		
		FrameLayout layout = (FrameLayout)findViewById(R.id.titleLayout);
		TextView tv = (TextView) findViewById(R.id.title);
		
		if(mParams.mCustomTitleView != null){
			tv.setVisibility(View.GONE);
			layout.addView(mParams.mCustomTitleView);
		}else{
			if(mParams.mTitle != null){
				tv.setText(mParams.mTitle);
			}else tv.setVisibility(View.GONE);
		}
	}
	
	void setParams(KbscommonAlertParams params){
		mParams = params;
	}
	
	public void show(FragmentManager manager, String tag) {
		show();
	}
	
	
	/**
	 * Stores text and listener for the button picked by which; an unknown which or null params
	 * changes nothing. onCreate reads these once, so this takes effect only if called before the
	 * first show.
	 */
	public void setButton(int which, String text, OnClickListener listener){
		if(which == BUTTON1){
			if(mParams != null){
				mParams.mNegText = text;
				mParams.mNegOnClickListener = listener;
			}
		}else if(which == BUTTON2){
			if(mParams != null){
				mParams.mNeuText = text;
				mParams.mNeuOnClickListener = listener;
			}
		}else if(which == BUTTON3){
			if(mParams != null){
				mParams.mPosText = text;
				mParams.mPosOnClickListener = listener;
			}
		}
	}
	
	/**
	 * Fluent setters write into one params object and return this; the int overloads first resolve
	 * a string or drawable through the context.
	 */
	public static class Builder {
		
		KbscommonAlertParams params;
		private Context mContext;
		
		/**
		 * With a null context no params object is made.
		 */
		public Builder(Context context) {
			mContext = context;
			
			if(mContext == null) return;
			params = new KbscommonAlertParams();			
		}
		
		/**
		 * Each call makes a new dialog, but every dialog from one builder shares the same params
		 * object, so later builder calls also change dialogs that have not yet been shown.
		 */
		public KBSCommonAlertDialog create(){
			KBSCommonAlertDialog dialog = new KBSCommonAlertDialog(mContext);
			dialog.setParams(params);
			return dialog;
		}
		
		public KBSCommonAlertDialog show(FragmentManager manager, String tag) {
			return show();
		}
		
		public Context getContext() {
			return mContext;
		}
		
		public Builder setCancelable(boolean b) {
			params.mCancelable = b;
			return this;
		}

		public Builder setIcon(int iconId) {
			setIcon(mContext.getResources().getDrawable(iconId));
			return this;
		}

		public Builder setMessage(String msg) {
			
			params.mMessage = msg;
			return this;
		}

		public Builder setMessage(int resId) {
			setMessage(mContext.getString(resId));
			return this;
		}

		public Builder setTitle(String str){
			params.mTitle = str;
			return this;
		}
		
		public Builder setTitle(int resId) {
			setTitle(mContext.getString(resId));
			return this;
		}

		public Builder setIcon(Drawable icon) {
			params.mIcon = icon;
			return this;
		}

		public Builder setNegativeButton(String title, final OnClickListener listener) {
			params.mNegText = title;
			params.mNegOnClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int titleId, final OnClickListener listener) {
			setNegativeButton(mContext.getString(titleId), listener);
			return this;
		}

		public Builder setNeutralButton(String title, final OnClickListener listener) {
			params.mNeuText = title;
			params.mNeuOnClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(int titleId, final OnClickListener listener) {
			setNeutralButton(mContext.getString(titleId), listener);
			return this;
		}

		public Builder setOnDismissListener(OnDismissListener onDismissListener) {
			params.mOnDissmissListener = onDismissListener;
			return this;
		}

		public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
			params.mOnKeyListener = onKeyListener;
			return this;
		}

		public Builder setPositiveButton(String title, final OnClickListener listener) {
			params.mPosText = title;
			params.mPosOnClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int titleId, final OnClickListener listener) {
			setPositiveButton(mContext.getString(titleId), listener);
			return this;
		}

		public Builder setCustomTitle(View customTitleView) {
			params.mCustomTitleView = customTitleView;
			return this;
		}

		public Builder setView(View view) {
			params.mView = view;
			return this;
		}

		/**
		 * Creates a fresh dialog, shows it at once and returns it so the caller can dismiss it
		 * later.
		 */
		public KBSCommonAlertDialog show() {
			KBSCommonAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
