/*
 * Holds process-wide state for the radio app in static fields: the shared preferences, the single
 * PlayerManager, server-supplied icon maps, URLs and user settings. onCreate must run before any
 * static method that touches prefs or radioManager, because both stay null until then and those
 * methods would throw NullPointerException. Settings setters write the new value to the "pref"
 * preferences file with commit and then tell the PlayerManager, so the stored value, the field and
 * the player agree. Icon getters look a drawable up in a server-supplied map by a composed key and
 * fall back to bundled resources when the map or the entry is missing. The constructor installs a
 * process-wide crash handler, and an activity lifecycle callback releases the player once
 * MainActivity is destroyed.
 */
package kr.co.branetor.kbsworldradio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import player.PlayerManager;

import java.util.List;
import java.util.Map;

import kr.co.branetor.kbsworldradio.data.model.DataConst;
import app.util.Logger;

import kr.co.branetor.kbsworldradio.ui.MainActivity;

/**
 * Implementing DataConst lets the code use its constants, such as APP_EVENT_PLAYER_LIVE_STOP,
 * without qualification.
 */
public class KBSWorldRadioApp extends Application implements DataConst {

    /**
     * These public strings are never assigned in this class, so they stay null until set from
     * outside.
     */
    public static String channelIconMap;
    public static String programTitle;
    public static String programInfo;
    public static String streamUrl;
    public static String currentUrl;

    /**
     * Raw map whose values are cast to Drawable, keyed "_" + channel + "_" + stat, for example
     * "_CH1_UP"; null means the bundled channel icons are used instead.
     */
    private static Map channelIconMap2;
    /**
     * Keyed by language code followed by "__", for example "e__"; null switches the listen-again
     * getter to the bundled per-language icons.
     */
    private static Map listenAgainIconMap;
    /**
     * Keyed by prefix + "_" + channel + "_" + stat, where the prefix is "COMM" for main channels
     * and the language code otherwise; null switches to the bundled icons.
     */
    private static Map favoriteIconMap;
    public static int introTime;
    /**
     * Boxed flag kept only in memory, never persisted, so it starts false in each new process.
     */
    private static Boolean loadedFlag = false;
    /**
     * Assigned in onCreate; every getter and setter here that reads or writes preferences throws
     * NullPointerException if called earlier.
     */
    public static SharedPreferences prefs;
    /**
     * Copied from displayMetrics.density in onCreate.
     */
    public static float density;

    /**
     * None of the URL and icon-update fields through commChannels is assigned in this class; they
     * start null.
     */
    public static String urlStreaming;
    public static String urlAudioPlayList;
    public static String urlAudioPlayListListen;
    public static String urlPodcastCategory;

    public static String urlMobileAllMenu;
    public static String urlListenSpecial;
    public static String urlListenAgain;
    public static String urlPlayerPopup;

    public static String urlIconOnairChannel;
    public static String urlIconOnairListenAgain;
    public static String urlIconOnairFavorite;
    public static String updateIconOnairChannel;
    public static String updateIconOnairListenAgain;
    public static String updateIconOnairFavorite;

    public static String urlSchedule;
    public static String introFile;
    public static List<String> iconLanguages;
    public static List<String> iconChannels;
    /**
     * When non-null, this list alone decides what isMainChannel accepts, replacing its built-in
     * CH1, 24hr and Music list.
     */
    public static List<String> commChannels;

    public static String unusedText;

    /**
     * Gates both the crash report written by the uncaught exception handler and the closeLogs
     * calls on the player.
     */
    public static boolean debugMode = false;

    /**
     * Created in onCreate from the application context; the static setters and the icon fallbacks
     * dereference it, so they need onCreate to have run first.
     */
    public static PlayerManager radioManager = null;
    /**
     * Overwritten from the "language" preference in onCreate; setLanguage changes only this field
     * and does not persist it.
     */
    public static String language = "e";
    public static DisplayMetrics displayMetrics = null;
    public static String adminEmail = "";
    public static String lastVersionCode = "";
    public static String lastVersionDate = "";
    public static String appUpdateUrl = "";
    public static String introPopupUrl = "";
    public static String appVersion = "";
    /**
     * Mirrors the "use3glte" preference, defaulting to false when it was never stored.
     */
    public static boolean use3gLte = false;
    /**
     * Mirrors the "backgroundplay" preference, defaulting to true when it was never stored.
     */
    public static boolean backgroundPlay = true;

