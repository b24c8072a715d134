/*
 * Wraps listen-again entries in a list that starts empty rather than null.
 */
package kr.co.branetor.kbsworldradio.data.json;

import java.util.ArrayList;

public class GetListenAgainJson {

	public ArrayList<ListenAgainItem> items = new ArrayList<ListenAgainItem>();
	
	
}
