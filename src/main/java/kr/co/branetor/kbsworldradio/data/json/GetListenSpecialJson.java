/*
 * Wraps special-program entries in a list that starts empty rather than null.
 */
package kr.co.branetor.kbsworldradio.data.json;

import java.util.ArrayList;

public class GetListenSpecialJson {

	public ArrayList<ListenSpecialItem> items = new ArrayList<ListenSpecialItem>();
}
