/*
 * Builds request URLs from the API templates held in KBSWorldRadioApp and hands each one to the
 * HttpClient as a GET whose reply is read into the given JSON class. Every public method passes
 * its template and named values through url(), which always adds the current language and UTC
 * offset. The templates are read from the static fields at each call, so values set on
 * KBSWorldRadioApp after this object is built still apply.
 */
package repository;

import java.util.HashMap;
import java.util.Map;

import app.util.MiscUtils;
import http.HttpClient;
import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.data.json.GetAudioPlaylistJson;
import kr.co.branetor.kbsworldradio.data.json.GetListenAgainJson;
import kr.co.branetor.kbsworldradio.data.json.GetListenSpecialJson;
import kr.co.branetor.kbsworldradio.data.json.GetScheduleJson;
import kr.co.branetor.kbsworldradio.data.json.GetStreamingJson;
import kr.co.branetor.kbsworldradio.data.json.ListenAgainItem;
import network.NetworkCall;

/**
 * 설정에서 받은 API 주소의 [CH] [WEEK] [UTC] [LANG] [BDATE] [URL] 을 채워 요청한다
 */
public class Repository {
    private final HttpClient client;

    public Repository(HttpClient client) {
        this.client = client;
    }

    private String url(String template, String... params) {
        Map env = new HashMap();
        env.put("LANG", KBSWorldRadioApp.getLanguage());
        env.put("UTC", MiscUtils.getTimezoneOffset());
        // params are read as name-value pairs: url(t, "CH", "CH1", "WEEK", "2") adds CH=CH1 and
        // WEEK=2 beside LANG and UTC. An odd last name with no value is skipped, and a pair naming
        // LANG or UTC replaces the default because it is put afterwards.
        for (int i = 0; i + 1 < params.length; i += 2) {
            env.put(params[i], params[i + 1]);
        }
        // A null template is turned into an empty string instead of being passed on.
        return MiscUtils.replacePlaceholders(template == null ? "" : template, env);
    }

    public NetworkCall<GetStreamingJson> fetchGroups() {
        return client.get(url(KBSWorldRadioApp.urlStreaming), GetStreamingJson.class);
    }

    public NetworkCall<GetAudioPlaylistJson> fetchProgram(String station) {
        return client.get(url(KBSWorldRadioApp.urlAudioPlayList, "CH", station), GetAudioPlaylistJson.class);
    }

    public NetworkCall<GetAudioPlaylistJson> loadProgramInfo(ListenAgainItem item) {
        // Both URL and BDATE come from the item itself, its playurl and broad_date.
        return client.get(url(KBSWorldRadioApp.urlAudioPlayListListen, "URL", item.playurl, "BDATE", item.broad_date), GetAudioPlaylistJson.class);
    }

    public NetworkCall<GetScheduleJson> getChannelSchedule(String channel, String weekday) {
        return client.get(url(KBSWorldRadioApp.urlSchedule, "CH", channel, "WEEK", weekday), GetScheduleJson.class);
    }

    public NetworkCall<GetListenAgainJson> getDailySchedule(String date) {
        return client.get(url(KBSWorldRadioApp.urlListenAgain, "BDATE", date), GetListenAgainJson.class);
    }

    public NetworkCall<GetListenSpecialJson> getSpecialSchedules() {
        return client.get(url(KBSWorldRadioApp.urlListenSpecial), GetListenSpecialJson.class);
    }
}
