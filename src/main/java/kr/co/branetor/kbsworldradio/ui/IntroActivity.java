/*
 * Runs the startup screen. It shows a cached or bundled intro image, gets runtime permissions
 * through a separate permission activity, then loads remote configuration and copies its values
 * into static fields on the application class. Once configuration arrives, it starts background
 * downloads of the intro image and three icon sets into app folders on external storage. It then
 * polls until the player service is bound and opens the main activity. Control runs onCreate,
 * checkPermissions, onActivityResult, the permission request, onRequestPermissionsResult, the
 * config request, configListener, a handler message and finally startupCheck; the listener and the
 * lifecycle callbacks share the configLoader field.
 */
package kr.co.branetor.kbsworldradio.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialog.DialogHelper;
import app.notice.NoticeManager;
import permission.PermissionCheck;
import app.util.Logger;
import app.util.MiscUtils;
import app.util.PermissionRequester;
import kr.co.branetor.kbsworldradio.data.model.DataConst;

import dialog.CustomAlertDialog;

import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;
import kr.co.branetor.kbsworldradio.R;

public class IntroActivity extends Activity implements DataConst
{
	/**
	 * Start of Permission Request.
	 */
	private final int REQUEST_PREPARE = 0xCAFE;
	/**
	 * Request code passed to PermissionRequester and matched in onRequestPermissionsResult;
	 * REQUEST_PREPARE is the code PermissionActivity answers on.
	 */
	private final int REQUEST_PERMISSION = 0xF00D;
	private final int splashDelay = 1;
	/**
	 * Milliseconds between the configuration being applied and the first service-binding check.
	 */
	private final int retryDelayMs = 1000;

