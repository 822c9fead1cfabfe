package com.elrerix.sdk.oversea.core.ui.mvp.contract;

/**
 * Gifts of a game (giftType, the game's pid) for an account (key, its uid).
 */
public interface IGiftPresenter {
    void loadGifts(int giftType, String key);

    /**
     * Claims a code for the gift id; the server answers the same code when it was claimed before.
     */
    void receiveGift(int giftType, String key, String id);
}
