/*
 * Empty interface declaring no methods, implemented by OvenVASTEventListener.
 */
package com.pelbedex.android.ovenmediaplayer;

public interface OvenVASTEvent {
}
