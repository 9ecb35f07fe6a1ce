/*
 * Static fields shared by every screen. The defaults hold until something assigns them, so code
 * that reads them early sees false or empty strings.
 */
package com.belmero.carfinder.model;

// The app's settings, read from the database's settings node at start
public class Settings {
    public static Boolean switchAds = false;
    public static Boolean hideAds = false;
    public static String RewardedAd = "";
    public static String RewardedFBAd = "";
    public static String InterstitialAd = "";
    public static String BannerAd = "";
    public static String WhatsappNumber = "";
    public static String YoutubeURL = "";
}
