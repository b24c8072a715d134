/*
 * Supplies a ViewPager with four pages (a channel tab view, a date selector, a channel grid and a
 * settings layout), each built on first request and kept for reuse. The refresh methods reach only
 * pages already built, so a page the pager has not yet asked for is left alone and is built fresh
 * later. Position numbers map to pages through the DataConst menu constants.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.ui.ChannelGridView;
import app.ui.ChannelTabView;
import app.ui.DateSelectorView;
import kr.co.branetor.kbsworldradio.data.model.DataConst;
import kr.co.branetor.kbsworldradio.ui.layout.SettingLayout;

/**
 * 메인 패널의 네 페이지: 편성표, 다시듣기, 즐겨찾기, 설정
 */
public class ChannelPagerAdapter extends PagerAdapter implements DataConst {
    private final Context context;
    /**
     * Indexed by position; a slot stays null until instantiateItem first builds that page, and
     * nothing clears it afterwards.
     */
    private final View[] pages = new View[4];

    public ChannelPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is returned as its own key object, so identity comparison matches a page to
        // its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (pages[position] == null) {
            switch (position) {
                case MENU_SCHEDULE:
                    pages[position] = new ChannelTabView(context);
                    break;
                case MENU_LISTEN_AGAIN:
                    pages[position] = new DateSelectorView(context);
                    break;
                case MENU_FAVORITE:
                    pages[position] = new ChannelGridView(context);
                    break;
                // Any position other than the three menu constants gets the settings page.
                default:
                    pages[position] = new SettingLayout(context);
                    break;
            }
        }
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the instance stays in pages, so the same page object comes back
        // on the next instantiateItem.
        container.removeView((View) object);
    }

    /** 모든 페이지를 다시 읽는다 */
    public void reloadData() {
        refreshChannels();
        refreshGroups();
        refreshFavorites();
    }

    /** 채널 목록이 바뀌면 편성표의 채널 버튼을 다시 만든다 */
    public void refreshChannels() {
        if (pages[MENU_SCHEDULE] != null) ((ChannelTabView) pages[MENU_SCHEDULE]).initView();
    }

    /** 언어(채널 그룹)가 바뀌면 다시듣기 목록을 다시 읽는다 */
    public void refreshGroups() {
        if (pages[MENU_LISTEN_AGAIN] != null) ((DateSelectorView) pages[MENU_LISTEN_AGAIN]).initView();
    }

    public void refreshFavorites() {
        if (pages[MENU_FAVORITE] != null) ((ChannelGridView) pages[MENU_FAVORITE]).refresh();
    }
}
