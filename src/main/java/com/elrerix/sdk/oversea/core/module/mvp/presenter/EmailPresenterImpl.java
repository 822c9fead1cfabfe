/*
 * Runs the mailbox requests for the logged-in account and hands each result to an EmailView. Every
 * request carries the account's uid, and requests for a single mail also carry its id. All three
 * requests share EmailCallback, so any failure reaches view.onFail, while each request parses its
 * own data.
 */
package com.elrerix.sdk.oversea.core.module.mvp.presenter;

import android.content.Context;

import com.elrerix.sdk.oversea.core.common.entity.EmailContent;
import com.elrerix.sdk.oversea.core.common.entity.EmailData;
import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.DataCallback;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.core.module.mvp.contract.EmailPresenter;
import com.elrerix.sdk.oversea.core.module.mvp.contract.EmailView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Mailbox requests for the logged-in account (param "uid", plus "id" for one mail).
 */
public class EmailPresenterImpl implements EmailPresenter {
    /**
     * Receives every result and every failure from the requests below.
     */
    private final EmailView view;

    /**
     * The context is the caller's screen; the requests need none of it.
     */
    public EmailPresenterImpl(Context context, EmailView view) {
        this.view = view;
    }

    @Override
    public void loadEmailList() {
        ApiClient.getInstance().postArray(ApiUrl.API_MSG_LIST, params(null), new EmailCallback() {
            @Override
            public void onData(String data) {
                // Gson yields null when data is empty.
                ArrayList<EmailData> emails = new Gson().fromJson(data, new TypeToken<ArrayList<EmailData>>() {
                }.getType());
                // The null is replaced with an empty list, so showEmails never receives null.
                view.showEmails(emails == null ? new ArrayList<EmailData>() : emails);
            }
        });
    }

    @Override
    public void loadEmailContent(String emailId) {
        ApiClient.getInstance().postFiltered(ApiUrl.API_MSG_CONTENT, params(emailId), new EmailCallback() {
            @Override
            public void onData(String data) {
                view.showEmailContent(new Gson().fromJson(data, EmailContent.class));
            }
        });
    }

    @Override
    public void deleteEmail(String emailId) {
        ApiClient.getInstance().postFiltered(ApiUrl.API_MSG_DELETE, params(emailId), new EmailCallback() {
            @Override
            public void onData(String data) {
                view.onDataEmpty();
            }
        });
    }

    private HashMap<String, String> params(String emailId) {
        HashMap<String, String> params = new HashMap<>();
        // Requires a login. With no login data this throws before any request is sent.
        params.put("uid", UserManager.getInstance().getLoginData().getUid());
        // A null id builds the list request, which sends only "uid".
        if (emailId != null) {
            params.put("id", emailId);
        }
        return params;
    }

    /**
     * Subclasses supply only onData. The failure path is shared, so a change here affects all
     * three requests.
     */
    private abstract class EmailCallback extends DataCallback {
        @Override
        public void onFail(String msg) {
            view.onFail(msg);
        }
    }
}
