/*
 * Serializable read-only view of a notice: its title, message and buttons, with the buttons typed
 * by the button interface.
 */
package kr.co.branetor.common.dto;

import java.io.Serializable;
import java.util.List;

public interface KBSCommonNoticeMessage extends Serializable {
	String getTitle();
    String getMessage();
    List<? extends KBSCommonNoticeButton> getButtons();
}
