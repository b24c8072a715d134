/*
 * Builds the settings screen by inflating a layout into this RelativeLayout and wiring its
 * controls to app-wide settings held in KBSWorldRadioApp. Each constructor fetches the
 * PlayerManager before calling initViews, because initViews reads its fonts. initViews sets
 * typefaces, loads the mobile-data and background-play flags into the two toggle buttons, fills
 * the version and email texts, and shows the update button when checkUpdate finds a newer version.
 * Clicks from every button arrive at onClick, which flips the stored flags, opens the update URL,
 * shows an image viewer, or builds a feedback email through getMailIntent.
 */
package kr.co.branetor.kbsworldradio.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.R;
import kr.co.branetor.kbsworldradio.data.model.DataConst;
import app.dialog.DialogHelper;
import player.PlayerManager;

/**
 * Serves as its own click listener for all buttons, and onClick dispatches on the view id.
 */
public class SettingLayout extends RelativeLayout implements DataConst,
        View.OnClickListener {
    private Context mContext;

    private TextView mCurrentVerTxt;
    private TextView mLatesteVerTxt;
    private TextView mEmailTxt;
    private Button mNetWorkUseSlideBtn;
    private Button mBackgroundPlaySlideBtn;
    private Button mUpgradeBtn;

    /**
     * These two fields hold the flags as read in initViews. onClick reads and writes the app-level
     * values directly, so these fields are not updated after a toggle.
     */
    private boolean mUse3G_LTE = false;
    private boolean mBackgroundPlay = true;//App Background Play On/Off

    /**
     * Supplies the bold and book typefaces, so it must be set before initViews runs.
     */
    private PlayerManager mAppManager;


    public SettingLayout(Context context) {
        super(context);
        mAppManager = KBSWorldRadioApp.getRadioManager();
        mContext = context;
        initViews();
    }

    public SettingLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        mAppManager = KBSWorldRadioApp.getRadioManager();
        mContext = context;
        initViews();

    }

    public SettingLayout(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        mAppManager = KBSWorldRadioApp.getRadioManager();
        mContext = context;
        initViews();

    }

    private void initViews() {
        // The layout is inflated with no parent and added as this view's child, so the
        // findViewById calls below search that inflated tree.
        View v = View.inflate(mContext, R.layout.layout_setting, null);
        this.addView(v);

        ((TextView) findViewById(R.id.settingTxt)).setTypeface(mAppManager.getFontBold());
        ((TextView) findViewById(R.id.networkSetTxt)).setTypeface(mAppManager.getFontBook());
        ((TextView) findViewById(R.id.backgroundTxt)).setTypeface(mAppManager.getFontBook());
        ((TextView) findViewById(R.id.userGuideTxt)).setTypeface(mAppManager.getFontBook());
        ((TextView) findViewById(R.id.vocTxt)).setTypeface(mAppManager.getFontBook());
        ((TextView) findViewById(R.id.appinfoTxt)).setTypeface(mAppManager.getFontBook());
        ((TextView) findViewById(R.id.companyTxt)).setTypeface(mAppManager.getFontBook());
        ((TextView) findViewById(R.id.developmentTxt)).setTypeface(mAppManager.getFontBook());
        ((TextView) findViewById(R.id.currentVerTxt)).setTypeface(mAppManager.getFontBook());
        ((TextView) findViewById(R.id.latestVerTxt)).setTypeface(mAppManager.getFontBold());
        ((TextView) findViewById(R.id.emailTxt)).setTypeface(mAppManager.getFontBook());

        mNetWorkUseSlideBtn = (Button) findViewById(R.id.networkUseBtn);
        mBackgroundPlaySlideBtn = (Button) findViewById(R.id.backgroundPlayBtn);

        mUpgradeBtn = (Button) findViewById(R.id.updateBtn);
        mUpgradeBtn.setOnClickListener(this);

        ((Button) findViewById(R.id.show)).setOnClickListener(this);


        ((Button) findViewById(R.id.send)).setOnClickListener(this);

        mCurrentVerTxt = (TextView) findViewById(R.id.currentVerTxt);
        mLatesteVerTxt = (TextView) findViewById(R.id.latestVerTxt);
        mEmailTxt = (TextView) findViewById(R.id.emailTxt);

        // A selected slide button means the setting is on, and its state comes from the stored app
        // flag.
        mUse3G_LTE = KBSWorldRadioApp.isUse3gLte();

        mNetWorkUseSlideBtn.setOnClickListener(this);
        mNetWorkUseSlideBtn.setSelected(mUse3G_LTE);


        mBackgroundPlay = KBSWorldRadioApp.isBackgroundPlay();

        mBackgroundPlaySlideBtn.setOnClickListener(this);
        mBackgroundPlaySlideBtn.setSelected(mBackgroundPlay);


        // Each string resource is a format string filled with a value from KBSWorldRadioApp, such
        // as the current app version.
        String currentVer = mContext.getResources().getString(
                R.string.settings_current_ver, KBSWorldRadioApp.appVersion);
        String latestVer = mContext.getResources().getString(
                R.string.settings_latest_ver, KBSWorldRadioApp.lastVersionCode);
        String email = mContext.getResources().getString(
                R.string.settings_email, KBSWorldRadioApp.adminEmail);
        // Show the update button only when a newer version is available
        if(checkUpdate()) {
            mUpgradeBtn.setVisibility(View.VISIBLE);
        }

        mCurrentVerTxt.setText(currentVer);
        mLatesteVerTxt.setText(latestVer);
        mEmailTxt.setText(email);

        // The field is hidden by default. Only when the CHECK_TEST_CONFIG constant is on does it
        // become an editable test config URL, stored in shared preferences under test_config_url.
        final EditText editText = (EditText) findViewById(R.id.testConfigUrl);
        editText.setVisibility(View.INVISIBLE);
        if(DataConst.CHECK_TEST_CONFIG && editText != null) {
            editText.setVisibility(View.VISIBLE);
            editText.setText(KBSWorldRadioApp.prefs.getString("test_config_url", ""));

            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // On the keyboard Done action, clearing focus in this layout takes focus off
                    // the field. That fires the focus listener below, which saves the value, and
                    // then the soft keyboard is hidden.
                    if(actionId == EditorInfo.IME_ACTION_DONE) {
                        clearFocus();
                        InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }

                    // Returning false leaves the action unconsumed, so default handling still
                    // runs.
                    return false;
                }
            });

            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The value is saved only when the field loses focus, and commit writes it
                    // synchronously. The next initViews reads it back into the field.
                    if(!hasFocus) {
                        SharedPreferences.Editor editor = KBSWorldRadioApp.prefs.edit();
                        editor.putString("test_config_url", editText.getText().toString());
                        editor.commit();
                    }
                }
            });
        }
    }

    /**
     * Compares the installed versionName with KBSWorldRadioApp.lastVersionCode through value().
     * Any exception is caught and reported as no update, for example a missing package or a
     * non-numeric part that makes Long.valueOf throw.
     */
    private boolean checkUpdate() {
        String currentVer = "";
        try {
            currentVer = mContext.getPackageManager().getPackageInfo(
                    "kr.co.branetor.kbsworldradio", 0).versionName;

            if(value(currentVer) < value(KBSWorldRadioApp.lastVersionCode))
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Packs up to four dot-separated numeric parts into one long, three decimal digits per part.
     * Missing parts count as zero and parts after the fourth are ignored. For example, "1.2" gives
     * ((1*1000+2)*1000+0)*1000+0 = 1002000000, and "1.1.8" gives 1001008000. A part of 1000 or
     * more carries into the part before it.
     */
    private long value(String ver) {
        long returnValue = 0;
        String[] parts = ver.trim().split("\\.");
        // each part counts for three digits, so 1.2 is newer than 1.1.8
        for (int i = 0; i < 4; i++)
            returnValue = returnValue * 1000 + (i < parts.length ? Long.valueOf(parts[i].trim()) : 0);
        return returnValue;
    }

    /**
     * Returns an ACTION_SEND text/plain intent pinned to the first activity whose lowercased
     * package or class name contains intenName, with recipients, subject and body added. It
     * returns null when no such activity exists, and intenName must be lowercase to match.
     */
    private Intent getMailIntent(String intenName, String addr[], String title, String msg) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");

        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(email, 0);
        if (resInfo != null && resInfo.size() != 0) {
            for(ResolveInfo info : resInfo) {
                if( info.activityInfo.packageName.toLowerCase().contains(intenName) ||
                    info.activityInfo.name.toLowerCase().contains(intenName)) {
                    email.putExtra(Intent.EXTRA_EMAIL, addr);
                    email.putExtra(Intent.EXTRA_SUBJECT, title);
                    email.putExtra(Intent.EXTRA_TEXT, msg);
                    email.setPackage(info.activityInfo.packageName);

                    return email;
                }
            }
        }

        return null;
    }

    @Override
    public void onClick(View v) {

        // Each toggle reads the current stored flag, inverts it, and sets both the stored flag and
        // the button's selected state so the two stay in step.
        switch (v.getId()) {
            case R.id.backgroundPlayBtn:

                if(KBSWorldRadioApp.isBackgroundPlay() == false) {
                    mBackgroundPlaySlideBtn.setSelected(true);
                    KBSWorldRadioApp.setBackgroundPlay(true);
                } else {
                    mBackgroundPlaySlideBtn.setSelected(false);
                    KBSWorldRadioApp.setBackgroundPlay(false);
                }
                break;
            case R.id.networkUseBtn:
                if(KBSWorldRadioApp.isUse3gLte() == false) {
                    mNetWorkUseSlideBtn.setSelected(true);
                    KBSWorldRadioApp.setUse3gLte(true);
                } else {
                    mNetWorkUseSlideBtn.setSelected(false);
                    KBSWorldRadioApp.setUse3gLte(false);
                }
                break;
            // The cast requires mContext to be an Activity, and appUpdateUrl opens in whatever app
            // handles ACTION_VIEW for that URI.
            case R.id.updateBtn:
                ((Activity) mContext).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(KBSWorldRadioApp.appUpdateUrl)));

                break;
            case R.id.show:
                DialogHelper.getInstance().showImageViewer(mContext);

                break;
            case R.id.send:

                // The admin email from KBSWorldRadioApp comes first. The resource recipient is
                // used only when that email is null or empty.
                String emailAddress = "";
                if(KBSWorldRadioApp.adminEmail != null && !KBSWorldRadioApp.adminEmail.isEmpty())
                    emailAddress = KBSWorldRadioApp.adminEmail;
                else
                    emailAddress = getResources().getString(R.string.voc_email_recipient);

                String[] recipient = { emailAddress };
                String title = getResources().getString(R.string.voc_email_title);

                String appName = "KBS WORLD Radio On-Air";
                String appVersion = "Unknown";
                // The default name and version stay in place if either package lookup throws.
                try {
                    PackageManager pkgMgr = mContext.getPackageManager();
                    PackageInfo packageInfo = pkgMgr.getPackageInfo(mContext.getPackageName(), 0);
                    ApplicationInfo appInfo = pkgMgr.getApplicationInfo(mContext.getPackageName(), 0);
                    appName = "" + pkgMgr.getApplicationLabel(appInfo);
                    appVersion = "" + packageInfo.versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The body carries the device model, Android release, app label and app version.
                String msg = getResources().getString(R.string.voc_email_body, Build.MODEL, Build.VERSION.RELEASE, appName, appVersion);

                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("plain/text");
                email.putExtra(Intent.EXTRA_EMAIL, recipient);
                email.putExtra(Intent.EXTRA_SUBJECT, title);
                email.putExtra(Intent.EXTRA_TEXT, msg);

                // Gmail is tried first, then any client whose names contain "email". Each intent
                // found already carries the recipient, subject and body.
                List<Intent> targetedShareIntents = new ArrayList<Intent>();
                Intent emailIntent = getMailIntent("gmail", recipient, title, msg);
                if(emailIntent != null)
                    targetedShareIntents.add(emailIntent);
                emailIntent = getMailIntent("email", recipient, title, msg);
                if(emailIntent != null)
                    targetedShareIntents.add(emailIntent);

                // The first targeted intent becomes the chooser's main choice and the rest are
                // offered as extra initial intents. For example, when both are found, Gmail is the
                // main choice and the email app is listed beside it.
                if(targetedShareIntents.size() > 0) {
                    Intent chooser = Intent.createChooser(targetedShareIntents.remove(0), "Choose an email client from...");
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    mContext.startActivity(chooser);
                } else {
                    Toast.makeText(mContext, "No email client installed.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

}
