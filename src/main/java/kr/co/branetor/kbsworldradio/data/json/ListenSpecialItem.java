/*
 * A special program's title, play URL and date, each starting as an empty string.
 */
package kr.co.branetor.kbsworldradio.data.json;

public class ListenSpecialItem {
	public String program_title = "";
	public String playurl = "";
	
	public String broad_date = "";

}
