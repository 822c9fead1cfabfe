/*
 * Dialog that shows one email. The caller passes the title URL-encoded, and it is shown right
 * away, while the send time and body are fetched by an EmailPresenter using the email id and
 * filled in by showEmailContent. The delete button asks the presenter to delete the email, and
 * onDataEmpty closes the dialog. Every dismissal, whether from the back button, onDataEmpty or
 * elsewhere, notifies the optional EmailDetailListener first.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.common.entity.EmailContent;
import com.elrerix.sdk.oversea.core.common.entity.EmailData;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.module.mvp.contract.EmailPresenter;
import com.elrerix.sdk.oversea.core.module.mvp.contract.EmailView;
import com.elrerix.sdk.oversea.core.module.mvp.presenter.EmailPresenterImpl;
import com.elrerix.sdk.oversea.core.utils.HtmlUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class EmailDetailDialog extends BaseDialog<EmailDetailDialog> implements EmailView {

	private BaseTitleView titleView;
	private TextView titleText, timeText, contentText;
	private Button deleteButton;
	private EmailPresenter presenter;
	private String emailId;
	/**
	 * URL-encoded; decoded as UTF-8 and passed through HtmlUtils.fromHtml before display.
	 */
	private String encodedTitle;
	private EmailDetailListener listener;
	
	public EmailDetailDialog(Context context, String emailId, String encodedTitle) {
		super(context);
		this.emailId = emailId;
		this.encodedTitle = encodedTitle;
	}
	
	@Override
	public void showEmails(ArrayList<EmailData> emails) {
	}
	
	@Override
	public void showEmailContent(EmailContent content) {
		// The body is URL-decoded as UTF-8, turning '+' into a space, and then rendered as HTML;
		// e.g. "%3Cb%3Ehi%3C%2Fb%3E" decodes to "<b>hi</b>". UTF-8 is a charset every Java
		// platform must support, so the catch is not expected to run.
		timeText.setText(ResourcesUtils.getString("tuling_sdk_send_time", mContext) + content.getTimes());
		try {
			contentText.setText(HtmlUtils.fromHtml(URLDecoder.decode(content.getContent(), "utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void setPresenter(EmailPresenter presenter) {
		this.presenter = presenter;
	}
	
	public void setListener(EmailDetailListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void dismiss() {
		// The listener runs before the base dismiss, so it fires even when dismiss is triggered by
		// onDataEmpty.
		if (listener != null) {
			listener.onDismissed();
		}
		super.dismiss();
	}

	@Override
	public void onDataEmpty() {
		dismiss();
	}
	
	@Override
	public void onClick(View v) {
		// Only the delete button is wired to this handler; the back button has its own listener.
		presenter.deleteEmail(emailId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter is created here, not in the constructor, so setUiBeforeShow and onClick
		// rely on onCreate having run first.
		setPresenter(new EmailPresenterImpl(mActivity, this));
	}
	
	@Override
	public View onCreateView() {
		View rootView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_email_content", mContext), null);
		titleView = (BaseTitleView) rootView.findViewById(ResourcesUtils.getID("tr_title", mContext));
		titleText = (TextView) rootView.findViewById(ResourcesUtils.getID("title", mContext));
		timeText = (TextView) rootView.findViewById(ResourcesUtils.getID("time", mContext));
		contentText = (TextView) rootView.findViewById(ResourcesUtils.getID("content", mContext));
		deleteButton = (Button) rootView.findViewById(ResourcesUtils.getID("delete", mContext));
		return rootView;
	}

	@Override
	public void onFail(String msg) {
		
	}

	@Override
	public void setUiBeforeShow() {
		deleteButton.setOnClickListener(this);
		titleView.setLeftShow(true);
		try {
			titleText.setText(ResourcesUtils.getString("tuling_sdk_title", mContext) 
					+ HtmlUtils.fromHtml(URLDecoder.decode(encodedTitle, "utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		titleView.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The load is started last, and its result arrives through showEmailContent.
		presenter.loadEmailContent(emailId);
	}
	
	@Override
	public void show() {
		super.show();
		int orientation = mActivity.getResources().getConfiguration().orientation;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Width is 80% of the screen in both orientations, and height is 50% in portrait and 85%
		// in landscape; e.g. a 2340 by 1080 landscape screen gives 1872 by 918.
		if (Configuration.ORIENTATION_PORTRAIT == orientation) {
			lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8F);
			lp.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.5F);
		} else {
			lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8F);
			lp.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.85F);
		}
		getWindow().setAttributes(lp);
	}
	
	public interface EmailDetailListener {
		void onDismissed();
	}
}
