package com.pelbedex.android.ovenmediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

/**
 * OvenPlayerPlayer. <br>
 *
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class OvenMediaPlayer
{
	private static final String TAG = "OvenPlayerLib";
	
	
	
	/**
	 * Uninitialize state. <br>
	 */
	public static final int OVEN_STATUS_INITIALIZE			= -1;
	/**
	 * IDLE state(created). <br>
	 */
	public static final int OVEN_STATUS_IDLE				= -2;
    /**
     * Stop a state. <br>
     */
    public static final int OVEN_STATUS_STOP				= 0;	
    /**
     * Preparing state. <br>
     */
    public static final int OVEN_STATUS_PREPARING			= 1;
    /**
     * Prepared state. <br >
     */
    public static final int OVEN_STATUS_PREPARED			= 2;
    /**
     * Prepared failed state. <br>
     */
    public static final int OVEN_STATUS_PREPARED_FAILED		= 3;
    /**
     * Playing state. <br>
     */
    public static final int OVEN_STATUS_PLAY				= 4;
    /**
     * Pause state. <br>
     */
    public static final int OVEN_STATUS_PAUSE				= 5;
    /**
     * Buffering state. <br >
     */
    public static final int OVEN_STATUS_BUFFERING			= 6;    
	/**
	 * Playback finished state. <br>
	 */
	public static final int OVEN_STATUS_PBCOMPLETE			= 7;	
	
	
	
	// Set to true only in onInitComplete, and never reset.
	private boolean initializeComplete	= false;	
	private int _limitBandwidthMin				= -1;
	private int _limitBandwidthMax				= -1;	
	
	public int _dimsW = 0;
	public int _dimsH = 0;
	
	Context mContext							= null;
	String classUuid							= "";	
	
	private SurfaceHolder mSurfaceHolder		= null;
	// The field initializer and the constructor compute the same default; setUserAgent is the only
	// way to change it.
	String mUserAgent							= getDefaultUserAgent();
	PowerManager.WakeLock mWakeLock				= null;
	private OvenAudio mAudio					= null;
	
	private int _cacheDomain					= OvenCacheDomain.CACHE_DOMAIN_INTERNAL;
	private boolean _cacheEnable				= false;	
	private String _cacheCustomDir				= "";
	// 10,000,000 bytes (decimal megabytes).
	private long _cacheSizeMax					= 10000000; // 10 MB
	
	// Handler() with no arguments binds to the Looper of the thread running the constructor and
	// throws if that thread has none. So the player must be created on a Looper thread, and every
	// listener except the PCM one runs on that thread.
	private final EventHander mHandler  		= new EventHander(this);
	public OvenLibInitComplete cbInitComplete 	= null;
	public OvenLibError cbError					= null;
	public OvenLibPrepared cbPrepared			= null;
	public OvenLibCompletion cbCompletion		= null;
	public OvenLibBuffering cbBuffering			= null;
	public OvenLibSeekComplete cbSeekComplete	= null;
	public OvenLibLog cbLog						= null;
	public OvenLibAudioPcmCallback cbAudioPcmCallback = null;
	public OvenTimedMetadataUpdated cbTimedMetaUpdate = null;
	public OvenDisplayChange cbDisplayChange	= null;
	
	private float mPlaybackSpeed 				= 1f;
	private String mDataSourceUri 				= "";
	private int mStartPosition 					= 0; 
	private boolean mAllowBackgroundTask		= false;
	private boolean mScreenOnWhilePlaying		= false;
	private boolean mScreenOnWhilePlayingCurr	= false;
	
	public OvenVASTEvent cbVastEvent			= null; 
	private OvenVASTPluginsAbstract mVast		= null;
	private ViewGroup mAdsUiContainer			= null;
	/// METHODS ----------------------------------------------------------
	
	
    //----------------------------------
    //  java class destructor
    //----------------------------------        
	@Override
    protected void finalize() throws Throwable 
	{
    	// Only logs; native resources are released by onDestroy or release, not here.
    	Log.e(TAG, String.format("%s:%s", classUuid, "finalize"));
    	super.finalize();
    }	
	
	/**
	 * Constructor. <br>
	 *  
	 */
	public OvenMediaPlayer(Context context)
	{
		OvenMediaPlayerCreate(context);
	}
	
	private void OvenMediaPlayerCreate(Context context)
	{
		// create an object
		mContext = context;
		
		// A fresh uuid per instance is passed to every per-instance native call and checked in
		// cbEvent to route callbacks.
		classUuid = OvenUtil.getUuid();
		initializeComplete = false;

		_limitBandwidthMin	= -1;
		_limitBandwidthMax	= -1;
		
		String packageName = mContext.getPackageName();
		Resources r			= mContext.getResources();
		// getIdentifier returns 0 when the app has no "app_name" string, and getText(0) then
		// throws Resources.NotFoundException, so the host app must define that resource.
		String AppName		= (String) r.getText(r.getIdentifier("app_name", "string", packageName));
		mUserAgent			= getDefaultUserAgent();
		
		Integer _SDK_INT	= android.os.Build.VERSION.SDK_INT;
		String _SDK_RELEASE	= android.os.Build.VERSION.RELEASE;
		String _MANUFACTURER= android.os.Build.MANUFACTURER;
		String _MODEL		= android.os.Build.MODEL;
		String _PRODUCT		= android.os.Build.PRODUCT;
		String _BOARD		= android.os.Build.BOARD;
		String _LIB			= context.getApplicationInfo().nativeLibraryDir;
		
		Log.i(TAG, String.format(""));
		Log.i(TAG, String.format("===[OvenPlayer for Android SDK 3.0] ========================================"));
		Log.i(TAG, String.format("Guid : %s", classUuid));
		Log.i(TAG, String.format("Application : %s", AppName));
		Log.i(TAG, String.format("Package : %s", packageName));
		Log.i(TAG, String.format("OS Version : SDK %d/%s/%s", _SDK_INT, _SDK_RELEASE, android.os.Build.VERSION.CODENAME));
		Log.i(TAG, String.format("Board : %s", _BOARD.toLowerCase()));
		Log.i(TAG, String.format("Manufacturer : %s", _MANUFACTURER));
		Log.i(TAG, String.format("Model: %s", _MODEL));
		Log.i(TAG, String.format("Product : %s", _PRODUCT));
		Log.i(TAG, String.format("LibDir : %s", _LIB));
		Log.i(TAG, String.format("UserAgent: %s", mUserAgent));
		Log.i(TAG, String.format("Processor Count : %d", Runtime.getRuntime().availableProcessors()));
		Log.i(TAG, String.format("==========================================================================="));
		
		// Load the library
		try {
			OvenLibLoadLibrary lib = new OvenLibLoadLibrary(context);
			lib.loadLib();
		} catch(Exception e) {
			Log.e(TAG, "failed load library");
			return;
		}
		
		String ext_dir	= Environment.getExternalStorageDirectory().getAbsolutePath();
		
		// Static, process-wide device info is handed over before the per-instance nativeInit.
		nativeSetSystemInfo(_SDK_INT, _SDK_RELEASE, _MANUFACTURER, _MODEL, 
				_PRODUCT, _BOARD.toLowerCase(), _LIB, ext_dir, mUserAgent, packageName, Runtime.getRuntime().availableProcessors());
		
		
		// create a callback
		nativeInit(getClassUuid());
		
		// create audio session, pcm callback
		mAudio = new OvenAudio(this);
		mAudio.run();
		
		// send authentication with AppName / PackName
		nativeAuth(AppName, packageName);
	}
	
    /**
     * Returns the default User-Agent used by the platform.
     *
     * @return A string defining the default User-Agent.
     */
    public static String getDefaultUserAgent() {
        // Example: release "13", CODENAME "REL", model "ModelX", build id "ABC1" gives
        // "OvenPlayer/3.1.1 (Linux; U; Android 13; ModelX Build/ABC1)". The model is appended only
        // on release builds, and an empty release becomes "1.0".
        StringBuilder result = new StringBuilder(64);
        result.append("OvenPlayer/");
        result.append("3.1.1");
        result.append(" (Linux; U; Android ");

        String version = android.os.Build.VERSION.RELEASE;
        result.append(version.length() > 0 ? version : "1.0");

        if ("REL".equals(android.os.Build.VERSION.CODENAME)) {
            String model = android.os.Build.MODEL;
            if (model.length() > 0) {
                result.append("; ");
                result.append(model);
            }
        }
        String id = android.os.Build.ID;
        if (id.length() > 0) {
            result.append(" Build/");
            result.append(id);
        }
        result.append(")");
        return result.toString();
    }	
	
	/**
	 * Clears the keep-screen-on flag of the surface. <br>
	 */
	private void updateSurfaceScreenOff(boolean force)
	{
		// mScreenOnWhilePlayingCurr records the flag last applied to the holder. Without force,
		// the flag is cleared only if it is currently on.
		try {
		if (mSurfaceHolder != null) {
				if (force) {
					mSurfaceHolder.setKeepScreenOn(false);
					mScreenOnWhilePlayingCurr = false;
				}
				else if (mScreenOnWhilePlayingCurr){
					mSurfaceHolder.setKeepScreenOn(false);
					mScreenOnWhilePlayingCurr = false;
				}
			}
		} catch(Exception e) {
			Log.e("OvenPlayerApp", "Acquire Wakeunlock Exeception");
		}
	}
	
	/**
	 * Applies the screen-on-while-playing setting to the surface. <br>
	 */
	private void updateSurfaceScreenOn(boolean force)
	{
		// With force, the setting is applied as is. Without force, it is applied only when the
		// setting is false. Every call in this class passes true.
		try {
			if (mSurfaceHolder != null) {
				if (force) {
					mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying);
					mScreenOnWhilePlayingCurr = mScreenOnWhilePlaying;
				}
				else if (mScreenOnWhilePlaying == false) {
					mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying);
					mScreenOnWhilePlayingCurr = mScreenOnWhilePlaying;
				}
			}
		} catch(Exception e) {
			Log.e("OvenPlayerApp", "Acquire Waunlock Exeception");
		}
	}	
	
    // Moves native callbacks onto the player's Looper thread and dispatches them by message code
    // to the matching on* method.
    private static class EventHander extends Handler {
        private final WeakReference<OvenMediaPlayer> mRefCore;

        public EventHander(OvenMediaPlayer core) {
        	mRefCore = new WeakReference<OvenMediaPlayer>(core);
        }

        @Override
        public void handleMessage(Message msg) {
        	// The player is held weakly so queued messages do not keep it alive; once it is
        	// collected, pending messages are dropped silently.
        	OvenMediaPlayer core = mRefCore.get();
            if (core == null) {
                return;
            }
            
            // Codes: 100/101 prepared ok/failed, 110 buffering (arg1 percent), 105 seek done, 200
            // completion, 1000/1001 error (arg1 category, arg2 code, obj text), 10000 init done,
            // 2000 log, 2001 display size, 2002 timed metadata. Other codes are ignored.
            switch (msg.what) {
            case 100:
                core.onPrepared(true);            	
                break;
            case 101:
                core.onPrepared(false);            	
                break;
            case 200:
                core.onCompletion();
                break;
            case 110:
                core.onBuffering(msg.arg1);
                break;
            case 105:
                core.onSeekComplete();
                break;
            case 1000:
            case 1001:
                core.onError(msg.arg1, msg.arg2, (String)msg.obj);
                break;
            case 10000:
            	core.onInitComplete();
                break;
            case 2000:
            	// The level is taken from arg2; cbLog always posts arg2 = 0, so its messages
            	// arrive with level 0.
            	core.onLog(msg.arg2, (String)msg.obj);
                break;
            case 2001:
            	Log.i(TAG, String.format("[JNI Callback] ID: %d, onDisplayChange(%d/%d)", msg.what, msg.arg1, msg.arg2));
            	core.onDisplayChange(msg.arg1, msg.arg2);
                break;
            case 2002:
            	// obj must be an OvenTimedMetadata, as posted by cbTimedMeta and
            	// sendTimedMetadata; any other object throws ClassCastException here.
            	OvenTimedMetadata meta = (OvenTimedMetadata)msg.obj;
                core.onTimedMetadateUpdate(meta.getKey(), meta.getValue());
            	break;
            default:
            	break;
            }
        }
    }
    
    /**
     * A native callback for surface(video) size notification. <br>
     * The native code stores the width and height to 'this'.
     */
	public void cbChangeSurfaceDimension(int width, int height)
	{
		Log.e(TAG, String.format("callback %s", classUuid));
		_dimsW = width;
		_dimsH = height;
		
        // The size is stored synchronously, then the listener is notified later on the Looper
        // thread.
        Message m = getMessageHandler().obtainMessage();
        m.what = 2001;
        m.arg1 = _dimsW;
        m.arg2 = _dimsH;
        m.obj = null;
        getMessageHandler().sendMessage(m);		
	}	
	/**
	 * Event reporting by an asynchronous callback
	 * <br>
	 * It is called by an asynchronous call and calls a registered callback.
	 * <br>
	 */
	@SuppressWarnings("unused")
	public void cbEvent(String uuid, int id, int category, int code, String desc)
	{
		// Native callbacks carry the instance uuid; events addressed to another player instance
		// are logged and dropped.
		if (getClassUuid().equals(uuid) == false) {
			Log.e(TAG, String.format("callback dismiss. invalid uuid %s / %s", getClassUuid(), uuid));
			return;
		}
		
		// event 300 is not forwarded
		if (id != 300) {			
			// The event id becomes the message code, category becomes arg1, code becomes arg2 and
			// desc becomes obj, which matches what handleMessage reads.
			Message m = getMessageHandler().obtainMessage(id, category, code, desc);
			getMessageHandler().sendMessage(m);
		}
	}
	
	/**
	 * Library log report by the native code callback
	 * <br>
	 * It is called by an asynchronous call and calls a registered callback.
	 * <br>
	 */
	@SuppressWarnings("unused")
	public void cbLog(String desc)
	{
        Message m = getMessageHandler().obtainMessage();
        m.what = 2000;
        m.arg1 = 0;
        m.arg2 = 0;
        m.obj = desc;
        getMessageHandler().sendMessage(m);
	}
	
	/**
	 * Monitoring Audio PCM Data report by the native code callback
	 * <br>
	 * It is called by an asynchronous call and calls a registered callback.
	 * <br>
	 */
	@SuppressWarnings("unused")
	public void cbAudioCallback(byte [] pcm, int offset, int size, int rate, int channel)
	{
		// Unlike the other callbacks, PCM data is delivered directly on the calling thread, not
		// through the handler, so the listener runs off the Looper thread.
		if(cbAudioPcmCallback != null)
			cbAudioPcmCallback.onPcm(this, pcm, offset, size, rate, channel);
	}
	
	/**
	 * Report Timed Metadata through stream with an asynchronous callback
	 * <br>
	 * It is called by an asynchronous call and calls a registered callback.
	 * <br>
	 */
	@SuppressWarnings("unused")
	public void cbTimedMeta(String timestamp, byte [] timedmeta)
	{
		String meta = "";
		try {
			// If decoding fails, the metadata value falls back to an empty string rather than
			// dropping the event.
			meta = new String(timedmeta, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "Couldn't convert the jbyte to string. unsupport encoding");
			meta = "";
		}
		OvenTimedMetadata meta_value = new OvenTimedMetadata();
		meta_value.setKey(timestamp);
		meta_value.setValue(meta);
		
		Message m = getMessageHandler().obtainMessage();
        m.what = 2002;
        m.arg1 = 0;
        m.arg2 = 0;
        m.obj = meta_value;
        getMessageHandler().sendMessage(m);	}		
	
	//----------------------------------
	//  native functions
	//----------------------------------	 
    /** 
     * Gets a uuid. <br> 
     * It is used to separate and identify the instance of various threads.  <br> 
     * 
     * @return uuid. <br>
     */	
    public String getClassUuid()
    {
    	return this.classUuid;
    }
	
    /** 
     * Gets the user agent. <br> 
     * 
     * @return user agent. <br>
     */	
	public String getUserAgent()
	{
		return this.mUserAgent;
	}
	
    /** 
     * Sets the user agent and passes it to the native layer. <br> 
     * 
     * @param agent user agent. <br>
     */	
	public void setUserAgent(String agent)
	{
		mUserAgent = agent;
		nativeSetUserAgent(agent);
	}
	
    /** 
     * Sends a command to the DRM agent. <br> 
     */	
	public int DRMAgentCommand(int cmd, boolean action)
	{
		return nativeDRMAgentCommand(getClassUuid(), cmd, action);
	}
    /** 
     * Closes the CARM DRM session. <br> 
     */	
	public void DRMCloseCARM()
	{
		nativeDRMCloseCARM(getClassUuid());
	}
    /** 
     * Checks a path for CARM DRM. <br> 
     */	
	public int DRMIsCARM(String path)
	{
		return nativeDRMIsCARM(getClassUuid(), path);
	}
    /** 
     * Sets the CARM DRM parameters. <br> 
     */	
	public int DRMSetCARM(String prefixSvcURL, String authSVC, String authSvcType, String authDomain,  String userID, String pwd, String authReq)
	{
		return nativeDRMSetCARM(getClassUuid(), prefixSvcURL, authSVC, authSvcType, authDomain, userID, pwd, authReq);
	}
	/** 
     * Opens a path with CARM DRM. <br> 
     */	
	public int DRMOpenCARM(String path, String inputCharset, int outputCharset)
	{
		return nativeDRMOpenCARM(getClassUuid(), path, inputCharset, outputCharset);
	}

	/**
	 * Gets the audio session id. <br>
	 * 
	 * @return audio session id, or -1 without audio. <br>
	 */
	public int getAudioSessionId()
	{
		if (mAudio != null)
			return mAudio.getAudioSessionId();
		else
			return -1;
	}
	
	/** 
     * Enables the system log. <br> 
     * <br> 
     * 
     * @param value. <br>
     */
	public void setSystemLogEnable(boolean value)
	{
		int val = value?0:1;
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_SYSTEMLOG, val, null);
	}
	
	/** 
     * Enables the native (FFmpeg) log. <br> 
     * <br> 
     * 
     * @param value. <br>
     */
	public void setNatvieLogEnable(boolean value)
	{
		nativeSetFFmpegLogEnable(value);
	}
	
	/** 
     * Disables the system log. <br> 
     * <br> 
     * 
     * @param value. <br>
     */	
	public void setSystemLogDisable(boolean value)
	{
		int val = value?1:0;
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_SYSTEMLOG, val, null);
	}

	/** 
     * Stores the bandwidth limits. <br> 
     * 
     * @param min - Minimum Bandwidth. <br>
     * @param max - Maximum Bandwidth. <br>
     */	
	public void setLimitBandwidth(int min, int max)
	{
		_limitBandwidthMin = min;
		_limitBandwidthMax = max;
	}
	
	/** 
     * Enables the log. <br> 
     * <br> 
     * 
     * @param value. <br>
     */	
	public void setLogEnable(boolean value)
	{
		int val = value?0:1;
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_SYSTEMLOG, val, null);
	}
	
    /** 
     * Gets a cpu usage. <br> 
     * 
     * @return float. <br>
     */
	public float getCpuUsage() {
		return OvenUtil.getCpuUsage();
	}

	/** 
     * Gets the duration. <br> 
     * You should call after the prepared. <br> 
     */
	public int getDuration()
	{
		return nativeCommand(getClassUuid(), OvenCommandId.AM_GET_DURATION, 0, null);
	}
	
    /** 
     * Gets the current play-time. <br> 
     */
	public int getCurrentPosition()
	{
		return nativeCommand(getClassUuid(), OvenCommandId.AM_GET_CURRENTPOS, 0, null);
	}	
	
    /** 
     * Gets a current bitrate.   <br> 
     */
	public int getBitrate()
	{
		return nativeCommand(getClassUuid(), OvenCommandId.AM_GET_BITRATE, 0, null);
	}
	
    /** 
     * Gets the current video width. <br> 
     */
	public int getVideoWidth()
	{
		return nativeCommand(getClassUuid(), OvenCommandId.AM_GET_VIDEO_WIDTH, 0, null);
	}	
	
    /** 
     * Gets the current  video height. <br> 
     */
	public int getVideoHeight()
	{
		return nativeCommand(getClassUuid(), OvenCommandId.AM_GET_VIDEO_HEIGHT, 0, null);
	}
	
    /** 
     * Gets the current media type.<br>
     */
	public int getMediaType()
	{
		return nativeCommand(getClassUuid(), OvenCommandId.AM_GET_MEDIATYPE, 0, null);
	}
	
    /** 
     * Gets the current stream type.<br>
     */
	public int getStreamType()
	{
		return nativeCommand(getClassUuid(), OvenCommandId.AM_GET_STREAMTYPE, 0, null);
	}
	
    /** 
     * Gets a streams information by index.<br>
     * 
     * @param index value. <br>
     * @return int. <br>
     */
	public int getStreamInfo(int index)
	{
		return nativeCommand(getClassUuid(), OvenCommandId.AM_GET_STREAMINFO, index, null);
	}	
	
    /** 
     * Gets the current status.  <br> 
     * 
     * @return int. <br>
     */
	public int getStatus()
	{
		return nativeCommand(getClassUuid(), OvenCommandId.AM_GET_PLAYBACKSTATUS, 0, null);
	}
	
    /** 
     * Gets the current status of core.  <br> 
     * 
     * @return int. <br>
     */	
	public int getCoreStatus()
	{
		return nativeCommand(getClassUuid(), OvenCommandId.AM_GET_STATUS, 0, null);
	}
	
    /** 
     * Sets whether the hardware video codec is used.  <br> 
     */	
	public void setUseHardwareCodecVideo(boolean value)
	{
		// Type 0 selects video; type 1 is audio.
		nativeSetUseHardwareCodec(getClassUuid(), 0, value);
	}
	
    /** 
     * Turns the hardware audio codec off; the value is ignored.  <br> 
     */	
	public void setUseHardwareCodecAudio(boolean value)
	{
		nativeSetUseHardwareCodec(getClassUuid(), 1, false);
	}
	
	public void setScreenOnWhilePlaying(boolean screenOn)
	{
		// This only stores the preference; it reaches the surface at the next setDisplay, start or
		// seek complete.
		if (mScreenOnWhilePlaying != screenOn)
		{
			mScreenOnWhilePlaying = screenOn;
		}
	}	
	
	public void setCacheDomain(int domain)
	{
		_cacheDomain = domain;
	}
	/**
	 * Set up cache directory.<br>
	 */	
	public void setCacheDir(String directory)
	{
		_cacheCustomDir = directory;
	}
	/**
	 * Cache is always kept disabled; the value is ignored. <br>
	 */	
	public void setCacheEnable(boolean enable)
	{
		_cacheEnable = false;
	}	
	/**
	 * Set up cache size max. <br>
	 */	
	public void setCacheSizeMax(long size)
	{
		_cacheSizeMax = size;
	}
	
    /** 
     * Resets the core.  <br> 
     */
	public void reset()
	{
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_RESET, 0, null);
	}
	
    public String getCacheDir()
    {
    	String cache_dir = null;
    	// An unknown domain returns null. The external branch needs getExternalCacheDir to be
    	// non-null, because toString is called on it.
    	if (_cacheDomain == OvenCacheDomain.CACHE_DOMAIN_INTERNAL) {
    		cache_dir = String.format("%s/%s", mContext.getCacheDir().toString(), "_oven_cache_");
    	}
    	else if (_cacheDomain == OvenCacheDomain.CACHE_DOMAIN_EXTERNAL) {
    		cache_dir = String.format("%s/%s", mContext.getExternalCacheDir().toString(), "_oven_cache_");
    	}
    	else if (_cacheDomain == OvenCacheDomain.CACHE_DOMAIN_CUSTOM) {
    		cache_dir = _cacheCustomDir;
    	}
    	return cache_dir;
    }
    
	public int getCacheDomain()
	{
		return _cacheDomain;
	}
	
	/**
	 * Gets the size of the cache directory.<br>
	 */	
	public long getCacheUsage()
	{
		long total_size = 0;
		// The internal and external figures cover the whole cache directory returned by the
		// context, including the "_oven_cache_" subfolder. An unknown domain reports 0.
		if (_cacheDomain == OvenCacheDomain.CACHE_DOMAIN_INTERNAL) {
			total_size = OvenUtil.getFolderSize(mContext.getCacheDir());
			Log.d(TAG, String.format("Internal Cache Dir : %s,  size : %d", mContext.getCacheDir(), total_size));
		}
		else if (_cacheDomain == OvenCacheDomain.CACHE_DOMAIN_EXTERNAL) {
			total_size = OvenUtil.getFolderSize(mContext.getExternalCacheDir());
			Log.d(TAG, String.format("Get External Cache Dir : %s, size : %d", mContext.getExternalCacheDir(), total_size));
		}
		else if (_cacheDomain == OvenCacheDomain.CACHE_DOMAIN_CUSTOM) {
			File cache = new File(_cacheCustomDir);
			total_size = OvenUtil.getFolderSize(cache);
			Log.d(TAG, String.format("Get Custom Cache Dir : %s, size : %d", _cacheCustomDir, total_size));
		}
		return total_size;
	}	
	
	public long getCacheSizeMax()
	{
		return _cacheSizeMax;
	}
	
	public boolean getCacheEnable()
	{
		return _cacheEnable;
	}
	
	
    /** 
     * Gets the minimum buffer size. <br> 
     */
    @Deprecated
	public int getBufferSizeMin()
	{
		return nativeCommand(getClassUuid(), OvenCommandId.AM_GET_BUFFERMIN, 0, null);
	}
	
    /** 
     * Gets the maximum buffer size. <br> 
     */
    @Deprecated
	public int getBufferSizeMax()
	{
		return nativeCommand(getClassUuid(), OvenCommandId.AM_GET_BUFFERMAX, 0, null);
	}

    /** 
     * Gets a current buffer size. <br> 
     */
    @Deprecated
	public int getBufferSizeCurr()
	{
		return nativeCommand(getClassUuid(), OvenCommandId.AM_GET_BUFFERCURR, 0, null);
	}
	
    /** 
     * Sets the maximum buffer size. <br> 
     */
    @Deprecated
	public void setBufferSizeMax(int value)
	{
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_BUFFERMAX, value, null);
	}

    /** 
     * Sets the minimum buffer size. <br> 
     */
    @Deprecated
	public void setBufferSizeMin(int value)
	{
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_BUFFERMIN, value, null);
	}
	
    /** 
     * Sets the buffer mode, minimum and maximum. <br> 
     * 
     * @param desc - buffer settings. <br>
     */
	public void setSourcePacketBuffer(OvenSourcePakcetBuffer desc)
	{
		// Sent in the order mode, minimum, maximum.
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_BUFFERMODE, desc.getMode(), null);
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_BUFFERMIN, desc.getMinimum(), null);
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_BUFFERMAX, desc.getMaximum(), null);		
	}
	
    /** 
     * @return OvenSourcePakcetBuffer. <br>
     */
	public OvenSourcePakcetBuffer getSourcePacketBuffer()
	{
		OvenSourcePakcetBuffer desc = new OvenSourcePakcetBuffer();
		
		desc.setMode(nativeCommand(getClassUuid(), OvenCommandId.AM_GET_BUFFERMODE, 0, null));
		desc.setMinimum(nativeCommand(getClassUuid(), OvenCommandId.AM_GET_BUFFERMIN, 0, null));
		desc.setMaximum(nativeCommand(getClassUuid(), OvenCommandId.AM_GET_BUFFERMAX, 0, null));
		// The arg selects which current-buffer value is read; it is stored under the same index.
		desc.setCurrent(1, nativeCommand(getClassUuid(), OvenCommandId.AM_GET_BUFFERCURR, 1, null));
		desc.setCurrent(0, nativeCommand(getClassUuid(), OvenCommandId.AM_GET_BUFFERCURR, 0, null));
		
		return desc;
	}
	
    /** 
     * Sets the current screen mode.<br>
     * 
     * @param flag - screen mode. <br>
     */
	public void setScreenMode(int flag)
	{
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_SCREENMODE, flag, null);
	}
	
    /** 
     * Gets a stream data source URI. <br> 
     * 
     * @return String. <br>
     */
	public String getDataSource()
	{
		return mDataSourceUri;
	}
	
    /** 
     * Sets an advertising ( VAST ) adapter.  <br>
     * This feature is an extension feature. <br> 
     * <p>
     * 
     * @param extension VAST adapter. <br>
     */
	public void setVASTPlugins(OvenVASTPluginsAbstract extension)
	{
		mVast = extension;
		// Init runs immediately on the new adapter. Passing null removes it, and prepare then goes
		// straight to prepareInternal.
		if (mVast != null)
			mVast.Init(mContext, this);
	}
	
    /** 
     * Sets the container for the ad UI.  <br> 
     * 
     * @param container ad container. <br>
     */
	public void setAdContainer(ViewGroup container) {
		Log.d(TAG, "setAdContainer");
		// container must not be null; toString throws before the field is set.
		Log.d(TAG, container.toString());
		mAdsUiContainer = container;
		Log.d(TAG, container.toString());
	}
	/**
	 * Get the ad container for skippable ad ( VAST Adapter )
	 * 
	 * @return ad container
	 */
	public ViewGroup getAdContainer()
	{
		return mAdsUiContainer;
	}	
	
    /** 
     * Find out if the library has been initialized.
     * <br>
     * 
     * @return True The library is initialized. <br>
     */
	public boolean isInitalized()
	{
		return initializeComplete;
	}
	
	/** 
     * Sets a advertising data source. ( VAST TAG / VAST XML ) <br> 
     * You should call before prepare method. <br> 
     * 
     * @param vasturi Advertising data source. <br>
     */
	public void setAdTagUrl(String vasturi)
	{
		if (mVast != null)
			mVast.setAdTagSourceUri(vasturi);
	}
	
    /** 
     * Sets the maximum duration. <br> 
     */		
	public void SetMaxDuration(int value)
	{
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_MAXDURATION, value, null);
	}
	
    /** 
     * Change active stream by index. <br> 
     * <br> 
     * 
     * @param index - stream index. <br>
     */		
	public int switchStreamByIndex(int index)
	{
		return nativeCommand(getClassUuid(), OvenCommandId.AM_SET_STREAM_NO, index, null);
	}
	
    /** 
     * Sets a data source. <br> 
     * You should call from Init to before prepare method. <br> 
     * 
     * @param data_source Multimedia data source. <br> 
     */
	public boolean setDataSource(String data_source)
	{
		// Null or empty input returns false without any native call.
		if(data_source == null || data_source.length() == 0)
			return false;
		
		try {
			URI u = new URI(data_source);
			String scheme = u.getScheme();
			if (scheme != null) {
				if (!scheme.contains("file") && !scheme.toLowerCase().contains("file"))
					mDataSourceUri = data_source;
				else {
					mDataSourceUri = URLDecoder.decode(data_source, "UTF-8");
				}
			}
			else {
				mDataSourceUri = data_source;
			}
		} catch (URISyntaxException e) {			
		    Log.e(TAG, "URISyntaxException:" + e.toString());
		    mDataSourceUri = data_source;
		}catch (UnsupportedEncodingException e) {
		    Log.e(TAG, "UnsupportedEncodingException:" + e.toString());		   
		    return false;
		}
		
		// Opens at mStartPosition; returns true only when the core returns 0.
		int nRet = nativeCommand(getClassUuid(), OvenCommandId.AM_SET_OPEN, mStartPosition, mDataSourceUri);
		return nRet == 0?true:false;
	}

	/** 
     * Waits for media data acquisition and decoding is complete. <br> 
     * You should call from Init to before prepare method.  <br> 
     * 
     * @return boolean. <br>
     */	
	public boolean prepare()
	{
		// When a VAST adapter is set, it decides when preparation happens; prepareInternal skips
		// the adapter.
		if (mVast != null) {
			return mVast.Prepare();
		}
		else
			return prepareInternal();
	}
	
	public boolean prepareInternal()
	{
		if (mDataSourceUri == null || mDataSourceUri.equals(""))
        	return false;
		
		// The native result is ignored, so true means only that a source was set. The start
		// position and speed are reset after every prepare, so setStartPosition must be called
		// again before each open.
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_PREPARE, mStartPosition, mDataSourceUri);
        mStartPosition = 0;
        mPlaybackSpeed = 1f;
        return true;
	}
	
    /** 
     * Allows the background processing. <br> 
     * <br> 
     * 
     * @param val Set to false, if you want to save power due to its background processing. <br>
     */	
	public void setAllowBackgroundTask(boolean val)
	{
		mAllowBackgroundTask = val;
	}
	
	/** 
     * Gets the allow background processing account. <br> 
     * <br> 
     * @return boolean. <br>
     */	
	public boolean getAllowBackgoundTask()
	{
		return mAllowBackgroundTask;
	}	

	
    /** 
     * Sets a surfaceview for rendering video stream. <br>
     * Must call this method before you call a start method.  <br> 
     * 
     * @param s Set a surfaceview for rendering. <br>
     */	
	public void setDisplay(SurfaceHolder s)
	{
		// When the holder is replaced, the previous one stops keeping the screen on. A null holder
		// returns after that, leaving mSurfaceHolder unchanged.
		if (mSurfaceHolder != null && mSurfaceHolder != s) {
			mSurfaceHolder.setKeepScreenOn(false);
		}
		
		if (s == null) {
			Log.e(TAG, "[SURFACE] invalid parameters. setDisplay(Holder) is null.");
			return;
		}
		
		mSurfaceHolder = s;
		// The keep-screen-on flag is applied even when the holder has no surface yet.
		if (mSurfaceHolder.getSurface() != null)
			setDisplaySurface(getClassUuid(), s.getSurface());
		else
			Log.e(TAG, "[SURFACE] invalid parameters. setDisplay(Surface) is null.");
		if (mScreenOnWhilePlaying) {
			updateSurfaceScreenOn(true);
		}
		else {
			updateSurfaceScreenOff(true);
		}
	}
	
	public void setSurface(Surface s)
	{
		if (s == null) {
			Log.e(TAG, "[SURFACE] invalid parameters. setSurface is null.");
			return;
		}
		
		// Only accepted after init-complete (code 10000); earlier calls are logged and dropped.
		// The holder field is not touched, so keep-screen-on is not managed for surfaces set this
		// way.
		if (isInitalized()) {
			Log.d(TAG, "[SURFACE] setSurface(Surface): " + s);
			setDisplaySurface(getClassUuid(), s);
		}
		else {
			Log.e(TAG, "[SURFACE] setSurface failed. not initalized ");
		}
	}
	
	public SurfaceHolder getDisplayHolder()
	{
		return mSurfaceHolder; 
	}
	
	public Surface getSurface()
	{
		if (mSurfaceHolder == null) {
			Log.e(TAG, "[SURFACE] getSurface is null");
			return null;
		}
		Log.i(TAG, "[SURFACE] getSurface" + mSurfaceHolder.getSurface());
		return mSurfaceHolder.getSurface(); 
	}
	
	@SuppressWarnings("unused")
	public void setSurfaceFixedSize(int width, int height)
	{
	}
	
    /** 
     * Stop the video background process. should call at onPause()<br>
     * You must set the surface(to 'nullptr') and call it before the fully virtual desotry. if not, you can't release the surface. <br>
     */
	public void clearDisplay()
	{	
		if (mSurfaceHolder != null) {
			// The flag is turned off while the holder is still referenced; once the field is null
			// it can no longer be reached.
			updateSurfaceScreenOff(true);
		}
		mSurfaceHolder = null;
		clearDisplaySurface(getClassUuid());
	}
	
    /** 
     * Sets the start playing position. <br> 
     * 
     * @param pos position. <br>
     */	
	public void setStartPosition(int pos)
	{
		mStartPosition = pos;
	}

    /** 
     * Gets a start playing position. <br> 
     */	
	public int getStartPosition()
	{
		return mStartPosition;
	}
	
    /** 
     * Starts the playback. <br> 
     */		
	public boolean start()
	{
		// Keep-screen-on is applied before play starts. start always returns true whatever the
		// core does.
		updateSurfaceScreenOn(true);
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_PLAY, 0, null);
		if (mVast != null) {
			mVast.onPlay();
		}		
		return true;
	}
	
    /** 
     * Pause a playback. <br> 
     * called when the status of the player was 'playing' <br>
     * <br> 
     */		
	public void pause()
	{
		updateSurfaceScreenOff(true);
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_PAUSE, 0, null);
	}
	
    /** 
     * Stops the playback. <br> 
     * If you want to retry, You must re-call the 'prepare' after calling the stop(). <br> 
     */	
	public void stop()
	{
		stopInternal();
		if (mVast != null)
			mVast.Reset();
	}
	
	public void stopInternal()
	{
		updateSurfaceScreenOff(true);
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_STOP, 0, null);
	}
	
	// Unlike stop(), this does not reset the VAST adapter.
	public void stopAsync()
	{
		updateSurfaceScreenOff(true);
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_STOP_ASYNC, 0, null);
	}
	
    /** 
     * Seek to specified time position. <br> 
     * 
     * @param value seek position. <br>
     */		
	public void seekTo(int value)
	{
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_SEEK, value, null);
	}
	
	/** 
     * Increases / Decreases the play speed. ( 0.25 - 4.0 ) <br> 
     * 
     * @param value speed rate. <br>
     */	
	public void setSpeed(float value)
	{
		// The speed is clamped to 0.25..4.0, then truncated to thousandths and sent as an integer.
		// For example, 0.3333 becomes 333, stored as 0.333; 5.0 becomes 4000, stored as 4.0.
		if(value > 4.0f)
			value = 4.0f;
		else if(value < 0.25f)
			value = 0.25f;
		
		value = (float) Math.floor((double) (value * 1000));
		mPlaybackSpeed = value / 1000;
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_SPEED, (int)value, null);
	}
	
	public float getSpeed()
	{
		return mPlaybackSpeed;
	}
	
	public float getVolume()
	{
		// The core holds volume as an integer percent, so setVolume(0.755f) sends 75 and this then
		// returns 0.75.
		return (float)nativeCommand(getClassUuid(), OvenCommandId.AM_GET_VOLUME, 0, null)/100;
	}
	
    /** 
     * Set player's volume; it is passed to the core multiplied by 100. <br> 
     * 
     * @param volume volume. <br>
     */		
	public void setVolume(float volume)
	{
		nativeCommand(getClassUuid(), OvenCommandId.AM_SET_VOLUME, (int) (volume * 100), null);
	}
	
    /** 
     * Find out playback state. <br> 
     * 
     * @return true while playing or buffering. <br>
     */	
	public boolean isPlaying()
	{
		// Only PLAY and BUFFERING count as playing; PBCOMPLETE, PREPARED_FAILED and the negative
		// states fall to false.
		int status = nativeCommand(getClassUuid(), OvenCommandId.AM_GET_PLAYBACKSTATUS, 0, null);
		boolean ret = false;
		switch (status)
		{
            case OVEN_STATUS_STOP:
                ret = false;
                break;
            case OVEN_STATUS_PREPARING:
            	ret = false;
                break;
            case OVEN_STATUS_PREPARED:
            	ret = false;
                break;   
            case OVEN_STATUS_PLAY:
            	ret = true;
                break;
            case OVEN_STATUS_PAUSE:
            	ret = false;
                break;
            case OVEN_STATUS_BUFFERING:
            	ret = true;
                break;
            default:
            	ret = false;
                break;
		}			
		return ret;
	}
	
    /** 
     * Sets the OvenLibInitComplete listener. <br> 
     * After the finished library initialization event, it is called listener. <br> 
     * 
     * @param listener OvenLibInitComplete callback. <br>
     */	
	public void setInitCompleteListener(OvenLibInitComplete listener)
	{
		cbInitComplete = listener;
	}	
	
    /** 
     * Sets the error listener. <br> 
     * If any one error occurs, it is called listener. <br> 
     * 
     * @param listener error callback. <br>
     */	 
    public void setOnErrorListener(OvenErrorListener listener) {
        cbError = listener;
    }
    /** 
     * Sets the OvenLibLog listener. <br> 
     * Library log are called on every log. <br> 
     * 
     * @param listener OvenLibLog callback. <br>
     */	     
    public void setOnLogListener(OvenLibLog listener) {
        cbLog = listener;
    }    
    /** 
     * Sets the OvenLibPrepared listener. <br> 
     * A ready to play. That call the listener. <br> 
     * 
     * @param listener OvenLibPrepared callback. <br>
     */		
    public void setOnPreparedListener(OvenLibPrepared listener) {
        cbPrepared = listener;
    }    
    /** 
     * Sets the OvenLibCompletion listener. <br> 
     * End of playback. That call the listener. <br> 
     * 
     * @param listener OvenLibCompletion callback. <br>
     */		
    public void setOnCompletionListener(OvenLibCompletion listener) {
        cbCompletion = listener;
    }    
    /** 
     * Sets the OvenLibBuffering listener.<br> 
     * 
     * @param listener OvenLibBuffering callback. <br>
     */		
    public void setOnBufferingUpdateListener(OvenLibBuffering listener) {
    	cbBuffering = listener;
    }
    /** 
     * Sets the OvenLibSeekComplete listener.<br> 
     * 
     * @param listener OvenLibSeekComplete callback. <br>
     */			
    public void setOnSeekCompleteListener(OvenLibSeekComplete listener) {
        cbSeekComplete = listener;
    }
    /** 
     * Sets the OvenLibAudioPcmCallback listener.<br> 
     * 
     * @param listener OvenLibAudioPcmCallback callback. <br>
     */			    
    public void setAudioPcmCallbackListener(OvenLibAudioPcmCallback listener) {
    	cbAudioPcmCallback = listener;
    }
    /** 
     * Sets the OvenTimedMetadataUpdated listener.<br> 
     * 
     * @param listener OvenTimedMetadataUpdated callback. <br>
     */			
    public void setOnTimedMetadataUpdateListener(OvenTimedMetadataUpdated listener) {
    	cbTimedMetaUpdate = listener;
    }
    /** 
     * Sets the OvenDisplayChange listener.<br> 
     * 
     * @param listener OvenDisplayChange callback. <br>
     */		    
    public void setDisplayChangeListener(OvenDisplayChange listener) {
    	cbDisplayChange = listener;
    }
    // ----------------------------------------
    // user local event
    // ----------------------------------------
    public void onInitComplete() {
    	// The flag is set before the listener runs, so isInitalized() and setSurface already work
    	// inside onInitComplete.
    	initializeComplete = true;
    	if(cbInitComplete != null) {
    		OvenLibInitComplete i = cbInitComplete;
            i.onInitComplete(OvenMediaPlayer.this);
        }
    }
    public void onError(int category, int code, String desc) {
		if(cbError != null) {
            OvenLibError e = cbError;
            e.onError(OvenMediaPlayer.this, category, code, desc);
        }
    }
    public void onLog(int level, String desc) {
		if(cbLog != null) {
            OvenLibLog l = cbLog;
            l.onLog(OvenMediaPlayer.this, level, desc);
        }
    }    
    public void onPrepared(boolean result) {
		if(cbPrepared != null) {
            OvenLibPrepared p = cbPrepared;
            p.onPrepared(OvenMediaPlayer.this, result);
        }
    }
    public void onCompletion() 
    {    	
    	// While an ad is displayed, completion belongs to the ad: the adapter is told and the app
    	// listener is not called. Otherwise the adapter is told first, then the app.
    	if (mVast != null) {
    		if (mVast.IsAdDisplayed()) {
    			mVast.onComplete();
    			return;
    		}
    		else {
    			mVast.onComplete();
    		}
    	}
    	
		if(cbCompletion != null) {
			// The screen-off step runs only when a completion listener is set.
			updateSurfaceScreenOff(true);
            OvenLibCompletion c = cbCompletion;
            c.onCompletion(OvenMediaPlayer.this);
        }
    }
    public void onBuffering(int precent) 
    {
		if(cbBuffering != null) {
            OvenLibBuffering b = cbBuffering;
            b.onBuffering(OvenMediaPlayer.this, precent);
        }
    }
    public void onSeekComplete() {
		if(cbSeekComplete != null) {
			// Keep-screen-on is reapplied only when a seek listener is set.
			updateSurfaceScreenOn(true);
            OvenLibSeekComplete s = cbSeekComplete;
            s.onSeekComplete(OvenMediaPlayer.this);
        }
    }
    public void onTimedMetadateUpdate(String key, String meta) {
		if(cbTimedMetaUpdate != null) {
			OvenTimedMetadataUpdated m = cbTimedMetaUpdate;
    		m.onTimedMetadataUpdate(OvenMediaPlayer.this, key, meta);
        }
    }    
    public void onDisplayChange(int width, int height) {
		if(cbDisplayChange != null) {
			OvenDisplayChange dc = cbDisplayChange;
    		dc.onDisplayChange(OvenMediaPlayer.this, width, height);
        }
    }  
    
    /**
     * called on process operating starts.
     */
    public void onResume() {
        nativeCommand(getClassUuid(), OvenCommandId.AM_SET_TOPTASK, 0, null);
    }
    /**
     * called on process operating stoped.
     */
    public void onPause() {
        nativeCommand(getClassUuid(), OvenCommandId.AM_SET_BGTASK, 0, null);
    }
    /**
     * called on process destroy.
     */
    public void onDestroy() {
        // The display is released before nativeUninit. The uuid is kept, so a later native call
        // still carries this instance's id.
        clearDisplay();
        nativeUninit(classUuid);
        
        if (mSurfaceHolder != null) {
    		Log.i(TAG, "[SURFACE] turn off keep screen");
    		mSurfaceHolder.setKeepScreenOn(false);
    	}
        
        if(mSurfaceHolder != null) {
            mSurfaceHolder = null;
        }
        if(mAudio != null) {
        	mAudio = null;
        }
    }
    
    // Takes the same path as native timed metadata, so the listener gets it on the Looper thread.
    public void sendTimedMetadata(String timestamp, String meta)
    {
    	OvenTimedMetadata  m = new OvenTimedMetadata();
    	m.setKey(timestamp);
    	m.setValue(meta);
      
    	Message _m = getMessageHandler().obtainMessage();
        _m.what = 2002;
        _m.arg1 = 0;
        _m.arg2 = 0;
        _m.obj = m;
        getMessageHandler().sendMessage(_m);
    }
    
    EventHander getMessageHandler()
    {
    	return mHandler;
    }   
    
    // Same as onDestroy.
    public void release()
    {
    	onDestroy();
    }
    
    public void setVASTEventListener(OvenVASTEventListener listener)
    {
    	cbVastEvent = listener;
    }
    
    public OvenVASTEvent getVASTEventListener()
    {
    	return cbVastEvent;
    }
    
    /**
     * Sets to output hardware rendering to surface.
     */
    private native void setDisplaySurface(String dummy, Surface dummy1);
    /**
     * Clear to output hardware rendering to surface.
     */
    private native void clearDisplaySurface(String dummy);
    /**
     * Native code initialization.
     */
    private native void nativeInit(String dummy);
    /**
     * Native code destroy.
     */
    private native void nativeUninit(String dummy);
    
    /** 
     * Sets user the hardware audio/video codec process. <br> 
     * 
     * @param dummy - instance uuid. <br>
     * @param type - 0:video, 1:audio <br>
     * @param enable - true/false <br>
     */
    private native void nativeSetUseHardwareCodec(String dummy, int type, boolean enable);

    /**
     * Sets the user agent in the native layer.
     */
    private native void nativeSetUserAgent(String userAgent);

    /**
     * Enables the FFmpeg log.
     * @param enable true=on, false=off
     */
	public native void nativeSetFFmpegLogEnable(boolean enable);
    public static native void setLimitBandwidthJNI(int min, int max);
    
    /**
     * sends authentication with the application name and package name.
     */
    private native int nativeAuth(String appName, String packName);
    /**
     * sends a command with an argument and an optional string to the core.
     */
	private native int nativeCommand(String dummy, int cmd, int arg, String url);
    /**
     * passes the system information to the native layer.
     */
	private static native void nativeSetSystemInfo(
			int _SDK_INT
			, String _SDK_RELEASE
			, String _MANUFACTURER
			, String _MODEL
			, String _PRODUCT
			, String _BOARD
			, String _LIB
			, String ext_path
			, String userAgent
			, String packageName
			, int cpuCount
			);
	
	private native int nativeDRMSetCARM(String uuid, String prefixSvcURL, String authSVC, String authSVCType, String authSvcDomain, String userID, String pwd, String authReq);
	private native int nativeDRMOpenCARM(String uuid, String fnm, String inputCharset, int outputCharset);
	private native int nativeDRMIsCARM(String uuid, String fnm);
	private native void nativeDRMCloseCARM(String uuid);
	private native int nativeDRMAgentCommand(String uuid, int cmd, boolean action);
}
