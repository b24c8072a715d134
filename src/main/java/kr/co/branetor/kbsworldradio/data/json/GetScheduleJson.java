/*
 * Wraps schedule entries in a list that starts empty rather than null.
 */
package kr.co.branetor.kbsworldradio.data.json;

import java.util.ArrayList;

public class GetScheduleJson {
	public ArrayList<ScheduleItem> items = new ArrayList<ScheduleItem>();
}
