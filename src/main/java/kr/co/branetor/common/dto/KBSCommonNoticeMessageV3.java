/*
 * Concrete notice and button classes that makeResData fills through their setters and that callers
 * read through the notice and button interfaces. The button keeps its force-exit flag as raw text
 * and turns it into a boolean only when read.
 */
package kr.co.branetor.common.dto;

import java.util.List;

public class KBSCommonNoticeMessageV3 implements KBSCommonNoticeMessage {
	private static final long serialVersionUID = -3125202659196989624L;

	String title;
	String message;

	/**
	 * Stored and returned as the same list object; getButtons only widens the element type to the
	 * interface.
	 */
	List<Kbscommon_NoticeButtonV3> buttons;

	@Override
	public String getTitle() { return title; }
	@Override
	public String getMessage() { return message; }
	@Override
	public List<? extends KBSCommonNoticeButton> getButtons() { return buttons; }

	public void setMessage(String message) { this.message = message; }
	public void setTitle(String title) { this.title = title; }
	public void setButtons(List<Kbscommon_NoticeButtonV3> buttons) { this.buttons = buttons; }

	public static class Kbscommon_NoticeButtonV3 implements KBSCommonNoticeButton {
		private static final long serialVersionUID = -5802046021708526921L;

		String button_title;
		String url;
		/**
		 * Raw text as received from the server; isForceExit interprets it.
		 */
		String force_exit;
		String open_target;

		public String getButton_title() {
			return button_title;
		}

		public void setButton_title(String button_title) {
			this.button_title = button_title;
		}

		public String getForce_exit() {
			return force_exit;
		}

		public void setForce_exit(String force_exit) {
			this.force_exit = force_exit;
		}

		public String getOpen_target() {
			return open_target;
		}

		public void setOpen_target(String open_target) {
			this.open_target = open_target;
		}

		public void setUrl(String url) { this.url = url; }

		@Override
		public String getUrl() {
			return url;
		}

		@Override
		public String getText() {
			return button_title;
		}

		@Override
		public boolean isForceExit() {
			// Only the exact string "Y" counts as true. Lowercase "y", "yes", an empty string or
			// null all give false.
			return force_exit != null && force_exit.equals("Y");
		}

		@Override
		public String getOpenTarget() {
			return open_target;
		}
	}

}
