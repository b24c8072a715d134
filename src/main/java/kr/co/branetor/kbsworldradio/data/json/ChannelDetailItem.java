package kr.co.branetor.kbsworldradio.data.json;

import java.util.ArrayList;

/**
 * Defaults to English with code "e", the same value as DataConst.LANGUAGE_ENGLISH.
 */
public class ChannelDetailItem {
	// lang type (english, kroean etc..)
	public String language = "english";
	public String lang_code = "e";
	// channel data
	public ArrayList<String> channels = new ArrayList<String>();
}
