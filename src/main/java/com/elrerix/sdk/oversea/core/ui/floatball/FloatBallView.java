/*
 * Runs an overlay floating ball, added through WindowManager, that switches between three looks:
 * an expanded menu, a bare logo while dragging or idle, and a half logo docked on the left or
 * right edge. setListener must come first, because it inflates the views and builds the window
 * parameters; show then attaches the view, snaps it to the saved side and starts a 2.5 s timer
 * that docks the logo. The touch listener cancels that timer on press, drags the window once the
 * finger has moved more than 10 px, and on release snaps to the nearer edge and either expands the
 * menu or restarts the timer. Every move saves the position in the SDK prefs. Menu taps are
 * forwarded to FloatBallListener as codes, and entry visibility comes from static GlobalState
 * flags.
 */
package com.elrerix.sdk.oversea.core.ui.floatball;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elrerix.sdk.oversea.core.common.entity.RoleData;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.manager.FloatWindowManager;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.core.state.GlobalState;
import com.elrerix.sdk.oversea.core.utils.DensityUtils;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;

public class FloatBallView implements View.OnClickListener {

    public static String TAG = "FloatBallView";

    /**
     * Set true by show() and false by hide().
     */
    public boolean isShowing;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View rootView;
    private LinearLayout containLayout;
    private ImageView logoShowLeft;
    private ImageView logoHideLeft;
    private ImageView logoHideRight;
    private LinearLayout accountLayout;
    private LinearLayout fansLayout;
    private LinearLayout storedLayout;
    private LinearLayout packageLayout;
    private LinearLayout serviceLayout;
    private LinearLayout noticeLayout;
    private LinearLayout strategyLayout;
    private LinearLayout hideLayout;
    private LinearLayout emptyLeftLayout;
    private LinearLayout emptyRightLayout;

    private ImageView serviceRedIcon;
    private ImageView leftRedIcon;
    private ImageView rightRedIcon;

    private Context context;

    private FloatBallListener listener;

    // 是否移动
    private boolean isMoved = false;

    // 是否停靠左边
    private boolean isLeftSide = true;

    /**
     * Bound to the looper of the thread that builds this object, so the timer's docking runs on
     * that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());

    // 隐藏计时器
    private CountDownTimer hideTimer = new CountDownTimer(2500L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showLayout(3);
                }
            });
        }
    };

    /**
     * Receives menu taps as codes: 1 account, 2 fans, 3 stored value, 4 package, 5 service, 6
     * notice, 7 strategy.
     */
    public interface FloatBallListener {
        void onFloatAction(int code);
    }

    public FloatBallView(Context context) {
        this.context = context;
    }

    /**
     * Euclidean length of the offset. For example, (6, 8) gives 10, which is not above the drag
     * threshold, so the ball stays put.
     */
    private double calculateDistance(double deltaX, double deltaY) {
        return Math.sqrt(Math.abs(deltaX) * Math.abs(deltaX) + Math.abs(deltaY) * Math.abs(deltaY));
    }

