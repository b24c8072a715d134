/*
 * Shows a queue of notice popups one at a time and tells a listener when the queue runs out.
 * checkNotice takes the head of the message list and shows it as a non-cancelable dialog. Each of
 * the dialog's buttons carries a NoticeDialogClickListener. A plain button (no URL, no force exit)
 * calls checkNotice again, so the queue advances only through button clicks. URL buttons report to
 * the listener's onUrlRequest, force-exit buttons finish the activity, and the shared message list
 * is used up as it goes.
 */
package kr.co.branetor.common.module;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

import kr.co.branetor.common.dto.KBSCommonNoticeButton;
import kr.co.branetor.common.dto.KBSCommonNoticeMessage;
import kr.co.branetor.commonlibproject.dialog.KBSCommonAlertDialog;

public class KBSCommonIntroNoticeModule {
	
	Activity activity;
	/**
	 * Used up from the front by checkNotice, so the caller's list shrinks by one for each notice
	 * shown.
	 */
	List<? extends KBSCommonNoticeMessage> mMsgs;
	KBSCommonAlertDialog mNoticeDialog;
	Kbscommon_OnNoticeActionListener mListener;
	
	public KBSCommonIntroNoticeModule(List<? extends KBSCommonNoticeMessage> msgs, Activity activity,
			Kbscommon_OnNoticeActionListener listener) {
		mMsgs = msgs;
		this.activity = activity;
		this.mListener = listener;
	}

	/**
	 * 공지팝업이 떠있는지 여부
	 */
	public boolean isDialogVisible() {
		// False until showNotice has created a dialog; after that it tracks the most recently
		// shown one.
		return mNoticeDialog != null && mNoticeDialog.isShowing();
	}
	
	/**
	 * 갖고있는 공지중에 보여줘야할것 있는지 확인, 있으면 보여주는 작업
	 */
	public synchronized void checkNotice() {
		if(mMsgs.size() > 0) {
			// remove(0) pops the notice so it is shown only once; with three queued messages, the
			// first call shows one and each plain-button click calls back here, the third click
			// reaching onNoticeCheckFinish.
			KBSCommonNoticeMessage msg = mMsgs.remove(0);
			showNotice(msg);
		} else {
			//모든 공지팝업을 처리 끝
			if(mListener != null) {
				mListener.onNoticeCheckFinish();
			}
		}
	}
	
	/**
	 * 공지팝업보여주는작업
	 */
	private synchronized void showNotice(KBSCommonNoticeMessage msg) {
		KBSCommonAlertDialog.Builder builer = new KBSCommonAlertDialog.Builder(activity);
		builer.setTitle(msg.getTitle());
		builer.setMessage(msg.getMessage());
		// Not cancelable, so the dialog can only be closed through its buttons, which is what
		// moves the queue forward.
		builer.setCancelable(false);
		mNoticeDialog = builer.create();
		int count = msg.getButtons().size();
		// Only the first three buttons are used, matching the dialog's BUTTON1 to BUTTON3 slots; a
		// fourth or later button is dropped.
		if(count > 3) {
			count = 3;
		}
		for(int i=0; i < count; i++) {
			KBSCommonNoticeButton button = msg.getButtons().get(i);
			// Indexes 0, 1 and 2 map to BUTTON1, BUTTON2 and BUTTON3; the initial value matters
			// only for index 0.
			int which = KBSCommonAlertDialog.BUTTON1;
			if(i == 0) {
				which = KBSCommonAlertDialog.BUTTON1;
			}
			else if(i == 1) {
				which = KBSCommonAlertDialog.BUTTON2;
			}
			else if(i == 2) {
				which = KBSCommonAlertDialog.BUTTON3;
			}
			mNoticeDialog.setButton(which, button.getText(), new NoticeDialogClickListener(msg, button));
		}
		mNoticeDialog.show();
	}
	
	class NoticeDialogClickListener implements DialogInterface.OnClickListener {
		KBSCommonNoticeButton btn;
		KBSCommonNoticeMessage msg;
		NoticeDialogClickListener(KBSCommonNoticeMessage msg, KBSCommonNoticeButton btn) {
			this.btn = btn;
			this.msg = msg;
		}
		public void onClick(DialogInterface dialog, int which) {
			// A URL button hands off to the listener and does not call checkNotice, so the
			// remaining notices are not shown from this branch.
			if(btn.getUrl() != null && btn.getUrl().length() > 0) {
				if(mListener != null) {
					mListener.onUrlRequest(msg, btn);
				}
				if(btn.isForceExit()) {
					activity.finish();
				}
			} else if(btn.isForceExit()) {
				activity.finish();
			} else {
				checkNotice();
			}
			// Runs after checkNotice, so the next notice is already showing when the clicked
			// dialog passed in here is dismissed.
			dialog.dismiss();
		}
	}
	
	public void setOnNoticeActionListener(Kbscommon_OnNoticeActionListener listener) {
		this.mListener = listener;
	}
	
	public interface Kbscommon_OnNoticeActionListener {
		/**
		 * 공지팝업이 끝났을때
		 */
		public void onNoticeCheckFinish();
		/**
		 * 각 버튼마다 필요한 추가 기능 (URL 요청)
		 */
		public void onUrlRequest( KBSCommonNoticeMessage msg ,KBSCommonNoticeButton button);
	}
}
