/*
 * One playlist entry's URL, name, times and date, all starting as empty strings.
 */
package kr.co.branetor.kbsworldradio.data.json;

public class GetAudioPlaylistJson {
	public String playurl = "";
	public String sch_name = "";
	public String starttime = "";
	public String endtime = "";
	public String broad_date = "";
	
	
}
