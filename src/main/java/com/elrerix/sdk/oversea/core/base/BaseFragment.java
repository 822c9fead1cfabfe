/*
 * Base for SDK fragments hosted by BaseActivity. Navigation, back-stack queries and page events
 * are forwarded to the host activity, and toasts use the current activity. Navigation does
 * nothing, and canGoBack returns false, when the host is not a BaseActivity, whereas the trigger
 * methods cast without checking.
 */
package com.elrerix.sdk.oversea.core.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class BaseFragment extends Fragment implements View.OnClickListener {

    protected View rootView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * 返回指定步骤的
     *
     * @param step
     */
    protected void popBackStack(int step) {
        // Does nothing when the fragment is detached or hosted elsewhere, since getActivity then
        // returns null or another type.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).popBackStack(step);
        }
    }

    protected void addFragment(Fragment f) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addFragment(f);
        }
    }


    protected void showToast(CharSequence message) {
        FragmentActivity activity = getActivity();
        // Skipped when the fragment is detached, since a toast needs a context.
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToastResId(int id) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, id, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToastText(CharSequence message) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void goBack() {
        // Pops the top entry; if it is the last one left, the host's onLastFragment runs instead.
        popBackStack(1);
    }

    public boolean canGoBack() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).hasBackStack();
        }
        return false;
    }

    protected void triggerPageShow () {
        // The host must be a BaseActivity and the fragment must be attached. Another host type
        // throws ClassCastException, and a null activity throws NullPointerException; the same
        // holds for every trigger method below.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.onPageShow();
    }


    protected void triggerPageHide () {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.onPageHide();
    }

    protected void triggerStringCommand(String command) {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.onTipMessage(command);
    }


    protected void triggerRefresh () {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.onRefresh();
    }


    protected void triggerPageReset() {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.onPageReset();
    }


    protected void triggerDataLoaded() {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.onDataLoaded();
    }



    public void onClick(View v) {

    }

}
