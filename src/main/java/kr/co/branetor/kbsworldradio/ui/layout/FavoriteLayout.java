/*
 * Builds a grid of image buttons, one for each favorite the app manager holds, and starts playback
 * of the favorite whose button is tapped. initViews rebuilds everything from scratch: it inflates
 * the layout, reads the favorite list, adds rows of up to four buttons to the container, and
 * records which favorite each button id maps to. onClick then uses that id mapping, so it only
 * works after initViews has run. All three constructors call initViews, and calling it again
 * replaces the old views and mappings.
 */
package kr.co.branetor.kbsworldradio.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.KBSWorldRadioAppManager;
import kr.co.branetor.kbsworldradio.R;
import kr.co.branetor.kbsworldradio.data.model.DataConst;
import kr.co.branetor.kbsworldradio.data.model.FavoriteButtonInfo;
import kr.co.branetor.kbsworldradio.data.model.FavoriteInfo;

public class FavoriteLayout extends RelativeLayout implements DataConst, View.OnClickListener {
    private Context mContext; 


    /**
     * Container from the inflated layout that receives one horizontal row per four favorites.
     */
    private LinearLayout mFavoriteLayout;

    
    private ArrayList<FavoriteInfo> mFavoriteInfoList = new ArrayList<FavoriteInfo>();
    /**
     * Maps each button's view id to its favorite; cleared and refilled on every initViews call so
     * stale ids never match.
     */
    private ArrayList<FavoriteButtonInfo> mFavoriteButtonInfo = new ArrayList<FavoriteButtonInfo>();
    
    
    private KBSWorldRadioAppManager mAppManager = KBSWorldRadioApp.getAppManager();
    

    public FavoriteLayout(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public FavoriteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context; 
        initViews();
    }

    public FavoriteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context; 
        initViews();
    }

    public void initViews() {
        removeAllViews();
        View layout = View.inflate(mContext, R.layout.layout_favorite, null);
        addView(layout);
        
        mFavoriteInfoList = mAppManager.getFavoriteInfoList();
        
        // Cleared so that calling initViews again does not keep mappings for buttons that
        // removeAllViews has just discarded.
        mFavoriteButtonInfo.clear();
        
        TextView mFavoriteTitle = (TextView)findViewById(R.id.favoriteTxt);
        mFavoriteTitle.setTypeface(mAppManager.getQuicksand_Bold());

        mFavoriteLayout = (LinearLayout)findViewById(R.id.favoriteLayout);

        // Sizes are density-scaled dp values: 62dp square buttons, a 23dp left margin before each
        // button, and rows 80dp tall.
        int btnWidth = (int)(KBSWorldRadioApp.mDensity * 62);
        int btnHeight = (int)(KBSWorldRadioApp.mDensity * 62);
        int gapWidth = (int)(KBSWorldRadioApp.mDensity * 23);
        int gapHeight = (int)(KBSWorldRadioApp.mDensity * 80);

        // Starts at 1 and also serves as the button's view id, so ids run 1..n in list order.
        int idx = 1;
        
        LinearLayout horiLayout = null;
        
        // Buttons are laid out four per row
        for(FavoriteInfo favoriteInfo: mFavoriteInfoList)
        {
            ImageButton btnFavorite = new ImageButton(mContext);
            ViewGroup.LayoutParams btnLp = 
                    new ViewGroup.LayoutParams(btnWidth, btnHeight);
            btnFavorite.setLayoutParams(btnLp);

            // A new row starts at positions 1, 5, 9 and so on.
            if(idx % 4 == 1) {
                horiLayout = new LinearLayout(mContext);
                ViewGroup.LayoutParams vglp = new ViewGroup.LayoutParams(
                               ViewGroup.LayoutParams.MATCH_PARENT,
                               gapHeight);
                horiLayout.setLayoutParams(vglp);
                horiLayout.setOrientation(LinearLayout.HORIZONTAL);
                
            }
            
            // addView converts the plain LayoutParams into LinearLayout params, which extend
            // MarginLayoutParams, so the cast below only works because this call comes first.
            horiLayout.addView(btnFavorite);
            
            // A row is attached when it fills up or at the last favorite; with 6 favorites, ids
            // 1-4 attach at idx 4 and ids 5-6 attach at idx 6. An empty list adds no rows.
            if(idx % 4 == 0 || idx == mFavoriteInfoList.size()) {
                mFavoriteLayout.addView(horiLayout);
            }
            
            ViewGroup.MarginLayoutParams lparam = (ViewGroup.MarginLayoutParams)btnFavorite.getLayoutParams();
            lparam.setMargins(gapWidth, 0, 0, 0);

            Drawable dWhiteIcon = KBSWorldRadioApp.getDrawableIconOnairFavorite(favoriteInfo.mLanguage, favoriteInfo.mChannel, "UP");
            Drawable dBlackIcon = KBSWorldRadioApp.getDrawableIconOnairFavorite(favoriteInfo.mLanguage, favoriteInfo.mChannel, "DN");

            // The first drawable is shown normally and the second in the pressed state, through
            // the selector.
            btnFavorite.setImageDrawable(KBSWorldRadioApp.makeSelector(dWhiteIcon, dBlackIcon));
            btnFavorite.setBackgroundColor(Color.TRANSPARENT);
            btnFavorite.setScaleType(ImageView.ScaleType.FIT_CENTER);
            btnFavorite.setPadding(0, 0, 0, 0);
            btnFavorite.setId(idx);
            btnFavorite.setOnClickListener(this);
            
            FavoriteButtonInfo buttonInfo = new FavoriteButtonInfo();
            buttonInfo.mFavoriteInfo = favoriteInfo;
            buttonInfo.mResId  = idx;
            mFavoriteButtonInfo.add(buttonInfo);
            
            idx++;
        }
    }
    


    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Linear search by view id; the first mapping whose id matches starts playback, and a
        // click on an id with no mapping does nothing.
        for(FavoriteButtonInfo button: mFavoriteButtonInfo)
        {
            if(viewId == button.mResId) {                
                mAppManager.playFavorite(button.mFavoriteInfo);
                break;
            }
        }
    }
}
