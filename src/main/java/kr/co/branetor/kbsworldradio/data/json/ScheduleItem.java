package kr.co.branetor.kbsworldradio.data.json;

/**
 * Times and title start as empty strings, never null, until assigned.
 */
public class ScheduleItem {

	// start time
	public String starttime = "";
	// end time
	public String endtime = "";
	// title
	public String sch_name = "";
}
