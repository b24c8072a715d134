/*
 * A weekday plus start and end hour and minute, all starting at 0.
 */
package kr.co.branetor.kbsworldradio.data.model;

public class ScheduleChannelInfo {

	public int mWeekDay = 0;
	public int mStartHour = 0;
	public int mStartMin = 0;
	public int mEndHour = 0;
	public int mEndMin = 0;
	
}
