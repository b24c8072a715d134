/*
 * Integer constants selecting a cache location: internal, external or custom, numbered 0 to 2.
 */
package com.pelbedex.android.ovenmediaplayer;

public class OvenCacheDomain {
    public static final int CACHE_DOMAIN_INTERNAL = 0;
    public static final int CACHE_DOMAIN_EXTERNAL = 1;
    public static final int CACHE_DOMAIN_CUSTOM = 2;
}
