package kr.co.branetor.commonlibproject.dialog;

/**
 * Dialog 및 DialogFragment 사용시 발생되는 예외를 발생시키는 Exception 입니다.
 *
 */
public class KBSCommonDialogException extends Exception {

	 private static final long serialVersionUID = 8482323954404546584L;

	    public KBSCommonDialogException(Throwable e) {
	        // The message includes the cause's toString, and the cause is kept.
	        super("cannot show Dialog by " +e, e);
	    }
	
}
