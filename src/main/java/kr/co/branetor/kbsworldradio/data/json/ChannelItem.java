/*
 * Wraps the list of per-language channel entries, which starts empty.
 */
package kr.co.branetor.kbsworldradio.data.json;

import java.util.ArrayList;

public class ChannelItem {

	public ArrayList<ChannelDetailItem> items = new ArrayList<ChannelDetailItem>();
}
