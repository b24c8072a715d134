/*
 * Pairs a channel name with its day-and-time slot, which is created up front.
 */
package kr.co.branetor.kbsworldradio.data.model;

public class ScheduleInfo {
	
	public ScheduleChannelInfo mChannelinfo = new ScheduleChannelInfo();
	public String mChannel = "";
}
