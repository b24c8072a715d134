/*
 * Shows and dismisses the app's dialogs from one process-wide instance: alerts, confirmations, a
 * loading spinner and a three-page image viewer. It keeps at most one image dialog, one progress
 * dialog and one alert in fields, and most show methods first close them through dismissAll. Every
 * show method skips the final show() when the context is a finishing Activity, because a window
 * cannot be attached to an activity that is going away. The image viewer's close button routes
 * back through this object's onClick, so it also ends in dismissAll.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kr.co.branetor.kbsworldradio.data.model.DataConst;
import kr.co.branetor.kbsworldradio.R;
import kr.co.branetor.kbsworldradio.ui.MainActivity;
import kr.co.branetor.kbsworldradio.ui.widget.ListNavigator;

public class DialogHelper implements View.OnClickListener {
    private Dialog imageDialog;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile DialogHelper instance = null;

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        if (instance == null) {
            synchronized (DialogHelper.class) {
                if (instance == null) {
                    instance = new DialogHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each dialog is dismissed only if it exists and is showing; getImageDialog already returns
     * null unless the image dialog is on screen.
     */
    public void dismissAll() {
        if (this.getImageDialog() != null) {
            this.getImageDialog().dismiss();
        }

        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }
    }

    /**
     * Returns the image dialog only while it is visible, and null when it was never created or has
     * been closed.
     */
    public Dialog getImageDialog() {
        if (this.isImageDialogShowing()) {
            return this.imageDialog;
        }

        return null;
    }

    public boolean isImageDialogShowing() {
        if (this.imageDialog == null) {
            return false;
        }

        return this.imageDialog.isShowing();
    }

    public void showAlert(Context context, final int messageId) {
        // Does nothing while MainActivity.instance is null, so no alert is built without that
        // activity.
        if (MainActivity.instance == null) return;

        // Returning when an alert is already visible keeps repeated calls from stacking alerts;
        // the existing one stays and the new message is dropped.
        if (alertDialog != null && alertDialog.isShowing()) return;

        this.dismissAll();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

        dialogBuilder.setTitle(R.string.app_name).setMessage(messageId);
        dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if (context instanceof Activity && ((Activity) context).isFinishing()) return;

        this.alertDialog = dialogBuilder.show();
    }

    /**
     * Unlike showAlert, this always replaces any current alert, and the caller's listener handles
     * the confirm button instead of a plain dismiss.
     */
    public void showAlertWithListener(Context context, int messageId, DialogInterface.OnClickListener listener) {
        this.dismissAll();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

        dialogBuilder.setTitle(R.string.app_name).setMessage(messageId);
        dialogBuilder.setPositiveButton(R.string.confirm, listener);

        if (context instanceof Activity && ((Activity) context).isFinishing()) return;

        this.alertDialog = dialogBuilder.show();
    }

    public void showConfirm(Context context, int messageId, DialogInterface.OnClickListener listener) {
        this.dismissAll();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

        // Not cancelable, so back and outside taps cannot close it; only the two buttons can.
        dialogBuilder.setTitle(R.string.app_name).setMessage(messageId).setCancelable(false);
        // The same listener receives both buttons, so it has to tell them apart by the which
        // argument (BUTTON_POSITIVE or BUTTON_NEGATIVE).
        dialogBuilder.setPositiveButton(R.string.yes, listener).setNegativeButton(R.string.no, listener);

        this.alertDialog = dialogBuilder.create();

        if (context instanceof Activity && ((Activity) context).isFinishing()) return;

        this.alertDialog.show();
    }

    public void showConfirmWithCancel(Context context, int messageId, DialogInterface.OnClickListener listener) {
        this.dismissAll();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

        this.alertDialog = dialogBuilder.create();

        dialogBuilder.setTitle(R.string.app_name).setMessage(messageId).setCancelable(false);
        // Only the confirm button reaches the caller's listener; cancel just dismisses the dialog
        // without calling it.
        dialogBuilder.setPositiveButton(R.string.confirm, listener).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = dialogBuilder.create();

        if (context instanceof Activity && ((Activity) context).isFinishing()) return;

        dialog.show();
    }

    public void showProgress(Context context) {
        // The spinner is not shown over a visible alert, and a second spinner is not stacked on a
        // visible one.
        if (alertDialog != null && alertDialog.isShowing()) return;
        if (progressDialog != null && progressDialog.isShowing()) return;

        progressDialog = new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));

        // Outside taps are ignored, but because setCancelable is not called the back key can still
        // cancel the spinner.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(true);

        progressDialog.setMessage("Loading...");

        if (context instanceof Activity && ((Activity) context).isFinishing()) return;

        progressDialog.show();
    }

    public void showImageViewer(Context context) {
        View view = View.inflate(context, R.layout.common_viewer, null);
        final ListNavigator navigator = (ListNavigator) view.findViewById(R.id.navigator);
        // Size 3 matches ImagePagerAdapter.getCount; the navigator starts on the first page and
        // follows each page selection below.
        navigator.setSize(3);
        navigator.setPosition(0);
        navigator.invalidate();

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager_common);
        viewPager.setAdapter(new ImagePagerAdapter(context));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int scrollState) {

            }

            @Override
            public void onPageSelected(int position) {
                navigator.setPosition(position);
                navigator.invalidate();
            }
        });

        // Routes the close button to onClick, which dismisses every dialog this helper holds, not
        // just the viewer.
        view.findViewById(R.id.btn_close).setOnClickListener(this);

        this.imageDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.imageDialog.setContentView(view);
        this.imageDialog.setCancelable(false);
        // The dialog is not cancelable, so this listener alone handles the back key by dismissing
        // it.
        this.imageDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    imageDialog.dismiss();
                }
                // Returning true consumes every key event, so no key other than back has any
                // effect while the viewer is open.
                return true;
            }
        });

        if (context instanceof Activity && ((Activity) context).isFinishing()) return;

        this.imageDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                this.dismissAll();
                break;
        }
    }

    /**
     * Supplies the viewer's three pages, each a full-size ImageView scaled with CENTER_INSIDE.
     */
    class ImagePagerAdapter extends PagerAdapter implements DataConst {
        private Context c;

        public ImagePagerAdapter(Context context) {
            super();
            this.c = context;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView zoomImageView = new ImageView(this.c);
            zoomImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            zoomImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Positions 0, 1 and 2 map to three fixed drawables; any other position would leave
            // the ImageView empty.
            switch (position) {
                case 0:
                    zoomImageView.setImageResource(R.drawable.guide_overlay);
                    break;
                case 1:
                    zoomImageView.setImageResource(R.drawable.guide_overlay_en);
                    break;
                case 2:
                    zoomImageView.setImageResource(R.drawable.world_music_overlay);
                    break;
            }

            container.addView(zoomImageView, 0);
            return zoomImageView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
