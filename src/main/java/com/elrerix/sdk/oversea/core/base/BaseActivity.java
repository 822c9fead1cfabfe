/*
 * Fragment host for SDK screens. Each fragment is shown by replacing the single container
 * containerId and is pushed onto the back stack under a tag. popBackStack walks back a given
 * number of entries; when only one entry remains, it calls onLastFragment instead of popping. The
 * empty hooks are for subclasses to override, and BaseFragment's trigger methods call them.
 */
package com.elrerix.sdk.oversea.core.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected FragmentManager fragmentManager;

    protected int containerId; // 容器xml 中的id,所有的Fragment容器都是共用这个ID

    public void popBackStack(int step) {
        // With count entries, step picks entry count - step and pops it along with every entry
        // above it. With 3 entries, step 1 removes only the top, and step 2 removes two and leaves
        // the bottom one.
        if (hasBackStack()) {
            FragmentManager manager = this.fragmentManager;
            // 1: 连同该条目一起出栈
            manager.popBackStack(manager.getBackStackEntryAt(manager.getBackStackEntryCount() - step).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            // 已是最底层
            onLastFragment();
        }
    }

    public void addFragment(Fragment f) {
        addFragmentWithAnim(f, 0, 0, 0, 0);
    }

    public void addFragmentWithAnim(Fragment f, int enter, int out, int popEnter,
                                    int popOut) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(enter, out, popEnter, popOut);
        // 拼接tag
        String tag = f.getClass().getName() + "@" + f.hashCode();
        fragmentTransaction.replace(containerId, f, tag);
        fragmentTransaction.addToBackStack(tag);// 加入回退栈
        fragmentTransaction.commit();
    }

    public void onClick(View v) {
    }

    /**
     * 外部传入字符串命令到窗口
     * @param command
     */
    public void onTipMessage(String command) {

    }

    public boolean hasBackStack() {
        // More than one entry is required, so the bottom fragment is never popped.
        return fragmentManager.getBackStackEntryCount() > 1;
    }

    /**
     * 回退栈中只剩最底层一个fragment时回调
     */
    public void onLastFragment() {


    }

    /**
     * 当前页面显示
     */
    public void onPageShow () {}

    /**
     * 当前页面隐藏
     */
    public void onPageHide() {}


    /**
     * 数据加载完成
     */
    public void onDataLoaded() {

    }

    public void onRefresh() {}




    /**
     * 页面重置
     */
    public void onPageReset() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fragmentManager is set only here, so addFragment and popBackStack work only after
        // onCreate.
        fragmentManager = getSupportFragmentManager();

    }

}