	/**
	 * Also called directly with null arrays from the requester's onGranted callback; a null
	 * grantResults skips the denial loop and counts as all granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode == REQUEST_PERMISSION)
		{
			if (grantResults != null)
			{
				for (int perm : grantResults)
				{
					// A single denied permission stops startup; the dialog button releases the
					// player and ends the process.
					if (perm != PackageManager.PERMISSION_GRANTED)
					{
						PermissionCheck.onDenied(this);
                        DialogHelper.getInstance().showAlertWithListener(this, R.string.E_READ_PHONE_STATE_PERMISSION, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                KBSWorldRadioApp.getRadioManager().releasePlayer();
                                System.exit(0);
                            }
                        });
						return;
					}
				}
			}

			// Icon maps are rebuilt from file lists saved on an earlier run, before any new
			// download; loadIconMap yields null for a set if any of its files is missing or
			// broken.
			KBSWorldRadioApp.setIconOnairChannelMap(loadIconMap(KBSWorldRadioApp.getIconOnairChannelInfo(), "channel"));
			KBSWorldRadioApp.setIconOnairListenAgainMap(loadIconMap(KBSWorldRadioApp.getIconOnairListenAgainInfo(), "listenagain"));
			KBSWorldRadioApp.setIconOnairFavoriteMap(loadIconMap(KBSWorldRadioApp.getIconOnairFavoriteInfo(), "favorite"));

			configLoader = new NoticeManager(this);

			String url;
			// The preference URL is used only when CHECK_TEST_CONFIG is on and the stored value is
			// non-empty; otherwise the fixed URL is used.
			if (!DataConst.CHECK_TEST_CONFIG || (url = KBSWorldRadioApp.prefs.getString("test_config_url", "")) == null || url.length() == 0)
			{
				url = "https://config.example/service/xml/onair/m_config_app.php";
			}

			// NO_WRAP keeps Base64 from appending a line break, which would corrupt the header
			// value.
			String key = "Basic " + Base64.encodeToString(("USERNAME:PASSWORD").getBytes(), Base64.NO_WRAP);
			// configLoader must be assigned before this call, because configListener reads the
			// field when the answer arrives.
			configLoader.requestNotice(url, key, "APP_ID", "1.1.8", configListener);
		}
		else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// resultCode and data are ignored, so the permission request goes ahead whether
		// PermissionActivity returned OK or was cancelled; checkPermissions also calls this
		// directly.
		switch (requestCode)
		{
			case REQUEST_PREPARE:
				// From API 33, POST_NOTIFICATIONS is a runtime permission, so it is requested
				// alongside READ_PHONE_STATE.
				if (Build.VERSION.SDK_INT > 32)
				{
					PermissionRequester perm = new PermissionRequester(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS}, REQUEST_PERMISSION, new PermissionRequester.PermissionCallback() {
						@Override
						public void onGranted() {
							// Re-enters the result handler with null arrays, which that method
							// treats as all granted.
							onRequestPermissionsResult(REQUEST_PERMISSION, null, null);
						}

						@Override
						public void onRequesting() {
						}
					});
					perm.requestPermissions();
				}
				else
				{
					PermissionRequester perm = new PermissionRequester(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION, new PermissionRequester.PermissionCallback() {
						@Override
						public void onGranted() {
							onRequestPermissionsResult(REQUEST_PERMISSION, null, null);
						}

						@Override
						public void onRequesting() {
						}
					});
					perm.requestPermissions();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Uses the downloaded intro only if the intro folder exists and the absolute path stored on
	 * the application decodes to a bitmap; otherwise shows the bundled introback resource.
	 */
	private void loadIntroImage()
	{
		final ImageView iv_intro = (ImageView)findViewById(R.id.iv_intro);
		Drawable defaultDrawable = null;

		String intro_path = "" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/intro/";
		File intro_file = new File(intro_path);
		boolean intro_exsist = intro_file.isDirectory();

		if(intro_exsist) /* 인트로 디렉토리가 있다면 */
		{
			String file_name = KBSWorldRadioApp.getIntroFile();
			File intro_path_file = new File(file_name);
			boolean check = intro_path_file.exists();

			if(check) /* 인트로 파일이 존재하면 */
			{
				Bitmap bm = BitmapFactory.decodeFile(intro_path_file.getAbsolutePath());

				if (bm != null)
				{
					defaultDrawable = new BitmapDrawable(getResources(), bm);
				}
			}
		}

		final Drawable intro_default = defaultDrawable;

		// Called from onCreate on the UI thread, where runOnUiThread runs the block at once.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if(intro_default != null)
					{
						iv_intro.setBackground(intro_default);
					}
					else
					{
						iv_intro.setImageResource(R.drawable.introback);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fills icon/<category>/<folderName>/ and returns the folder name followed by each written
	 * file, comma-joined; for example folder "set2" with entry ("", "CH1", "UP") gives
	 * "set2,_CH1_UP". Returns null if any entry fails or the folder can't be made, so onComplete
	 * isn't called and the earlier saved list stays.
	 */
	private class IconDownloader extends AsyncTask<IconGroupRequest, Void, String>
	{
		IconGroupRequest req;

		@Override
		protected String doInBackground(IconGroupRequest... params)
		{
			req = params[0];

            boolean result = true;
			Map param;
			String icon_base = "" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/icon/" + req.category + "/";
			String icon_path = icon_base + req.folderName + "/";
			File icon_path_file = new File(icon_path);
			// folderName comes from remote configuration; the canonical-path check stops a value
			// containing parts such as ".." from writing outside the category folder.
			if(!isWithin(new File(icon_base), icon_path_file))
				return null;
			boolean check = icon_path_file.isDirectory();

			String filelist = req.folderName;

			// 아이콘 파일 처리
			// 디렉토리 체크
			if(!check) // 디렉토리가 없다면
			{
				File makePath = new File(icon_path);
				makePath.mkdirs();

				icon_path_file = new File(icon_path);
				// Both branches run the same loop; in an existing folder, downloadIconFile keeps
				// files that already decode, so only missing or broken icons are fetched again.
				if(icon_path_file.isDirectory() == true)
				{
					// 디렉토리 생성 성공시 파일을 다운로드 한다.
					for(StationEntry ch : req.items)
					{
						param = new HashMap();
						param.put("LANG", ch.language);
						param.put("CH", ch.channel);
						param.put("STAT", ch.status);

						String filename = ch.language + "_" + ch.channel + "_" + ch.status;
						if(!isWithin(icon_path_file, new File(icon_path+filename)))
						{
							result = false;
							continue;
						}
						// The request URL is a template filled from the LANG, CH and STAT keys by
						// MiscUtils.
						String urlStr = MiscUtils.replacePlaceholders(req.url, param);
						if(!downloadIconFile(urlStr, icon_path+filename))
						{
							result = false;
							continue;
						}
						filelist = filelist + "," + filename;
					}
				}
				else
				{
					// 디렉토리 생성 실패
					filelist = null;
				}
			}
			else
			{
				// 디렉토리 있는 경우 리스트 가지고 비교해서 체크해 본다.
				for(StationEntry ch : req.items)
				{
					param = new HashMap();
					param.put("LANG", ch.language);
					param.put("CH", ch.channel);
					param.put("STAT", ch.status);

					String filename = ch.language + "_" + ch.channel + "_" + ch.status;
					if(!isWithin(icon_path_file, new File(icon_path+filename)))
					{
						result = false;
						continue;
					}
					String urlStr = MiscUtils.replacePlaceholders(req.url, param);
					if(!downloadIconFile(urlStr, icon_path+filename))
					{
						result = false;
						continue;
					}
					filelist = filelist + "," + filename;
				}
			}

			// One failed entry discards the whole list, so a partial set is never recorded.
			if(!result)
				filelist = null;
			return filelist;
		}

		protected void onPostExecute(String filelist)
		{
			if(filelist != null)
				req.onComplete(filelist);
		}

		/**
		 * Returns true without any network access when the file exists and decodes; an existing
		 * file that fails to decode is deleted and fetched again. A download is decoded and
		 * re-encoded as PNG at quality 100.
		 */
		private boolean downloadIconFile(String url, String filename)
		{
			boolean result = false;

			Bitmap bitmap = null;
			File icon_file = new File(filename);
			if(icon_file.exists())	// 파일이 있다면
			{
				Bitmap bm = BitmapFactory.decodeFile(icon_file.getAbsolutePath());
				if (bm != null)
				{
					return true;
				}
				else
				{
					icon_file.delete();
				}
			}

			InputStream is = null;
			try
			{
				URL us = new URL(url);
				is = us.openStream();
				if(is == null)
					return false;

				if(is != null) bitmap = BitmapFactory.decodeStream(is); // 이미지 형태로 만든다.
				is.close();
			}
			catch (Exception e)
			{
				if(is != null)
				{
					try { is.close(); } catch (IOException e1) { e1.printStackTrace(); }
				}
				e.printStackTrace();
				return false;
			}

			result = true;
			FileOutputStream fos = null;
			try
			{
				fos = new FileOutputStream(icon_file);
				// If the stream didn't decode, bitmap is null and this throws; the catch turns
				// that into a false result.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
			catch (Exception e)
			{
				result = false;
				e.printStackTrace();
			}
			finally
			{
				if(fos != null)
				{
					try { fos.flush(); fos.close(); }
					catch (IOException e) { e.printStackTrace(); }
				}
			}
			return result;
		}

	}

	/**
	 * Parameters are the URL, folder path and file name, in that order. Fetching runs in the
	 * background, while scaling and saving run in onPostExecute on the UI thread. Any failure
	 * stores "" as the intro path, so loadIntroImage falls back to the bundled image.
	 */
	private class IntroImageDownloader extends AsyncTask<String, Void, Bitmap>
	{
		String url_str = "";
		String folderPath = "";
		String url_str_file = "";

		@Override
		protected Bitmap doInBackground(String... params)
		{
			url_str = params[0];
			folderPath = params[1];
			url_str_file = params[2];

			Bitmap bm = null;
			try
			{
				URL url = new URL(url_str);
				InputStream is = url.openStream(); // url에서 데이터
				if(is == null)
					return null;

				if(is != null) bm = BitmapFactory.decodeStream(is); // 이미지 형태로 만든다.
				is.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return bm;
		}

		protected void onPostExecute(Bitmap bm)
		{
			if(bm != null)
			{
				Point fx = new Point();
				try
				{
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					if (wm != null)
					{
						Display display = wm.getDefaultDisplay();
						if (display != null)
						{
							// If the window manager or display is null, fx stays at 0,0.
							display.getSize(fx);
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					KBSWorldRadioApp.setIntroFile("");
					return;
				}

				String target_param = folderPath + "/" + url_str_file;
				File icon_path_file = new File(folderPath);
				boolean check = icon_path_file.isDirectory();
				String filename = target_param;
				File file = new File(filename);

				if(!check) // 디렉토리가 없다면
				{
					File makePath = new File(folderPath);
					makePath.mkdirs();
				}

				float width = fx.x;
				float height = fx.y;

				float ow = bm.getWidth();
				float oh = bm.getHeight();

				// 화면보다 크면 비율을 유지하여 축소
				if(ow > width)
				{
					// The formula equals width/ow; for ow=2000 and width=1080: 2000/100=20,
					// 1080/20=54, 54/100=0.54. Width is tested first, so only one of the two
					// limits is applied.
					float scale = (width / (ow / 100)) / 100;
					ow = (ow*scale);
					oh = (oh*scale);
				}
				else if(oh > height)
				{
					float scale = (height / (oh / 100)) / 100;
					ow = (ow*scale);
					oh = (oh*scale);
				}

				FileOutputStream fos = null;
				try
				{
					// The original is written first; its stream is closed before the file is
					// reopened and overwritten with the scaled copy.
					fos = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();

					bm = Bitmap.createScaledBitmap(bm, (int)ow, (int)oh, true);
					fos = new FileOutputStream(file);
					bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					KBSWorldRadioApp.setIntroFile("");
					return;
				}
				finally
				{
					if(fos != null)
					{
						try { fos.flush(); fos.close(); } catch (IOException e) { e.printStackTrace(); }
					}
				}

				// 이전 파일 삭제
				String filename_old = KBSWorldRadioApp.getIntroFile();
				// Reached only after the new file was written; the failure paths above return with
				// the stored path cleared instead.
				if(!filename_old.equals(""))
				{
					File file_old = new File(filename_old);
					file_old.delete();
				}

				// 새로운 파일 설정
				KBSWorldRadioApp.setIntroFile(filename);
			}
			else
			{
				KBSWorldRadioApp.setIntroFile("");
			}
		}
	}

	/**
	 * Describes one icon set: URL template, folder name from configuration, storage category and
	 * the entries to fetch. onComplete gets the comma-joined file list on the UI thread.
	 */
	private abstract class IconGroupRequest
	{
		String url;
		String folderName;
		String category;
		List<StationEntry> items;

		IconGroupRequest(String url, String folderName, String category, List<StationEntry> items)
		{
			this.url = url;
			this.folderName = folderName;
			this.category = category;
			this.items = items;
		}

		abstract void onComplete(String filelist);
	}

	/**
	 * A null or empty folder name skips the download and stores "", so loadIconMap returns null
	 * for that set on the next start.
	 */
	private void startIconTask(IconGroupRequest req)
	{
		if (req.folderName == null || req.folderName.isEmpty())
		{
			req.onComplete("");
		}
		else
		{
			(new IconDownloader()).execute(req);
		}
	}

	/**
	 * The file name carries the update date, so each new date gets its own file. A download starts
	 * only for a non-empty URL when the folder or the dated file is missing.
	 */
	private void downloadIntroImage(String url_str, String new_date)
	{
		String folderPath = "" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/intro/";
		String url_str_file = "intro_" + new_date + ".png";
		// folderPath already ends in a slash; File normalizes the doubled separator before
		// isWithin compares paths.
		String target_param = folderPath + "/" + url_str_file;

		File icon_path_file = new File(folderPath);
		boolean check = icon_path_file.isDirectory();
		File intro_file = new File(target_param);
		// new_date comes from configuration; the check keeps a date containing path parts from
		// leaving the intro folder.
		if(!isWithin(icon_path_file, intro_file))
			return;

		if(url_str != null && !url_str.equals("") )
		{
			if(!check)
			{
				new IntroImageDownloader().execute(url_str, folderPath, url_str_file);
			}
			else if(!intro_file.exists())
			{
				new IntroImageDownloader().execute(url_str, folderPath, url_str_file);
			}
			else /* 해당 날짜의 인트로 파일이 이미 있다면 */
			{
				String filename = KBSWorldRadioApp.getIntroFile();
				if(filename.equals(""))
				{
					File icon_file = new File(filename);

					/* 해당 파일을 삭제한다 */
					icon_file.delete();

					new IntroImageDownloader().execute(url_str, folderPath, url_str_file);
				}
			}
		}
	}

	private NoticeManager configLoader;
	/**
	 * Created during field setup on the main thread, so message 1 runs startupCheck on the main
	 * looper.
	 */
	private Handler handler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					startupCheck.run();
					break;
			}
		}
	};
	Handler delayHandler = new Handler();

	/**
	 * Each run asks to bind the player service, then re-posts itself every 100 ms until getService
	 * is non-null. After more than 30 failed tries (about 3 s) it shows an error and exits.
	 * Counter i is never reset. Once bound, it sets the loaded flag and opens MainActivity after
	 * introTime seconds.
	 */
	Runnable startupCheck = new Runnable()
	{
		int i = 0;
		@Override
		public void run()
		{
			KBSWorldRadioApp.getRadioManager().bindPlayerService();

			boolean runDelay = true;
			try
			{
				i++;
				if (KBSWorldRadioApp.getRadioManager().getService() != null)
				{
					runDelay = false;

					KBSWorldRadioApp.setLoadedFlag(true);

					final Handler handler = new Handler();
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							Logger.debug("ceed", "delay 3초");
							Intent intent = new Intent(IntroActivity.this, MainActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
							finish();
						}
					}, KBSWorldRadioApp.introTime*1000);
				}
				else /* delay */
				{
					if(i > 30)
					{
                        runDelay = false;
                        DialogHelper.getInstance().showAlertWithListener(IntroActivity.this, R.string.E_RADIO_SERVICE_FAILED, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                KBSWorldRadioApp.getRadioManager().releasePlayer();
                                System.exit(0);
                            }
                        });
					}
				}
			}
			finally
			{
				if(runDelay)
					delayHandler.postDelayed(startupCheck, 100);
				else
					delayHandler.removeCallbacks(startupCheck);
			}
		}
	};

	private NoticeManager.NoticeListener configListener = new NoticeManager.NoticeListener()
	{
		@Override
		public void onNoticeError(String message)
		{
			// A config failure doesn't stop startup; the poll begins at once with whatever values
			// the statics already hold. Clearing the field makes onResume and onDestroy skip the
			// loader.
			configLoader = null;
			startupCheck.run();
		}

		@Override
		public void onNoticeSkipped()
		{
		}

		@Override
		public void onNoticeReady()
		{
			// All values are read here, before configLoader is cleared at the end of this method.
			KBSWorldRadioApp.adminEmail = configLoader.getAdmin_email();
			KBSWorldRadioApp.lastVersionCode = configLoader.getLast_version_code();
			KBSWorldRadioApp.introPopupUrl = configLoader.getIntro_popup_url(KBSWorldRadioApp.getLanguage());
			KBSWorldRadioApp.lastVersionDate = configLoader.getLast_version_date();
			KBSWorldRadioApp.appUpdateUrl = configLoader.getApp_update_url();
			KBSWorldRadioApp.urlStreaming = configLoader.getUrlStreaming();
			KBSWorldRadioApp.urlAudioPlayList = configLoader.getUrlAudioPlayList();
			KBSWorldRadioApp.urlAudioPlayListListen = configLoader.getUrlAudioPlayListListen();
			KBSWorldRadioApp.urlPodcastCategory = configLoader.getUrlPodcastCategory();
			KBSWorldRadioApp.urlMobileAllMenu = configLoader.getUrlMobileAllMenu();
			KBSWorldRadioApp.urlListenSpecial = configLoader.getUrlListenSpecial();
			KBSWorldRadioApp.urlListenAgain = configLoader.getUrlListenAgain();

			KBSWorldRadioApp.urlSchedule = configLoader.getUrlSchedule();
			KBSWorldRadioApp.urlPlayerPopup = configLoader.getUrlPlayerPopup();

			KBSWorldRadioApp.iconLanguages = configLoader.getIconLanguages();
			KBSWorldRadioApp.iconChannels = configLoader.getIconChannels();
			KBSWorldRadioApp.commChannels = configLoader.getCommChannels();

			KBSWorldRadioApp.urlIconOnairChannel = configLoader.getUrlIconOnairChannel();
			KBSWorldRadioApp.urlIconOnairListenAgain = configLoader.getUrlIconOnairListenAgain();
			KBSWorldRadioApp.urlIconOnairFavorite = configLoader.getUrlIconOnairFavorite();

			KBSWorldRadioApp.updateIconOnairChannel = configLoader.getUpdateIconOnairChannel();
			KBSWorldRadioApp.updateIconOnairListenAgain = configLoader.getUpdateIconOnairListenAgain();
			KBSWorldRadioApp.updateIconOnairFavorite = configLoader.getUpdateIconOnairFavorite();

			//Default channel configuration.
			KBSWorldRadioApp.commChannels = defaultCommChannels();
			KBSWorldRadioApp.introTime = configLoader.getIntro_time();

			// 인트로
			String url_str = configLoader.getIntro_image_url();
			String new_date = configLoader.getIntro_update();
			// The intro image is fetched only when the update date is present and
			// isIntroDateChanged reports it changed.
			if(configLoader.getIntro_update() != null && KBSWorldRadioApp.isIntroDateChanged(configLoader.getIntro_update()))
			{
				downloadIntroImage(url_str, new_date);
			}

			// 아이콘 갱신
			List<StationEntry> channelEntries = new ArrayList<StationEntry>();
			// Two entries per channel with an empty language; CH1 gives files "_CH1_UP" and
			// "_CH1_DN".
			for (String f : KBSWorldRadioApp.iconChannels)
			{
				channelEntries.add(new StationEntry("", f, "UP"));
				channelEntries.add(new StationEntry("", f, "DN"));
			}
			startIconTask(new IconGroupRequest(KBSWorldRadioApp.urlIconOnairChannel, KBSWorldRadioApp.updateIconOnairChannel, "channel", channelEntries) {
				@Override void onComplete(String filelist) {
					KBSWorldRadioApp.setIconOnairChannelInfo(filelist);
				}
			});

			List<StationEntry> listenAgainEntries = new ArrayList<StationEntry>();
			// One entry per language plus SPECIAL, with empty channel and status; SPECIAL gives
			// file "SPECIAL__".
			listenAgainEntries.add(new StationEntry("SPECIAL", "", ""));
			for (String f : KBSWorldRadioApp.iconLanguages)
			{
				listenAgainEntries.add(new StationEntry(f, "", ""));
			}
			startIconTask(new IconGroupRequest(KBSWorldRadioApp.urlIconOnairListenAgain, KBSWorldRadioApp.updateIconOnairListenAgain, "listenagain", listenAgainEntries) {
				@Override void onComplete(String filelist) {
					KBSWorldRadioApp.setIconOnairListenAgainInfo(filelist);
				}
			});

			List<StationEntry> favoriteEntries = new ArrayList<StationEntry>();
			// Main channels use shared COMM icons; every other channel gets an UP/DN pair per
			// language, so N languages give 2N entries.
			for (String c : KBSWorldRadioApp.iconChannels)
			{
				if(KBSWorldRadioApp.isMainChannel(c))
				{
					favoriteEntries.add(new StationEntry("COMM", c, "UP"));
					favoriteEntries.add(new StationEntry("COMM", c, "DN"));
				}
				else
				{
					for (String f : KBSWorldRadioApp.iconLanguages)
					{
						favoriteEntries.add(new StationEntry(f, c, "UP"));
						favoriteEntries.add(new StationEntry(f, c, "DN"));
					}
				}
			}
			startIconTask(new IconGroupRequest(KBSWorldRadioApp.urlIconOnairFavorite, KBSWorldRadioApp.updateIconOnairFavorite, "favorite", favoriteEntries) {
				@Override void onComplete(String filelist) {
					KBSWorldRadioApp.setIconOnairFavoriteInfo(filelist);
				}
			});

			// The intro and icon tasks keep running in the background; the poll starts after
			// retryDelayMs without waiting, so their results may arrive after MainActivity opens
			// and are stored for the next launch.
			configLoader = null;
			handler.sendEmptyMessageDelayed(1, retryDelayMs);
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		// Only relevant while a config request is pending; the listener clears the field once it
		// is done.
		if (configLoader != null)
		{
			configLoader.resumeCheck();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Passes pending work to cancelPending and drops the reference, so the listener paths see
		// no loader.
		if (configLoader != null)
		{
			configLoader.cancelPending();
			configLoader = null;
		}
	}


	/**
	 * PermissionCheck.isDialogNeeded decides between the blocking error dialog and the normal
	 * permission flow.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		{
			setContentView(R.layout.activity_intro);
			loadIntroImage();

			if (PermissionCheck.isDialogNeeded())
			{
				showErrorDialog();
			}
			else
			{
				checkPermissions();
			}
		}
	}

	/**
	 * If PermissionActivity reports everything granted, this jumps straight to the REQUEST_PREPARE
	 * step. Otherwise it opens PermissionActivity after 500 ms, and its result comes back to
	 * onActivityResult.
	 */
	private void checkPermissions()
	{
        if(PermissionActivity.isGranted() == true)
        {
            onActivityResult(REQUEST_PREPARE, Activity.RESULT_OK, null);
        }
        else
        {
			Runnable permissionCall = new Runnable()
			{
				@Override public void run()
				{
					Intent i = new Intent(IntroActivity.this, PermissionActivity.class);
					startActivityForResult(i, REQUEST_PREPARE);
				}
			};
			(new Handler()).postDelayed(permissionCall, 500);
        }
	}

	/**
	 * Parses "folder,file1,file2" as produced by IconDownloader; "set2,_CH1_UP,_CH1_DN" gives two
	 * drawables keyed by file name. It is all or nothing: null for empty input, a folder name
	 * alone, a missing folder, or any missing or undecodable file.
	 */
	private Map loadIconMap(String source, String category)
	{
		Map map = null;
		if (source == null || source.isEmpty())
			return null;

		// The -1 limit keeps trailing empty names; the loop skips them.
		String[] names = source.split(",", -1);
		if (names == null || names.length <= 1)
			return null;

		String iconset = names[0];
		String path = "" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName() + "/icon/" + category + "/" + iconset + "/";
		if (!(new File(path)).isDirectory())
			return null;

		map = new HashMap();
		for (int i = 1; i < names.length; i++)
		{
			if (names[i].isEmpty()) continue;
			File file = new File(path+names[i]);
			if (!file.exists())
				return null;
			Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bm == null)
				return null;

			BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
			map.put(names[i], bd);
		}
		return map;
	}

	/**
	 * Canonical paths resolve ".." and links. Appending the separator keeps icon/channel2 from
	 * matching base icon/channel. A target equal to base gives false, and so does an IOException.
	 */
	private boolean isWithin(File base, File target)
	{
		try
		{
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Fixed three-entry list that replaces the configured commChannels.
	 */
	private List defaultCommChannels()
	{
		List list = new ArrayList();
		list.add("24hr");
		list.add("CH1");
		list.add("Music");
		return list;
	}

	/**
	 * Only finishes this activity; the other error paths end the whole process.
	 */
	private void exitApp(DialogInterface dialog, int which)
	{
		finish();
	}

	private void showErrorDialog()
	{
		// Not cancelable, so the exit button is the only way out.
		new CustomAlertDialog.Builder(this).setCancelable(false).setMessage(R.string.E_READ_PHONE_STATE_PERMISSION_NEVER_ASK).setTitle(R.string.E_TITLE_ERROR).setPositiveButton(R.string.exit, (dialog, which) ->
		{
			exitApp(dialog, which);
		}).show();
	}

	/**
	 * One icon to fetch; its fields fill the URL template and form the file name
	 * language_channel_status.
	 */
	private class StationEntry {
		String language;
		String channel;
		String status;

		public StationEntry(String l, String c, String s) {
			this.language = l;
			this.channel = c;
			this.status = s;
		}
	}

}
