package com.pelbedex.android.ovenmediaplayer;

/**
 * Concrete class implementing the empty OvenVASTEvent interface; it adds no members.
 */
public class OvenVASTEventListener implements OvenVASTEvent {
}
