package kr.co.branetor.kbsworldradio.data.json;

public class ListenAgainItem {
	// live radio start time
	public String program_starttime = "";
	// live radio end time
	public String program_endtime = "";
	// live radio title
	public String program_title = "";
	// aod streaming url
	public String playurl = "";
	// aod start time
	public String aod_starttime = "";
	// aod end time
	public String aod_endtime = "";
	public String broad_date = "";
	/**
	 * Defaults to false, while every string field above defaults to an empty string.
	 */
	public boolean isSpecial = false;
}
