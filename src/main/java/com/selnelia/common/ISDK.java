package com.selnelia.common;

/**
 * The calls the Unity game makes on its activity.
 */
public interface ISDK {
    void Init();

    void Login();

    void Pay(String payInfo);

    void Exit();

    void PopupDialog(String data);

    void ShieldPush(String action);
}
