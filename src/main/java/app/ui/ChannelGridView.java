/*
 * Builds a grid of image buttons, four to a row, with one button per favorite returned by the
 * radio manager. refresh tears down and rebuilds the whole layout. It records each button's id
 * beside its favorite in buttonItems. onClick looks the tapped id up there and passes the matching
 * favorite to notifyChannel.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.branetor.kbsworldradio.data.model.FavoriteInfo;
import kr.co.branetor.kbsworldradio.data.model.FavoriteButtonInfo;
import kr.co.branetor.kbsworldradio.data.model.DataConst;
import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.R;
import player.PlayerManager;

public class ChannelGridView extends RelativeLayout implements DataConst, View.OnClickListener {

    private ArrayList favorites = new ArrayList<>();
    /**
     * FavoriteButtonInfo entries pairing each button's view id with its favorite; cleared and
     * rebuilt on every refresh.
     */
    private ArrayList buttonItems = new ArrayList();
    private LinearLayout buttonRows;
    private PlayerManager radioManager = KBSWorldRadioApp.getRadioManager();
    private Context context;

    public ChannelGridView(Context context) {
        super(context);
        this.context = context;
        refresh();
    }

    public void refresh() {
        // Everything is removed and re-inflated, so repeated calls replace the grid rather than
        // appending to it.
        removeAllViews();

        addView(View.inflate(context, R.layout.view_channel_air, null));

        favorites = radioManager.getFavorites();
        buttonItems.clear();

        TextView txtLabel = (TextView) findViewById(R.id.channelTitle);
        txtLabel.setTypeface(radioManager.getFontBold());

        buttonRows = (LinearLayout) findViewById(R.id.buttonContainer);

        // Sizes are in dp scaled by density; at density 2 a row is 160 px high, each button 124 px
        // square and the left margin 46 px.
        int rowHeight = (int) (80 * KBSWorldRadioApp.density);
        int itemWidth = (int) (62 * KBSWorldRadioApp.density);
        int itemHeight = (int) (62 * KBSWorldRadioApp.density);
        int itemMargin = (int) (23 * KBSWorldRadioApp.density);

        LinearLayout row = null;
        ImageButton button = null;
        // One-based counter used both as the button's view id and as its position in the grid.
        int seq = 1;
        for (FavoriteInfo item : (ArrayList<FavoriteInfo>) favorites) {

            button = new ImageButton(context);
            button.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));

            // A new row starts at the first, fifth, ninth favorite and so on.
            if ((seq % 4) == 1) {
                row = new LinearLayout(context);
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
                row.setOrientation(LinearLayout.HORIZONTAL);
            }

            row.addView(button);

            // A row is attached when it holds four buttons or when the last favorite is placed;
            // with six favorites, row one is attached at item 4 and row two, holding items 5 and
            // 6, at item 6.
            if ((seq % 4) == 0 || seq == favorites.size()) {
                buttonRows.addView(row);
            }

            ((MarginLayoutParams) button.getLayoutParams()).setMargins(itemMargin, 0, 0, 0);

            // icon for normal ("UP") and pressed ("DN") state
            button.setImageDrawable(KBSWorldRadioApp.createIconSelector(
                    KBSWorldRadioApp.getIconOnairFavoriteDrawable(item.mLanguage, item.mChannel, "UP"),
                    KBSWorldRadioApp.getIconOnairFavoriteDrawable(item.mLanguage, item.mChannel, "DN")));
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            button.setPadding(0, 0, 0, 0);
            // This id is what onClick matches against mResId.
            button.setId(seq);
            button.setOnClickListener(this);

            FavoriteButtonInfo info = new FavoriteButtonInfo();
            info.mFavoriteInfo = item;
            info.mResId = seq;
            buttonItems.add(info);

            seq++;
        }
    }


    @Override
    public void onClick(View v) {

        // Linear search for the first entry with this id; a click whose id matches no entry does
        // nothing.
        final int viewId = v.getId();

        for (FavoriteButtonInfo info : (ArrayList<FavoriteButtonInfo>) buttonItems) {
            if (viewId == info.mResId) {
                radioManager.notifyChannel(info.mFavoriteInfo);
                break;
            }
        }
    }
}
