/*
 * Platform services the game calls out to: alert boxes answered through an IAlertBoxResponder,
 * buying an item, opening the store, a cheats flag, interstitial ads, and event logging with
 * optional string parameters. The int constants are request codes, and their numbering skips 3 to
 * 5.
 */
package com.bralaren.dragon;

import java.util.Map;

public  interface IBlitActivityRequestHandler {
    int INITIALIZE_OPENFEINT = 0;
    int SHOW_OPENFEINT_LEADERBOARD = 1;
    int SUBMMIT_OPENFEINT_SCORE = 2;
    int INITIALIZE_NEWS_FEED = 6;
    int SHOW_NEWS_FEED_BOARD = 7;
    int SHOW_NEWS_FEED_URGENT_BOARD = 8;
    int SET_NEWSFEED_CAN_SHOW_URGENT = 9;
    int REQUEST_NEWSFEED_IS_AVAILABLE = 10;
    int IAP_REQUEST_BUY_ITEM = 11;
    int SHOW_ALERTBOX =12;
    int OPEN_PLAYSTORE_DEVELOPER = 13;
    int DISPLAY_CHARTBOOST_INTERSTITIAL = 14;


    void mShowAlertBox(String title, String message, String pos,  String neut, String neg, IAlertBoxResponder respons );
    void RequestBuyItem(int itemId);
    void mOpenPlayStore();
    boolean mGetCheatsStatus();
    void DisplayChartBoostInterstitial();
    void FlurryLogEvent (String eventName);
    void FlurryLogEventParam(String eventName, Map<String, String> parameters);
}
