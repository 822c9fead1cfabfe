package com.elrerix.sdk.oversea.core.ui.mvp.contract;

/**
 * Gifts of a game (its pid) for an account (its uid).
 */
public interface IGiftPresenter {
    void loadGifts(int pid, String uid);

    /**
     * Claims a code for the gift id; the server answers the same code when it was claimed before.
     */
    void receiveGift(int pid, String uid, String id);
}
