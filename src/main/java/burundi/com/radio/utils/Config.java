/*
 * Holds app-wide settings as static fields: final constants for a push-notification app id, a
 * video key and a live stream URL, plus ad settings that are not final.
 */
package burundi.com.radio.utils;

import java.io.Serializable;

public class Config implements Serializable {
    public static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    public static final String YOUTUBE_KEY = "Demo-Key";
    public static final String LIVE_TV_URL = "https://multiplatform-f.akamaihd.net/i/multi/will/bunny/big_buck_bunny_,640x360_400,640x360_700,640x360_1000,950x540_1500,.f4v.csmil/master.m3u8";

    /**
     * These ad fields are public, static and not final, so any class can reassign them for the
     * whole process, and because Java serialization skips static fields, implementing Serializable
     * carries none of these values.
     */
    public static String AD_TYPE = "Admob";
    public static boolean isAdsEnabled = true;
    public static int SHOW_INTER_ON_CLICKS = 3;

    public static String ADMOB_INTER_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID";
    public static String ADMOB_SMALL_BANNER_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID";
    public static String ADMOB_SMALL_BANNER_AD_ID2 = "R.";
    public static String ADMOB_BIG_BANNER_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID";
    public static String ADMOB_OPEN_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/APP_OPEN_AD_UNIT_ID";
    public static String FB_INTER_AD_ID = "VID_HD_16_9_15S_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static String FB_SMALL_BANNER_AD_ID = "VID_HD_16_9_15S_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static String FB_BIG_BANNER_AD_ID = "VID_HD_16_9_15S_APP_INSTALL#YOUR_PLACEMENT_ID";
}
