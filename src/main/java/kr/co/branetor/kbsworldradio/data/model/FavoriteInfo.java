/*
 * A favorite's channel and language strings, both starting empty.
 */
package kr.co.branetor.kbsworldradio.data.model;

public class FavoriteInfo {

	public String mChannel = "";
	public String mLanguage = "";

	public FavoriteInfo() {
	}

}
