/*
 * Wraps the channel list object, which is created up front so it starts non-null.
 */
package kr.co.branetor.kbsworldradio.data.json;

public class GetStreamingJson {
	
	public ChannelItem Channel = new ChannelItem();	
	



	
}