    /**
     * Field initializers run before the constructor body, so this captures the handler that was
     * installed before this class replaces it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * The handler is installed here, during construction, so it is in place before onCreate runs.
     */
    public KBSWorldRadioApp () {
        super();

        // In debug mode the handler writes a crash report and ends the process; otherwise it hands
        // the failure back to the previously installed handler.
        Thread.setDefaultUncaughtExceptionHandler (new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, final Throwable throwable) {
                // Report layout: exception and its stack, the direct cause with its stack, device
                // identifiers, then firmware version, each section closed by a dashed line.
                if(debugMode) {
                    StackTraceElement[] stacks = throwable.getStackTrace();

                    StringBuffer sb = new StringBuffer(throwable.toString());
                    sb.append("\n\n");

                    sb.append("--------- Stack trace ---------\n\n");
                    for(int i=0; i<stacks.length; i++) {
                        sb.append("    ");
                        sb.append(stacks[i].toString());
                        sb.append("\n");
                    }
                    sb.append("-------------------------------\n\n");

                    sb.append("--------- Cause ---------\n\n");
                    // Only the direct cause is reported, not deeper links of the cause chain; when
                    // it is null the section holds just its header and closing line.
                    Throwable cause = throwable.getCause();
                    if(cause != null) {
                        sb.append(cause.toString());
                        sb.append("\n\n");
                        stacks = cause.getStackTrace();
                        for(int i=0; i<stacks.length; i++) {
                            sb.append("    ");
                            sb.append(stacks[i].toString());
                            sb.append("\n");
                        }
                    }
                    sb.append("-------------------------------\n\n");

                    sb.append("--------- Device ---------\n\n");
                    sb.append("Brand: ");
                    sb.append(Build.BRAND);
                    sb.append("\n");
                    sb.append("Device: ");
                    sb.append(Build.DEVICE);
                    sb.append("\n");
                    sb.append("Model: ");
                    sb.append(Build.MODEL);
                    sb.append("\n");
                    sb.append("Id: ");
                    sb.append(Build.ID);
                    sb.append("\n");
                    sb.append("Product: ");
                    sb.append(Build.PRODUCT);
                    sb.append("\n");
                    sb.append("-------------------------------\n\n");

                    sb.append("--------- Firmware ---------\n\n");
                    sb.append("SDK: ");
                    sb.append(Build.VERSION.SDK_INT);
                    sb.append("\n");
                    sb.append("Release: ");
                    sb.append(Build.VERSION.RELEASE);
                    sb.append("\n");
                    sb.append("Incremental: ");
                    sb.append(Build.VERSION.INCREMENTAL);
                    sb.append("\n");
                    sb.append("-------------------------------\n\n");

                    // Passes the report to Logger.writeErrorLog together with the application as
                    // context.
                    Logger.writeErrorLog(KBSWorldRadioApp.this, sb, "log_error_Ver 0.8.0_");

                    // System.exit ends the process, so the rethrow below is reached only when
                    // debugMode is false.
                    System.exit(0);
                }

                // The previous handler is restored before throwing; without that, the new thread's
                // uncaught exception would come back to this same handler and start yet another
                // thread, without end.
                new Thread() {
                    public void run() {
                        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
                        // The original throwable is kept as the cause, so the restored handler
                        // still sees the real stack trace.
                        throw new RuntimeException(throwable);
                    }
                }.start();
            }
        });
    }

    /**
     * Returns the in-memory value, which onCreate loads from preferences and setUse3gLte keeps in
     * step with them.
     */
    public static boolean isUse3gLte() {
        return use3gLte;
    }

    /**
     * The field is set before the editor writes it, so the stored value and the value given to the
     * player are the same.
     */
    public static void setUse3gLte(boolean use3glte) {
        use3gLte = use3glte;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("use3glte", use3gLte);
        editor.commit();

        // Tells the player whether cellular data may be used; this needs radioManager, so it
        // throws NullPointerException before onCreate.
        radioManager.setCellularAllowed(use3gLte);

        // Turning cellular use off also stops the live stream through a player event; turning it
        // on does not restart anything.
        if (!use3gLte) {
            radioManager.notifyEvent(APP_EVENT_PLAYER_LIVE_STOP);
        }
    }

    public static PlayerManager getRadioManager() {
        return radioManager;
    }

    /**
     * Returns the in-memory value loaded from the "backgroundplay" preference in onCreate.
     */
    public static boolean isBackgroundPlay() {
        return backgroundPlay;
    }

    /**
     * With a server map, a missing key falls back to the generic default icon, not the per-channel
     * bundled one; for example channel "NEWS" with stat "DN" looks up "_NEWS_DN" and, if absent,
     * returns icon_channel_default_dn.
     */
    public static Drawable getIconOnairChannelDrawable(String channel, String stat) {
        if (channelIconMap2 != null) {
            String key = "_" + channel + "_" + stat;
            Drawable icon = (Drawable) channelIconMap2.get(key);
            Logger.debug("ceed", "getDrawableIconOnairChannel key: " + key);
            if (icon == null) {
                // Only the exact string "UP" picks the up variant; any other stat, null included,
                // gets the dn variant.
                if ("UP".equals(stat))
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_channel_default_up);
                else
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_channel_default_dn);
            }
            return icon;
        }

        // Without a server map the bundled icons are chosen here; a null channel throws
        // NullPointerException because a switch on a String dereferences it.
        switch (channel) {
            case "CH1":
                if ("UP".equals(stat))
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_channel_ch1_up);
                else
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_channel_ch1_dn);

            case "CH2":
                if ("UP".equals(stat))
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_channel_ch2_up);
                else
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_channel_ch2_dn);

            case "CH3":
                if ("UP".equals(stat))
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_channel_ch3_up);
                else
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_channel_ch3_dn);

            case "24hr":
                if ("UP".equals(stat))
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_channel_24hr_up);
                else
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_channel_24hr_dn);

            case "NEWS":
                if ("UP".equals(stat))
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_channel_news_up);
                else
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_channel_news_dn);

            case "Music":
                if ("UP".equals(stat))
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_channel_music_up);
                else
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_channel_music_dn);

            default:
                if ("UP".equals(stat))
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_channel_default_up);
                else
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_channel_default_dn);
        }
    }

    /**
     * Main channels share one key prefix across languages, while other channels get a per-language
     * prefix.
     */
    public static Drawable getIconOnairFavoriteDrawable (String language, String channel, String stat) {
        if (favoriteIconMap != null) {

            // For example, with commChannels null, channel "CH1" and stat "UP" give key
            // "COMM_CH1_UP", while "CH2" with language "f" and stat "DN" gives "f_CH2_DN".
            String opt = "";
            if (isMainChannel(channel))
                opt = "COMM";
            else
                opt = language;

            String key = "";
            key += opt + "_" + channel + "_" + stat;
            key += "";

            Drawable icon = (Drawable) favoriteIconMap.get(key);
            // As with the channel icons, a key missing from the server map yields the default
            // favorite icon rather than a bundled per-channel one.
            if (icon == null) {
                if ("UP".equals(stat))
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_default_up);
                else
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_default_dn);
            }
            return icon;
        }

        Logger.debug("ceed", "KBSWorldRadioApp getDrawableIconOnairFavorite channel: " + channel + " | language: " + language + " | stat: " + stat);
        // Without a server map, CH1, 24hr and Music have one bundled icon pair each, CH2 and NEWS
        // have a pair per language code with a default for others, and CH3 has a bundled pair only
        // for "e".
        switch (channel) {
            case "CH1":
                if ("UP".equals(stat))
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_ch1_up);
                else
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_ch1_dn);

            case "CH2":
                // A null language throws NullPointerException in this switch, as it does in the
                // NEWS switch and the CH3 check below.
                switch (language) {
                    case "a":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_a_ch2_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_a_ch2_dn);

                    case "c":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_c_ch2_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_c_ch2_dn);

                    case "e":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_e_ch2_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_e_ch2_dn);

                    case "f":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_f_ch2_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_f_ch2_dn);

                    case "g":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_g_ch2_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_g_ch2_dn);

                    case "i":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_i_ch2_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_i_ch2_dn);

                    case "j":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_j_ch2_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_j_ch2_dn);

                    case "k":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_k_ch2_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_k_ch2_dn);

                    case "r":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_r_ch2_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_r_ch2_dn);

                    case "s":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_s_ch2_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_s_ch2_dn);

                    case "v":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_v_ch2_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_v_ch2_dn);

                    default:
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_default_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_default_dn);
                }

            case "CH3":
                // CH3 with any language other than "e" has no bundled icon and leaves the switch
                // to reach the default at the end.
                if (language.equals("e")) {
                    if ("UP".equals(stat))
                        return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_e_ch3_up);
                    else
                        return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_e_ch3_dn);
                }
                // Falls out of the switch to the shared default favorite icon below.
                break;

            case "24hr":
                if ("UP".equals(stat))
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_24hr_up);
                else
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_24hr_dn);

            case "NEWS":
                switch (language) {
                    case "a":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_a_news_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_a_news_dn);

                    case "c":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_c_news_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_c_news_dn);

                    case "e":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_e_news_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_e_news_dn);

                    case "f":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_f_news_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_f_news_dn);

                    case "g":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_g_news_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_g_news_dn);

                    case "i":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_i_news_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_i_news_dn);

                    case "j":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_j_news_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_j_news_dn);

                    case "k":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_k_news_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_k_news_dn);

                    case "r":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_r_news_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_r_news_dn);

                    case "s":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_s_news_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_s_news_dn);

                    case "v":
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_v_news_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_v_news_dn);

                    default:
                        if ("UP".equals(stat))
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_default_up);
                        else
                            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_default_dn);
                }

            case "Music":
                if ("UP".equals(stat))
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_music_up);
                else
                    return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_music_dn);

            // Unknown channels also fall through to the shared default below.
            default:
                break;
        }

        // Reached only by CH3 with a language other than "e" and by unknown channels; every other
        // case has already returned.
        if ("UP".equals(stat))
            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_default_up);
        else
            return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_favorite_default_dn);
    }

    /**
     * The parameter is a language code or "SPECIAL", and the icon does not depend on channel or
     * state.
     */
    public static Drawable getIconOnairListenAgainDrawable(String language) {
        if (listenAgainIconMap != null) {
            // For example language "e" gives key "e__".
            String key = language + "__";
            Drawable icon = (Drawable) listenAgainIconMap.get(key);
            Logger.debug("ceed", "getDrawableIconOnairListenAgain key: " + key);
            // With a server map present, a missing entry yields the bundled special icon for
            // "SPECIAL" and the default icon for every other value, even codes such as "e" that
            // have a bundled icon below.
            if (icon == null) {
                switch (language) {
                    case "SPECIAL":
                        return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_listenagain_special);
                    default:
                        return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_listenagain_default);
                }
            }
            return icon;
        }

        Logger.debug("ceed", "getDrawableIconOnairListenAgain language: " + language);
        // Without a server map, each known language code and "SPECIAL" has its own bundled icon;
        // anything else gets the default, and null throws NullPointerException.
        switch (language) {
            case "a":
                return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_listenagain_a);

            case "c":
                return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_listenagain_c);

            case "e":
                return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_listenagain_e);

            case "f":
                return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_listenagain_f);

            case "g":
                return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_listenagain_g);

            case "i":
                return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_listenagain_i);

            case "j":
                return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_listenagain_j);

            case "k":
                return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_listenagain_k);

            case "r":
                return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_listenagain_r);

            case "s":
                return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_listenagain_s);

            case "v":
                return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_listenagain_v);

            case "SPECIAL":
                return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_listenagain_special);

            default:
                return getRadioManager().getContext().getResources().getDrawable(R.drawable.icon_listenagain_default);
        }
    }

    /**
     * Returns "" when nothing has been stored, the same value the map setters write when they are
     * given null.
     */
    public static String getIconOnairChannelInfo() {
        return prefs.getString("iconOnairChannelInfo", "");
    }

    public static String getIconOnairFavoriteInfo() {
        return prefs.getString("iconOnairFavoriteInfo", "");
    }

    public static String getIconOnairListenAgainInfo() {
        return prefs.getString("iconOnairListenAgainInfo", "");
    }

    /**
     * Compares with the stored "introdate" value, which no method in this class writes; when none
     * is stored, any non-empty date counts as changed, and a null argument throws
     * NullPointerException.
     */
    public static boolean isIntroDateChanged(String introDate) {
        if (!introDate.equals(prefs.getString("introdate", ""))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the "introfile" preference, which setIntroFile writes; the static introFile field is
     * separate and neither method touches it.
     */
    public static String getIntroFile() {
        return prefs.getString("introfile", "");
    }

    /**
     * In-memory only; resets to false in each new process.
     */
    public static Boolean getLoadedFlag() {
        return loadedFlag;
    }

    public static String getLanguage() {
        return language;
    }

    /**
     * With commChannels set, membership is an exact equals match, so an empty list makes no
     * channel a main channel and a null channel returns false.
     */
    public static boolean isMainChannel (String channel) {
        if (commChannels != null) {
            for (String ch : commChannels) {
                if (ch.equals(channel))
                    return true;
            }
            return false;
        }

        // Built-in main channels used only while commChannels is null; a null channel throws
        // NullPointerException here.
        if (channel.equals("CH1")
                || channel.equals("24hr")
                || channel.equals("Music")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * StateListDrawable uses the first entry whose states all match, so the empty state set goes
     * last as the catch-all; selected, pressed, or both show clickIcon, and any other state shows
     * uclickIcon.
     */
    public static StateListDrawable createIconSelector(Drawable uclickIcon, Drawable clickIcon) {
        StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_pressed}, clickIcon);
        icon.addState(new int[] { android.R.attr.state_selected }, clickIcon);
        icon.addState(new int[] { android.R.attr.state_pressed}, clickIcon);
        // If this entry came first it would match every state and the click icon would never show.
        icon.addState(new int[] {}, uclickIcon);

        return icon;
    }

    /**
     * Persists the setting, then either refreshes the player's service or clears its notification;
     * it needs both prefs and radioManager, so it must run after onCreate.
     */
    public static void setBackgroundPlay(boolean isEnable) {
        backgroundPlay = isEnable;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("backgroundplay", backgroundPlay);
        editor.commit();

        if (backgroundPlay) {
            radioManager.updateService();
        } else {
            radioManager.clearNotification();
        }
    }

    /**
     * commit writes synchronously and returns only after the preference is saved.
     */
    public static void setIconOnairChannelInfo(String info) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("iconOnairChannelInfo", info);
        editor.commit();
    }

    /**
     * Passing null also blanks the stored info string, so the persisted info stays in step with a
     * map that is absent.
     */
    public static void setIconOnairChannelMap(Map map) {
        channelIconMap2 = map;
        if (map == null) {
            setIconOnairChannelInfo("");
        }
    }

    public static void setIconOnairFavoriteInfo(String info) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("iconOnairFavoriteInfo", info);
        editor.commit();
    }

    /**
     * Same pattern as the channel map: null clears the stored favorite info.
     */
    public static void setIconOnairFavoriteMap(Map map) {
        favoriteIconMap = map;
        if (map == null) {
            setIconOnairFavoriteInfo("");
        }
    }

    public static void setIconOnairListenAgainInfo(String info) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("iconOnairListenAgainInfo", info);
        editor.commit();
    }

    /**
     * Same pattern again: null clears the stored listen-again info.
     */
    public static void setIconOnairListenAgainMap(Map map) {
        listenAgainIconMap = map;
        if (map == null) {
            setIconOnairListenAgainInfo("");
        }
    }

    public static void setIntroFile(String introfile) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("introfile", introfile);
        editor.commit();
    }

    public static void setLoadedFlag(Boolean flag) {
        loadedFlag = flag;
    }

    /**
     * Changes only the in-memory language; onCreate reloads the stored "language" preference in
     * the next process.
     */
    public static void setLanguage (String lang) {
        language = lang;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences are opened first because the settings read just below and every static
        // helper depend on them.
        prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
        language = prefs.getString("language", "e");

        use3gLte = prefs.getBoolean("use3glte", false);

        backgroundPlay = prefs.getBoolean("backgroundplay", true);

        // The player is built only after the stored settings are loaded, using the application
        // context so it is not tied to any activity.
        radioManager = new PlayerManager(this.getApplicationContext());
        displayMetrics = getResources().getDisplayMetrics();
        density = displayMetrics.density;
        appVersion = "1.1.8";

        // Of the lifecycle callbacks, only onActivityDestroyed does any work; the rest are empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }
            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the destruction of MainActivity releases the player; other activities can
                // be destroyed without stopping playback.
                if(activity instanceof MainActivity) {
                    radioManager.releasePlayer();
                    if (debugMode)
                        radioManager.closeLogs();
                }
            }
        });
    }

    @Override
    public void onTerminate() {
        // In debug mode logs are closed before the player itself is closed.
        super.onTerminate();
        if (debugMode)
            radioManager.closeLogs();
        radioManager.close();

    }

}
