/*
 * Binds ScheduleItem entries to rows of a single schedule layout, reusing convertView whenever the
 * list supplies one. Each bind sets the row background by position, the book typeface, and the
 * time range and name texts again, so a recycled row shows only the current item.
 */
package kr.co.branetor.kbsworldradio.ui.listadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.R;
import kr.co.branetor.kbsworldradio.data.json.ScheduleItem;
import kr.co.branetor.kbsworldradio.data.model.DataConst;

public class ScheduleListAdapter extends BaseAdapter implements DataConst {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ScheduleItem> mItems;

	public ScheduleListAdapter(Context context, ArrayList<ScheduleItem> items) {
		mContext = context;
		mItems = items;
		// The inflater comes from the context cast to Activity, so an Activity must be passed. The
		// list is kept by reference, so getCount reflects its current size.
		mInflater = ((Activity) mContext).getLayoutInflater();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ScheduleItem item = mItems.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_schedule, parent,
					false);
		}

		// Even positions get white and odd ones transparent, so row 3, for example, is
		// transparent.
		if (position % 2 == 0)
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_white));
		else
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

		TextView timeTv = (TextView) convertView.findViewById(R.id.broadTimeTxt);
		TextView nameTv = (TextView) convertView.findViewById(R.id.broadNameTxt);

		timeTv.setTypeface(KBSWorldRadioApp.getRadioManager().getFontBook());
		nameTv.setTypeface(KBSWorldRadioApp.getRadioManager().getFontBook());

		// The time shows as start and end joined by " - ".
		timeTv.setText(item.starttime + " - " + item.endtime);
		nameTv.setText(item.sch_name);

		return convertView;
	}
}
