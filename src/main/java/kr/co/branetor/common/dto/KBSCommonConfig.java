/*
 * Holds app configuration read from a server JSON object: version and update data, intro image and
 * per-language popup URLs, system notices with buttons, service URLs, icon language and channel
 * lists, and on-air icon image and date pairs. makeResData fills the fields through opt lookups,
 * so a missing key gives an empty string or 0 rather than an error. Callers read the results
 * through the getters, and getIntro_popup_url picks among the per-language fields that makeResData
 * set. Setters let callers replace any value after parsing.
 */
package kr.co.branetor.common.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KBSCommonConfig {

    public String admin_email;

    String last_version_code;
    String last_version_date;
    String app_update_url;
    String intro_image_url;
    String intro_update;
    int intro_time;

    String intro_popup_url_k;
    String intro_popup_url_e;
    String intro_popup_url_c;
    String intro_popup_url_f;
    String intro_popup_url_g;
    String intro_popup_url_i;
    String intro_popup_url_j;
    String intro_popup_url_r;
    String intro_popup_url_s;
    String intro_popup_url_v;
    String intro_popup_url_a;

    /**
     * Null until makeResData runs; each run then replaces it with a new list.
     */
    List<KBSCommonNoticeMessageV3> system_notice;

    /**
     * Returns the same list object as getSystem_notice, typed by the notice interface so callers
     * do not depend on the V3 classes.
     */
    public List<? extends KBSCommonNoticeMessage> getNoticeMessageList() {
        return system_notice;
    }

    public String getAdmin_email() {
        return admin_email;
    }

    public String getLast_version_code() {
        return last_version_code;
    }

    public String getLast_version_date() {
        return last_version_date;
    }

    public String getApp_update_url() {
        return app_update_url;
    }

    /**
     * Maps a one-letter code to its popup field with an equals chain. Any code not listed,
     * including "e" itself, falls back to intro_popup_url_e: "j" returns intro_popup_url_j, while
     * "x" returns intro_popup_url_e. lang must not be null, because lang.equals would throw.
     */
    public String getIntro_popup_url(String lang) {

        if (lang.equals("k"))
            return intro_popup_url_k;
        else if (lang.equals("c"))
            return intro_popup_url_c;
        else if (lang.equals("f"))
            return intro_popup_url_f;
        else if (lang.equals("g"))
            return intro_popup_url_g;
        else if (lang.equals("i"))
            return intro_popup_url_i;
        else if (lang.equals("j"))
            return intro_popup_url_j;
        else if (lang.equals("r"))
            return intro_popup_url_r;
        else if (lang.equals("s"))
            return intro_popup_url_s;
        else if (lang.equals("v"))
            return intro_popup_url_v;
        else if (lang.equals("a"))
            return intro_popup_url_a;
        else
            return intro_popup_url_e;
    }

    public String getIntro_image_url() {
        return intro_image_url;
    }

    public void setIntro_image_url(String intro_image_url) {
        this.intro_image_url = intro_image_url;
    }

    public String getIntro_update() {
        return intro_update;
    }

    public void setIntro_update(String intro_update) {
        this.intro_update = intro_update;
    }

    public void setIntro_time(int intro_time) {
        this.intro_time = intro_time;
    }

    public int getIntro_time() {
        return intro_time;
    }

    public List<KBSCommonNoticeMessageV3> getSystem_notice() {
        return system_notice;
    }

    public void setAdmin_email(String admin_email) {
        this.admin_email = admin_email;
    }

    public void setLast_version_code(String last_version_code) {
        this.last_version_code = last_version_code;
    }

    public void setLast_version_date(String last_version_date) {
        this.last_version_date = last_version_date;
    }

    public void setApp_update_url(String app_update_url) {
        this.app_update_url = app_update_url;
    }

    public void setIntro_popup_url_k(String intro_popup_url_k) {
        this.intro_popup_url_k = intro_popup_url_k;
    }

    public void setIntro_popup_url_e(String intro_popup_url_e) {
        this.intro_popup_url_e = intro_popup_url_e;
    }

    public void setIntro_popup_url_c(String intro_popup_url_c) {
        this.intro_popup_url_c = intro_popup_url_c;
    }

    public void setIntro_popup_url_f(String intro_popup_url_f) {
        this.intro_popup_url_f = intro_popup_url_f;
    }

    public void setIntro_popup_url_g(String intro_popup_url_g) {
        this.intro_popup_url_g = intro_popup_url_g;
    }

    public void setIntro_popup_url_i(String intro_popup_url_i) {
        this.intro_popup_url_i = intro_popup_url_i;
    }

    public void setIntro_popup_url_j(String intro_popup_url_j) {
        this.intro_popup_url_j = intro_popup_url_j;
    }

    public void setIntro_popup_url_r(String intro_popup_url_r) {
        this.intro_popup_url_r = intro_popup_url_r;
    }

    public void setIntro_popup_url_s(String intro_popup_url_s) {
        this.intro_popup_url_s = intro_popup_url_s;
    }

    public void setIntro_popup_url_v(String intro_popup_url_v) {
        this.intro_popup_url_v = intro_popup_url_v;
    }

    public void setIntro_popup_url_a(String intro_popup_url_a) {
        this.intro_popup_url_a = intro_popup_url_a;
    }

    public void setSystem_notice(List<KBSCommonNoticeMessageV3> system_notice) {
        this.system_notice = system_notice;
    }

    /**
     * The service URLs below are filled by makeResData from snake_case keys, for example
     * url_streaming into urlStreaming.
     */
    String urlStreaming;
    String urlAudioPlayList;
    String urlAudioPlayListListen;
    String urlPodcastCategory;
    String urlMobileAllMenu;
    String urlListenSpecial;
    String urlListenAgain;
    String urlSchedule;
    String urlPlayerPopup;

    /**
     * After makeResData reaches them, these lists are never null: each holds either the entries
     * from the JSON array or a built-in default.
     */
    List<String> iconLanguages;
    List<String> iconChannels;
    List<String> commChannels;

    /**
     * Each on-air icon has an image URL (from "img") and an update stamp (from "date") taken from
     * the same JSON object.
     */
    String urlIconOnairChannel;
    String urlIconOnairListenAgain;
    String urlIconOnairFavorite;

    String updateIconOnairChannel;
    String updateIconOnairListenAgain;
    String updateIconOnairFavorite;

    public String getUrlStreaming() {
        return urlStreaming;
    }

    public void setUrlStreaming(String urlStreaming) {
        this.urlStreaming = urlStreaming;
    }

    public String getUrlAudioPlayList() {
        return urlAudioPlayList;
    }

    public void setUrlAudioPlayList(String urlAudioPlayList) {
        this.urlAudioPlayList = urlAudioPlayList;
    }

    public String getUrlAudioPlayListListen() {
        return urlAudioPlayListListen;
    }

    public void setUrlAudioPlayListListen(String urlAudioPlayListListen) {
        this.urlAudioPlayListListen = urlAudioPlayListListen;
    }

    public String getUrlPodcastCategory() {
        return urlPodcastCategory;
    }

    public void setUrlPodcastCategory(String urlPodcastCategory) {
        this.urlPodcastCategory = urlPodcastCategory;
    }

    public String getUrlMobileAllMenu() {
        return urlMobileAllMenu;
    }

    public void setUrlMobileAllMenu(String urlMobileAllMenu) {
        this.urlMobileAllMenu = urlMobileAllMenu;
    }

    public String getUrlListenSpecial() {
        return urlListenSpecial;
    }

    public void setUrlListenSpecial(String urlListenSpecial) {
        this.urlListenSpecial = urlListenSpecial;
    }

    public String getUrlListenAgain() {
        return urlListenAgain;
    }

    public void setUrlListenAgain(String urlListenAgain) {
        this.urlListenAgain = urlListenAgain;
    }

    public String getUrlSchedule() {
        return urlSchedule;
    }

    public void setUrlSchedule(String urlSchedule) {
        this.urlSchedule = urlSchedule;
    }

    public String getUrlPlayerPopup() {
        return urlPlayerPopup;
    }

    public void setUrlPlayerPopup(String urlPlayerPopup) {
        this.urlPlayerPopup = urlPlayerPopup;
    }

    public List<String> getIconLanguages() {
        return iconLanguages;
    }

    public void setIconLanguages(List<String> iconLanguages) {
        this.iconLanguages = iconLanguages;
    }

    public List<String> getIconChannels() {
        return iconChannels;
    }

    public void setIconChannels(List<String> iconChannels) {
        this.iconChannels = iconChannels;
    }

    public List<String> getCommChannels() {
        return commChannels;
    }

    public void setCommChannels(List<String> commChannels) {
        this.commChannels = commChannels;
    }

    public String getUrlIconOnairChannel() {
        return urlIconOnairChannel;
    }

    public void setUrlIconOnairChannel(String urlIconOnairChannel) {
        this.urlIconOnairChannel = urlIconOnairChannel;
    }

    public String getUrlIconOnairListenAgain() {
        return urlIconOnairListenAgain;
    }

    public void setUrlIconOnairListenAgain(String urlIconOnairListenAgain) {
        this.urlIconOnairListenAgain = urlIconOnairListenAgain;
    }

    public String getUrlIconOnairFavorite() {
        return urlIconOnairFavorite;
    }

    public void setUrlIconOnairFavorite(String urlIconOnairFavorite) {
        this.urlIconOnairFavorite = urlIconOnairFavorite;
    }

    public String getUpdateIconOnairChannel() {
        return updateIconOnairChannel;
    }

    public void setUpdateIconOnairChannel(String updateIconOnairChannel) {
        this.updateIconOnairChannel = updateIconOnairChannel;
    }

    public String getUpdateIconOnairListenAgain() {
        return updateIconOnairListenAgain;
    }

    public void setUpdateIconOnairListenAgain(String updateIconOnairListenAgain) {
        this.updateIconOnairListenAgain = updateIconOnairListenAgain;
    }

    public String getUpdateIconOnairFavorite() {
        return updateIconOnairFavorite;
    }

    public void setUpdateIconOnairFavorite(String updateIconOnairFavorite) {
        this.updateIconOnairFavorite = updateIconOnairFavorite;
    }

    /**
     * Any exception is caught and only printed. This includes a null resData, or a non-object
     * element inside a notice or buttons array, where getJSONObject throws. Parsing stops at that
     * point, so fields set earlier keep their new values and later fields keep whatever they held
     * before.
     */
    public void makeResData(JSONObject resData) {
        try {
            this.setAdmin_email(resData.optString("admin_email"));

            this.setLast_version_code(resData.optString("last_version_code"));
            this.setLast_version_date(resData.optString("last_version_date"));
            this.setApp_update_url(resData.optString("app_update_url"));

            this.setIntro_popup_url_k(resData.optString("intro_popup_url_k"));
            this.setIntro_popup_url_e(resData.optString("intro_popup_url_e"));
            this.setIntro_popup_url_c(resData.optString("intro_popup_url_c"));
            this.setIntro_popup_url_f(resData.optString("intro_popup_url_f"));
            this.setIntro_popup_url_g(resData.optString("intro_popup_url_g"));
            this.setIntro_popup_url_i(resData.optString("intro_popup_url_i"));
            this.setIntro_popup_url_j(resData.optString("intro_popup_url_j"));
            this.setIntro_popup_url_r(resData.optString("intro_popup_url_r"));
            this.setIntro_popup_url_s(resData.optString("intro_popup_url_s"));
            this.setIntro_popup_url_v(resData.optString("intro_popup_url_v"));
            this.setIntro_popup_url_a(resData.optString("intro_popup_url_a"));

            this.setIntro_image_url(resData.optString("intro_image_url"));
            this.setIntro_update(resData.optString("intro_update"));
            // optInt gives 0 when the key is missing or its value cannot be read as a number.
            this.setIntro_time(resData.optInt("intro_time"));

            JSONArray array = resData.optJSONArray("system_notice");
            KBSCommonNoticeMessageV3 system_notice;
            List<KBSCommonNoticeMessageV3.Kbscommon_NoticeButtonV3> notice_btn;
            KBSCommonNoticeMessageV3.Kbscommon_NoticeButtonV3 button;

            // A new list on every call, so calling makeResData again does not stack notices from
            // an earlier response.
            this.system_notice = new ArrayList<KBSCommonNoticeMessageV3>();

            // With the null test in the loop condition, a missing or non-array system_notice key
            // leaves an empty list rather than null.
            for (int i = 0; array != null && i < array.length(); i++) {
                system_notice = new KBSCommonNoticeMessageV3();
                system_notice.setTitle(array.getJSONObject(i).optString("title"));
                system_notice.setMessage(array.getJSONObject(i).optString("message"));

                JSONArray buttons = array.getJSONObject(i).optJSONArray("buttons");
                // A notice without a buttons array is skipped before the add below, so it is
                // dropped from the list entirely rather than kept with null buttons.
                if (buttons == null) continue;
                notice_btn = new ArrayList<KBSCommonNoticeMessageV3.Kbscommon_NoticeButtonV3>();

                for (int j = 0; j < buttons.length(); j++) {
                    button = new KBSCommonNoticeMessageV3.Kbscommon_NoticeButtonV3();

                    button.setButton_title(buttons.getJSONObject(j).optString("button_title"));
                    button.setUrl(buttons.getJSONObject(j).optString("url"));
                    button.setForce_exit(buttons.getJSONObject(j).optString("force_exit"));
                    button.setOpen_target(buttons.getJSONObject(j).optString("open_target"));

                    // Because j always equals the list's current size, inserting at index j is the
                    // same as appending.
                    notice_btn.add(j, button);
                }

                system_notice.setButtons(notice_btn);
                this.system_notice.add(system_notice);
            }

            this.setUrlStreaming(resData.optString("url_streaming"));
            this.setUrlAudioPlayList(resData.optString("url_audio_playlist"));
            this.setUrlAudioPlayListListen(resData.optString("url_audio_playlist_listen"));
            this.setUrlPodcastCategory(resData.optString("url_podcast_category"));
            this.setUrlMobileAllMenu(resData.optString("url_mobile_all_menu"));
            this.setUrlListenSpecial(resData.optString("url_listen_special"));
            this.setUrlListenAgain(resData.optString("url_listen_again"));
            this.setUrlSchedule(resData.optString("url_schedule"));
            this.setUrlPlayerPopup(resData.optString("url_player_popup"));

            JSONArray languages = resData.optJSONArray("icon_languages");

            // Empty entries are skipped. If the array is present but every entry is empty, the
            // result is an empty list; the default list is used only when the key is missing or is
            // not an array.
            if (languages != null) {
                this.iconLanguages = new ArrayList<String>();
                
                int len = languages.length();

                for (int j = 0; j < len; j++) {

                    String lang = languages.optString(j);
                	
                	if (lang == null || lang.length() == 0) continue;
                	
                    this.iconLanguages.add(lang);
                }           	
            }
            else {
            	// Default list of eleven codes, one for each letter that getIntro_popup_url
            	// handles.
            	this.iconLanguages = new ArrayList<String>();
            	this.iconLanguages.add("k");
            	this.iconLanguages.add("e");
            	this.iconLanguages.add("c");
            	this.iconLanguages.add("f");
            	this.iconLanguages.add("g");
            	this.iconLanguages.add("i");
            	this.iconLanguages.add("j");
            	this.iconLanguages.add("r");
            	this.iconLanguages.add("s");
            	this.iconLanguages.add("v");
            	this.iconLanguages.add("a");
            }

            JSONArray channels = resData.optJSONArray("icon_channels");

            if (channels != null) {
                this.iconChannels = new ArrayList<String>();

                int len = channels.length();

                for (int j = 0; j < len; j++) {

                    String ch = channels.optString(j);
                    
                    if (ch == null || ch.length() == 0) continue;

                    this.iconChannels.add(ch);
                }
            }
            else {
            	this.iconChannels = new ArrayList<String>();
            	// Default used when icon_channels is missing or not an array.
            	this.iconChannels.add("24hr");
            }

            JSONArray comm_channels = resData.optJSONArray("comm_channels");

            if (comm_channels != null) {
                this.commChannels = new ArrayList<String>();

                int len = comm_channels.length();

                for (int k = 0; k < len; k++) {

                    String ch = comm_channels.optString(k);
                    
                    if (ch == null || ch.length() == 0) continue;

                    this.commChannels.add(ch);
                }
            }
            else {
            	// Default of three channels used when comm_channels is missing or not an array.
            	this.commChannels = new ArrayList<String>();
            	this.commChannels.add("CH1");
            	this.commChannels.add("CH2");
            	this.commChannels.add("Music");
             }


            // Each channel is used as both key and value, so the map acts as a set that merges the
            // two lists without duplicates.
            HashMap<String, String> map = new HashMap<String, String>();

            for (String channel : this.iconChannels) {
                map.put(channel, channel);
            }

            for (String channel : this.commChannels) {
                map.put(channel, channel);
            }

            // iconChannels now holds the union of both lists, in HashMap order rather than source
            // order, while commChannels keeps its own list. For example, icon ["24hr","CH1"] and
            // comm ["CH1","CH2","Music"] give iconChannels of four entries, with "CH1" appearing
            // once.
            this.iconChannels = new ArrayList<String>(map.keySet());

            JSONObject object = null;

            object = resData.optJSONObject("icon_onair_channel");
            // A missing object gives "" for both the image and the date. An object without "img"
            // or "date" also gives "", through optString.
            this.setUrlIconOnairChannel((object == null) ? "" : object.optString("img"));
            this.setUpdateIconOnairChannel((object == null) ? "" : object.optString("date"));

            object = resData.optJSONObject("icon_onair_schedule");

            object = resData.optJSONObject("icon_onair_listen_again");
            this.setUrlIconOnairListenAgain((object == null) ? "" : object.optString("img"));
            this.setUpdateIconOnairListenAgain((object == null) ? "" : object.optString("date"));

            object = resData.optJSONObject("icon_onair_favorite");
            this.setUrlIconOnairFavorite((object == null) ? "" : object.optString("img"));
            this.setUpdateIconOnairFavorite((object == null) ? "" : object.optString("date"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
