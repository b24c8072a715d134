/*
 * Player error codes grouped by stage in blocks of a thousand: 1xxx for open, 2xxx for prepare,
 * 3xxx for playback and 9000 for anything else. Each of the first three blocks starts with a
 * generic x000 code and ends with an x999 undefined one.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenErrorCode {
    /**
     * Integer division by 1000 gives the stage: 1006 / 1000 = 1, an open error.
     */
    public static final int OVEN_ERROR_OPEN_FAILED = 1000;
    public static final int OVEN_ERROR_OPEN_UNSUPPORT_PROTO = 1001;
    public static final int OVEN_ERROR_OPEN_IO = 1002;
    public static final int OVEN_ERROR_OPEN_BAD_REQUEST = 1003;
    public static final int OVEN_ERROR_OPEN_UNAUTHORIZED = 1004;
    public static final int OVEN_ERROR_OPEN_FORBIDDEN = 1005;
    public static final int OVEN_ERROR_OPEN_TIMEOUT = 1006;
    public static final int OVEN_ERROR_OPEN_UNDEFINED = 1999;

    public static final int OVEN_ERROR_PREPARE_FAILED = 2000;
    public static final int OVEN_ERROR_PREPARE_UNSUPPORT_STREAM = 2001;
    public static final int OVEN_ERROR_PREPARE_UNSUPPORT_CODEC = 2002;
    public static final int OVEN_ERROR_PREPARE_DEMUX = 2003;
    public static final int OVEN_ERROR_PREPARE_OPEN_CODEC = 2004;
    public static final int OVEN_ERROR_PREPARE_UNDEFINED = 2999;

    public static final int OVEN_ERROR_PLAYBACK_FAILED = 3000;
    public static final int OVEN_ERROR_PLAYBACK_DECODE = 3001;
    public static final int OVEN_ERROR_PLAYBACK_NETWORK_TIMEOUT = 3002;
    public static final int OVEN_ERROR_PLAYBACK_NETWORK_DISCONNECT = 3003;
    public static final int OVEN_ERROR_PLAYBACK_RENDER_DELAY = 3004;
    public static final int OVEN_ERROR_PLAYBACK_UNDEFINED = 3999;

    public static final int OVEN_ERROR_ETC_FAILED = 9000;
}
