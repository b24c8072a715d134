/*
 * Serializable read-only view of a notice button: its URL, label text, force-exit flag and open
 * target.
 */
package kr.co.branetor.common.dto;

import java.io.Serializable;

public interface KBSCommonNoticeButton extends Serializable {
    String getUrl();
    String getText();
    boolean isForceExit();
    String getOpenTarget();
}
