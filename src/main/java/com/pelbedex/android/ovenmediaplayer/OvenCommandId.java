/*
 * Integer command ids for the player core: AM_SET_* ids issue an action or setting and AM_GET_*
 * ids query a value, numbered mostly from 0x0001 to 0x001F.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenCommandId {
    public static final int AM_SET_OPEN	= 0x0001;
    public static final int AM_SET_PLAY	= 0x0002;
    public static final int AM_SET_PAUSE	= 0x0003;
    public static final int AM_SET_STOP	= 0x0004;
    public static final int AM_SET_SEEK	= 0x0005;
    public static final int AM_GET_STREAMINFO		= 0x0006;
    public static final int AM_SET_FINISH	= 0x0007;
    public static final int AM_SET_SCREENMODE = 0x0008;
    public static final int AM_SET_SPEED = 0x0009;
    public static final int AM_SET_PREPARE = 0x000A;
    public static final int AM_SET_BGTASK = 0x000B;
    public static final int AM_SET_TOPTASK = 0x000C;
    public static final int AM_GET_DURATION = 0x000D;
    public static final int AM_GET_CURRENTPOS = 0x000E;
    public static final int AM_GET_PLAYBACKSTATUS = 0x000F;
    public static final int AM_GET_MEDIATYPE = 0x0010;
    public static final int AM_GET_STREAMTYPE = 0x0011;
    public static final int AM_SET_BUFFERMAX	= 0x0012;
    public static final int AM_GET_BUFFERMAX	= 0x0013;
    public static final int AM_GET_BUFFERCURR	= 0x0014;
    public static final int AM_GET_SPEED	= 0x0015;
    public static final int AM_SET_STREAM_NO = 0x0016;
    public static final int AM_GET_VIDEO_WIDTH = 0x0017;
    public static final int AM_GET_VIDEO_HEIGHT = 0x0018;
    public static final int AM_SET_MAXDURATION = 0x0019;
    public static final int AM_SET_BUFFERMODE	= 0x001A;
    public static final int AM_GET_BUFFERMODE	= 0x001B;
    /**
     * Listed out of numeric order: the getter is 0x001D and the setter 0x001C, so copy values, not
     * positions.
     */
    public static final int AM_GET_BUFFERMIN	= 0x001D;
    public static final int AM_SET_BUFFERMIN	= 0x001C;
    public static final int AM_SET_VOLUME = 0x001E;
    public static final int AM_GET_VOLUME = 0x001F;
    /**
     * 0x0023 is decimal 35, and AM_GET_BITRATE at 0x0032 is 50.
     */
    public static final int AM_SET_STOP_ASYNC	= 0x0023;
    public static final int AM_GET_BITRATE = 0x0032;

    /**
     * 0x0064 is decimal 100, one above AM_SET_SYSTEMLOG at 99.
     */
    public static final int AM_GET_STATUS	= 0x0064;	// get media player status

    public static final int AM_SET_SYSTEMLOG = 0x0063;

    /**
     * 0x00C8 is decimal 200.
     */
    public static final int AM_SET_RESET = 0x00C8;
}
