/*
 * Binds ListenAgainItem entries to list rows, using a separate Arabic row layout when the program
 * title contains Arabic text and the standard layout otherwise. getView reuses a recycled row only
 * when its id marks the same layout. It then sets the background, time text, thumbnail and
 * typeface according to whether the item is a special broadcast. The play button appears only for
 * items with a non-empty playurl, and clicking it passes the item to the radio manager's
 * notifyTrackInfo.
 */
package kr.co.branetor.kbsworldradio.ui.listadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.R;
import kr.co.branetor.kbsworldradio.data.json.ListenAgainItem;
import kr.co.branetor.kbsworldradio.data.model.DataConst;
import app.util.MiscUtils;

public class ListenAgainListAdapter extends BaseAdapter implements DataConst {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<ListenAgainItem> mItems;

    public ListenAgainListAdapter(Context context, ArrayList<ListenAgainItem> items) {
        mContext = context;
        mItems = items;
        // The context must be an Activity because the inflater is taken from it, and the item list
        // is kept by reference rather than copied.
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
        final ListenAgainItem item = mItems.get(position);

        boolean isArabic = MiscUtils.containsArabic(item.program_title);

        // View ids 1 and 2 record which layout a row came from (1 for Arabic, 2 for standard). A
        // recycled row whose id does not match the layout this item needs is dropped and a new one
        // is inflated.
        if(convertView == null) {
            if(isArabic){
                convertView = mInflater.inflate(R.layout.listitem_listenagain_arabic, parent, false);
                convertView.setId(1);
            }else {
                convertView = mInflater.inflate(R.layout.listitem_listenagain, parent, false);
                convertView.setId(2);
            }
        } else {
            if(isArabic){
                if(convertView.getId() != 1){
                    convertView = mInflater.inflate(R.layout.listitem_listenagain_arabic, parent, false);
                    convertView.setId(1);
                }
            }else{
                if(convertView.getId() != 2) {
                    convertView = mInflater.inflate(R.layout.listitem_listenagain, parent, false);
                    convertView.setId(2);
                }
            }
        }

        ImageView thumbnailIcon = (ImageView) convertView.findViewById(R.id.thumbnailImg);

        TextView nameTv = (TextView) convertView.findViewById(R.id.broadNameTxt);
        TextView timeTv = (TextView) convertView.findViewById(R.id.broadTimeTxt);
        Button playBtn = (Button) convertView.findViewById(R.id.playBtn);

        String time = null;

        // Special items cycle through four background drawables by position and show their
        // broadcast date instead of a time range. For example, position 5 gives 5 % 4 = 1, which
        // selects the second drawable.
        if(item.isSpecial) {
            int special_activity_id = position % 4;
            if(special_activity_id == 0) {
                convertView.setBackgroundResource(R.drawable.box_la_list_box_spch01);
            } else if(special_activity_id == 1) {
                convertView.setBackgroundResource(R.drawable.box_la_list_box_spch02);
            } else if(special_activity_id == 2) {
                convertView.setBackgroundResource(R.drawable.box_la_list_box_spch03);
            } else if(special_activity_id == 3) {
                convertView.setBackgroundResource(R.drawable.box_la_list_box_spch04);
            }

            time = item.broad_date;
            thumbnailIcon.setImageDrawable(KBSWorldRadioApp.getIconOnairListenAgainDrawable("SPECIAL"));
        } else {
            // Regular rows alternate white and transparent by position parity. Every branch sets a
            // background, so a recycled row never keeps the previous item's.
            if (position % 2 == 0)
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_white));
            else
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

            time = item.program_starttime + " - " + item.program_endtime;

            thumbnailIcon.setImageDrawable(KBSWorldRadioApp.getIconOnairListenAgainDrawable(KBSWorldRadioApp.getLanguage()));
        }

        // Language type "v" keeps the system default font
        if(KBSWorldRadioApp.getLanguage().equals("v")) {
            timeTv.setTypeface(null, Typeface.NORMAL);
            nameTv.setTypeface(null, Typeface.NORMAL);
        } else {
            timeTv.setTypeface(KBSWorldRadioApp.getRadioManager().getFontBook());
            nameTv.setTypeface(KBSWorldRadioApp.getRadioManager().getFontBook());
        }

        nameTv.setText(item.program_title);
        timeTv.setText(time);

        // INVISIBLE rather than GONE keeps the button's space in the row. Each bind of a playable
        // item installs a listener bound to that row's item.
        if(item.playurl.equals("")) {
            playBtn.setVisibility(View.INVISIBLE);
        } else {
            playBtn.setVisibility(View.VISIBLE);
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KBSWorldRadioApp.getRadioManager().notifyTrackInfo(item);
                }
            });
        }

        return convertView;
    }

}