    /**
     * The three logo views share this listener. Its fields keep the last event position, for
     * step-by-step moves, and the press position, for the drag threshold.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        private float lastRawX;
        private float lastRawY;
        private float downRawX;
        private float downRawY;
        private float rawX;
        private float rawY;
        private float deltaX;
        private float deltaY;
        private boolean isDragging = false;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtils.d(TAG, "MotionEvent.ACTION_DOWN -->");
                    if (hideTimer != null) {
                        hideTimer.cancel();
                    }
                    // Pressing a docked half logo expands the menu straight away, and that also
                    // sets isMoved to false.
                    if (view.getId() == logoHideLeft.getId() || view.getId() == logoHideRight.getId()) {
                        showLayout(1);
                    }
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    downRawX = lastRawX;
                    downRawY = lastRawY;
                    isDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    rawX = event.getRawX();
                    rawY = event.getRawY();
                    // The step size is measured from the previous event, so each move shifts the
                    // window by only the latest finger motion.
                    deltaX = rawX - lastRawX;
                    deltaY = rawY - lastRawY;

                    double distance = calculateDistance(rawX - downRawX, rawY - downRawY);
                    // Distance is measured from the down point, so a slow drag counts too; once it
                    // exceeds 10 px the ball switches to drag state and this same event already
                    // moves it.
                    if ( distance > 10) {
                        showLayout(2);
                        isDragging = true;
                    }

                    // Only drag mode (isMoved true, set by showLayout(2)) moves the window; while
                    // the menu is expanded, small motions under the threshold leave it in place.
                    if (isMoved) {
                        // 更新弹窗位置
                        moveTo(layoutParams.x + (int) deltaX, layoutParams.y + (int) deltaY);
                    }
                    lastRawX = rawX;
                    lastRawY = rawY;
                    break;
                case MotionEvent.ACTION_UP:
                    if (view.getId() == logoShowLeft.getId()) {
                        // The ball always snaps to the nearer edge on release, even after a plain
                        // tap. With a screen 1080 wide, x 700 snaps to 1080 and x 400 snaps to 0.
                        if (layoutParams.x > ScreenUtils.getScreenWidth(context) / 2) {
                            moveTo(ScreenUtils.getScreenWidth(context), layoutParams.y);
                        } else {
                            moveTo(0, layoutParams.y);
                        }
                        LogUtils.d(TAG, "MotionEvent.ACTION_UP -->logoImage isMove ==" + isMoved);
                        // Tapping the bare logo without dragging opens the menu and starts no
                        // timer. Releasing after a drag leaves the bare logo and restarts the
                        // docking timer. Tapping while the menu is open (isMoved false) collapses
                        // it to the logo, with the timer.
                        if (isMoved) {
                            if (!isDragging) {
                                showLayout(1);
                                break;
                            }
                            showLayout(2);
                            if (hideTimer != null) {
                                hideTimer.start();
                            }
                        } else {
                            showLayout(2);
                            if (hideTimer != null) {
                                hideTimer.start();
                            }
                        }
                    } else if (view.getId() == logoHideLeft.getId()) {
                        LogUtils.d(TAG, "MotionEvent.ACTION_UP -->leftLogo isMove ==" + isMoved);
                        // With no drag, the menu opened on press stays open; after a drag the ball
                        // snaps back to the left edge and will dock again.
                        if (isMoved) {
                            moveTo(0, layoutParams.y);
                            showLayout(2);
                            if (hideTimer != null) {
                                hideTimer.start();
                            }
                        }
                    } else if (view.getId() == logoHideRight.getId()) {
                        LogUtils.d(TAG, "MotionEvent.ACTION_UP -->rightLogo isMove ==" + isMoved);
                        if (isMoved) {
                            moveTo(ScreenUtils.getScreenWidth(context), layoutParams.y);
                            showLayout(2);
                            if (hideTimer != null) {
                                hideTimer.start();
                            }
                        }
                    }
                    break;
            }
            // Consuming every event keeps the whole gesture, including the up event, in this
            // listener.
            return true;
        }
    };

    /**
     * 初始化视图
     */
    private void initViews() {
        // The window manager is kept across calls, but the root view is inflated again on every
        // call.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        rootView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("tuling_sdk_float_window", context), null);
        logoShowLeft = (ImageView) rootView.findViewById(ResourcesUtils.getID("tr_fl_logo_show_left", context));
        logoHideLeft = (ImageView) rootView.findViewById(ResourcesUtils.getID("tr_fl_logo_hide_left", context));
        logoHideRight = (ImageView) rootView.findViewById(ResourcesUtils.getID("tr_fl_logo_hide_right", context));
        containLayout = (LinearLayout) rootView.findViewById(ResourcesUtils.getID("tr_fl_contain_left", context));
        accountLayout = (LinearLayout) rootView.findViewById(ResourcesUtils.getID("tr_fl_account_left", context));
        fansLayout = (LinearLayout) rootView.findViewById(ResourcesUtils.getID("tr_fl_fans_left", context));
        storedLayout = (LinearLayout) rootView.findViewById(ResourcesUtils.getID("tr_fl_stored_left", context));
        packageLayout = (LinearLayout) rootView.findViewById(ResourcesUtils.getID("tr_fl_package_left", context));
        serviceLayout = (LinearLayout) rootView.findViewById(ResourcesUtils.getID("tr_fl_service_left", context));
        emptyLeftLayout = (LinearLayout) rootView.findViewById(ResourcesUtils.getID("tr_fl_empty_left", context));
        emptyRightLayout = (LinearLayout) rootView.findViewById(ResourcesUtils.getID("tr_fl_empty_right", context));
        // These two entries are looked up inside the menu container rather than the whole root
        // view.
        noticeLayout = (LinearLayout) containLayout.findViewById(ResourcesUtils.getID("tr_fl_notice_left", context));
        strategyLayout = (LinearLayout) containLayout.findViewById(ResourcesUtils.getID("tr_fl_strategy", context));
        serviceRedIcon = (ImageView) rootView.findViewById(ResourcesUtils.getID("tr_service_red_icon", context));
        leftRedIcon = (ImageView) rootView.findViewById(ResourcesUtils.getID("tr_float_left_red_icon", context));
        rightRedIcon = (ImageView) rootView.findViewById(ResourcesUtils.getID("tr_float_right_red_icon", context));
        hideLayout = (LinearLayout) rootView.findViewById(ResourcesUtils.getID("tr_fl_hide_left", context));

        // The logos get touch listeners instead of click listeners, so taps and drags are both
        // handled by touchListener.
        logoShowLeft.setOnTouchListener(touchListener);
        logoHideLeft.setOnTouchListener(touchListener);
        logoHideRight.setOnTouchListener(touchListener);
        // 帐号中心
        accountLayout.setOnClickListener(this);
        // 我的粉丝
        fansLayout.setOnClickListener(this);
        // 储值中心
        storedLayout.setOnClickListener(this);
        // 专属礼包
        packageLayout.setOnClickListener(this);
        // 在线客服
        serviceLayout.setOnClickListener(this);
        // 创角公告
        noticeLayout.setOnClickListener(this);
        // 角色攻略
        strategyLayout.setOnClickListener(this);
        // 隐藏
        hideLayout.setOnClickListener(this);

        // Each entry shows only when its GlobalState value is 1 (notice when noticeState is 3);
        // refreshItemVisibility applies the same rules.
        if (GlobalState.userCentreState == 1) {
            accountLayout.setVisibility(View.VISIBLE);
        } else {
            accountLayout.setVisibility(View.GONE);
        }

        if (GlobalState.fansState == 1) {
            fansLayout.setVisibility(View.VISIBLE);
        } else {
            fansLayout.setVisibility(View.GONE);
        }

        if (GlobalState.packageState == 1) {
            packageLayout.setVisibility(View.VISIBLE);
        } else {
            packageLayout.setVisibility(View.GONE);
        }

        if (GlobalState.serviceState == 1) {
            serviceLayout.setVisibility(View.VISIBLE);
        } else {
            serviceLayout.setVisibility(View.GONE);
        }

        if (GlobalState.noticeState == 3) {
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            noticeLayout.setVisibility(View.GONE);
        }

        if (GlobalState.strategyState == 1) {
            strategyLayout.setVisibility(View.VISIBLE);
        } else {
            strategyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置参数
     */
    private void initLayoutParams() {
        // FLAG_NOT_FOCUSABLE leaves key input with the app, and FLAG_NOT_TOUCH_MODAL lets touches
        // outside the ball pass through to the windows behind it.
        layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.RGBA_8888
        );
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        // The saved x only chooses a side. With a screen of 1080x1920, a saved x of 700 gives 1080
        // and a saved x of 300 gives 0. A saved y above 1920, such as 2500, falls back to the
        // middle, 960; otherwise the saved y is used.
        layoutParams.x = TSdkCore.getInstance().getPrefs().getInt("tr_float_ball_x", 0) > ScreenUtils.getScreenWidth(context) / 2 ? ScreenUtils.getScreenWidth(context) : 0;
        layoutParams.y = TSdkCore.getInstance().getPrefs().getInt("tr_float_ball_y", ScreenUtils.getScreenHeight(context) / 2) > ScreenUtils.getScreenHeight(context) ? ScreenUtils.getScreenHeight(context) / 2 : TSdkCore.getInstance().getPrefs().getInt("tr_float_ball_y", ScreenUtils.getScreenHeight(context) / 2);
    }

    /**
     * 隐藏
     */
    public void hide() {
        // removeViewImmediate detaches the view at once. The timer is cancelled afterwards so that
        // its showLayout(3) does not update a view that is no longer attached.
        windowManager.removeViewImmediate(rootView);
        isShowing = false;
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    /**
     * 显示布局
     */
    public void showLayout(int type) {
        // Uses non-short-circuit ORs, so all three fields are checked. The whole method does
        // nothing until setListener has built the views and params.
        if (!(windowManager == null | layoutParams == null | rootView == null)) {
            if (1 == type) {
                // 显示
                RoleData roleData = UserManager.getInstance().getRoleData();
                if (roleData != null) {
                    LogUtils.d("floatball show-->" + roleData.toString());
                    // The stored-value entry appears only when limitLevel is set, the role level
                    // reaches it and rechargeState is 1, e.g. limitLevel 10, level 12, rechargeState 1
                    // shows it; with no role it stays hidden.
                    if (roleData.getLevel() >= GlobalState.limitLevel && GlobalState.limitLevel != 0 && GlobalState.rechargeState == 1) {
                        storedLayout.setVisibility(View.VISIBLE);
                    } else {
                        storedLayout.setVisibility(View.GONE);
                    }
                } else {
                    storedLayout.setVisibility(View.GONE);
                }

                // The menu opens away from the edge the ball sits on: on the right half, the right
                // spacer is shown and the 50 dp logo aligns to the container's right side;
                // otherwise it aligns to the left.
                if (layoutParams.x > ScreenUtils.getScreenWidth(context) / 2) {
                    emptyLeftLayout.setVisibility(View.GONE);
                    emptyRightLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(DensityUtils.dip2px(50), DensityUtils.dip2px(50));
                    layout.addRule(RelativeLayout.ALIGN_RIGHT, containLayout.getId());
                    logoShowLeft.setLayoutParams(layout);
                } else {
                    emptyLeftLayout.setVisibility(View.VISIBLE);
                    emptyRightLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(DensityUtils.dip2px(50), DensityUtils.dip2px(50));
                    layout.addRule(RelativeLayout.ALIGN_LEFT, containLayout.getId());
                    logoShowLeft.setLayoutParams(layout);
                }
                logoHideLeft.setVisibility(View.GONE);
                logoHideRight.setVisibility(View.GONE);
                logoShowLeft.setVisibility(View.VISIBLE);
                containLayout.setVisibility(View.VISIBLE);
                // Clearing isMoved here keeps ACTION_MOVE from moving the window while the menu is
                // open, until the drag threshold switches it back to mode 2.
                isMoved = false;
            } else if (2 == type) {
                // 拖动
                logoHideLeft.setVisibility(View.GONE);
                logoHideRight.setVisibility(View.GONE);
                containLayout.setVisibility(View.GONE);
                logoShowLeft.setVisibility(View.VISIBLE);
                isMoved = true;
            } else if (3 == type) {
                if (layoutParams.x > ScreenUtils.getScreenWidth(context) / 2) {
                    // 停靠右边
                    logoHideRight.setVisibility(View.VISIBLE);
                    logoHideLeft.setVisibility(View.GONE);
                    containLayout.setVisibility(View.GONE);
                    logoShowLeft.setVisibility(View.GONE);
                    // isLeftSide is updated only here and decides which side's red dot
                    // setRedIconVisible shows.
                    isLeftSide = false;
                } else {
                    // 停靠左边
                    logoHideLeft.setVisibility(View.VISIBLE);
                    logoHideRight.setVisibility(View.GONE);
                    containLayout.setVisibility(View.GONE);
                    logoShowLeft.setVisibility(View.GONE);
                    isLeftSide = true;
                }
                isMoved = false;
            }

            // Runs for any type value, including ones other than 1 to 3, so a refresh happens even
            // when no branch matched.
            windowManager.updateViewLayout(rootView, layoutParams);
        }
    }

    /**
     * Does nothing before setup. Each call writes both coordinates to prefs, which includes every
     * step of a drag, so a restart restores the last position.
     */
    public void moveTo(int x, int y) {
        if (windowManager == null | layoutParams == null | rootView == null) return;
        layoutParams.x = x;
        layoutParams.y = y;
        TSdkCore.getInstance().getPrefs().putInt("tr_float_ball_x", x);
        TSdkCore.getInstance().getPrefs().putInt("tr_float_ball_y", y);
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    /**
     * 设置监听事件
     */
    public void setListener(FloatBallListener listener) {
        // Also builds the views and window params, so this call is the required setup step before
        // show().
        this.listener = listener;

        initViews();
        initLayoutParams();
    }

    /**
     * The service entry's dot follows the flag directly. The edge dot appears only in the expanded
     * or docked look (isMoved false), on the side recorded by isLeftSide; in drag mode both edge
     * dots stay hidden.
     */
    public void setRedIconVisible(boolean isVisible) {
        if (isVisible) {
            serviceRedIcon.setVisibility(View.VISIBLE);
            if (!isMoved) {
                if (isLeftSide) {
                    leftRedIcon.setVisibility(View.VISIBLE);
                    rightRedIcon.setVisibility(View.GONE);
                } else {
                    rightRedIcon.setVisibility(View.VISIBLE);
                    leftRedIcon.setVisibility(View.GONE);
                }
            } else {
                leftRedIcon.setVisibility(View.GONE);
                rightRedIcon.setVisibility(View.GONE);
            }
        } else {
            serviceRedIcon.setVisibility(View.GONE);
            leftRedIcon.setVisibility(View.GONE);
            rightRedIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Writing GlobalState.rechargeState also affects the next showLayout(1), which still applies
     * the role-level rule and can hide the entry again.
     */
    public void setStoredVisible(boolean isVisible) {
        if (isVisible) {
            GlobalState.rechargeState = 1;
            storedLayout.setVisibility(View.VISIBLE);
        } else {
            GlobalState.rechargeState = 0;
            storedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示
     */
    public void show() {
        // The view must be attached before showLayout and moveTo run below, because
        // updateViewLayout only works on an attached view.
        windowManager.addView(rootView, layoutParams);
        isShowing = true;
        if (hideTimer != null) {
            hideTimer.start();
        }
        // Uses >= here, while initLayoutParams uses >, so a saved x of exactly half the screen
        // width lands on the right. The saved y is used without the range check that
        // initLayoutParams applies.
        int x = TSdkCore.getInstance().getPrefs().getInt("tr_float_ball_x", 0) >= ScreenUtils.getScreenWidth(context) / 2 ? ScreenUtils.getScreenWidth(context) : 0;
        int y = TSdkCore.getInstance().getPrefs().getInt("tr_float_ball_y", ScreenUtils.getScreenHeight(context) / 2);
        // The ball starts as the bare logo in drag mode, so a first tap opens the menu; the timer
        // docks it if it is left alone.
        showLayout(2);
        moveTo(x, y);
    }

    /**
     * Call this after the GlobalState flags change; the stored-value entry is not covered here and
     * is decided in showLayout(1).
     */
    public void refreshItemVisibility() {
        if (GlobalState.userCentreState == 1) {
            accountLayout.setVisibility(View.VISIBLE);
        } else {
            accountLayout.setVisibility(View.GONE);
        }

        if (GlobalState.fansState == 1) {
            fansLayout.setVisibility(View.VISIBLE);
        } else {
            fansLayout.setVisibility(View.GONE);
        }

        if (GlobalState.packageState == 1) {
            packageLayout.setVisibility(View.VISIBLE);
        } else {
            packageLayout.setVisibility(View.GONE);
        }

        if (GlobalState.serviceState == 1) {
            serviceLayout.setVisibility(View.VISIBLE);
        } else {
            serviceLayout.setVisibility(View.GONE);
        }

        if (GlobalState.noticeState == 3) {
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            noticeLayout.setVisibility(View.GONE);
        }

        if (GlobalState.strategyState == 1) {
            strategyLayout.setVisibility(View.VISIBLE);
        } else {
            strategyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == accountLayout.getId()) {
            // 帐号中心
            listener.onFloatAction(1);
        } else if (v.getId() == fansLayout.getId()) {
            // 我的粉丝
            listener.onFloatAction(2);
        } else if (v.getId() == storedLayout.getId()) {
            // 储值中心
            listener.onFloatAction(3);
        } else if (v.getId() == packageLayout.getId()) {
            // 专属礼包
            listener.onFloatAction(4);
        } else if (v.getId() == serviceLayout.getId()) {
            // 在线客服
            listener.onFloatAction(5);
            // Opening the service entry also clears every red dot.
            setRedIconVisible(false);
        } else if (v.getId() == noticeLayout.getId()) {
            // 创角公告
            listener.onFloatAction(6);
        } else if (v.getId() == strategyLayout.getId()) {
            // 角色攻略
            listener.onFloatAction(7);
        } else if (v.getId() == hideLayout.getId()) {
            // Hiding goes through FloatWindowManager instead of this view's own hide(), and sends
            // no code to the listener.
            FloatWindowManager.getInstance().hideFloat();
        }
    }

}
