/*
 * Callbacks the platform layer makes into the game for purchases, the hardware back button and
 * news feed status; DragonApp implements them.
 */
package com.bralaren.dragon;

public interface IBlitIAP_GameHandler {
    void updateNewsFeedAvailability(boolean status);

    void purchaseFailedCallback(int itemId, int errorCode);

    void purchaseOkCallback(int itemId);

    void purchaseItemInBackground(int catalogItemIndex);

    boolean gameWantsToHandleTheHardwareBackButtonCallback();

    void newsFeedAvailibityChange(boolean status);

    void newsFeedUrgentMessage();
}
