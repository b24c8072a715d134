/*
 * Pairs a resource ID, default 0, with a favorite entry, default null.
 */
package kr.co.branetor.kbsworldradio.data.model;

public class FavoriteButtonInfo {
	
	public int mResId = 0;
	public FavoriteInfo mFavoriteInfo = null;

	public FavoriteButtonInfo() {
	}

}
