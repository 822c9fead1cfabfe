/*
 * Title bar made of a left image, a right image, a logo image and centre text. It is inflated from
 * a named layout, and its child views are found by resource name through ResourcesUtils. The
 * setters then change each part's click handler, image, visibility or text.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

public class BaseTitleView extends RelativeLayout{
	private ImageView leftImage,rightImage,logoImage;
	private TextView titleText;

	public BaseTitleView(Context context){
		super(context);
	}
	
	/**
	 * Only this constructor inflates the layout and binds the four child views; the context-only
	 * constructor leaves them unset.
	 */
	public BaseTitleView(Context context, AttributeSet attrs){
		super(context, attrs);
		LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("tuling_sdk_base_title", context), this, true);
		leftImage = (ImageView) findViewById(ResourcesUtils.getID("base_left_iv", context));
		rightImage = (ImageView) findViewById(ResourcesUtils.getID("base_right_iv", context));
		titleText = (TextView) findViewById(ResourcesUtils.getID("base_title", context));
		logoImage = (ImageView) findViewById(ResourcesUtils.getID("base_logo", context));
	}
	
	/**
	 * imageName is a drawable resource name, resolved through ResourcesUtils when this is called.
	 */
	public void setRightButton(String imageName, OnClickListener clickListener) {
		rightImage.setImageDrawable(ResourcesUtils.getDrawable(imageName, getContext()));
		rightImage.setOnClickListener(clickListener);
	}
	
	public void setLeftButtonListener(OnClickListener clickListener) {
		leftImage.setOnClickListener(clickListener);
	}

	public void setLeftShow(boolean show){
		// GONE rather than INVISIBLE, so a hidden side button gives its space back to the rest of
		// the bar.
		leftImage.setVisibility(show?VISIBLE:GONE);
	}
	public void setLogo(int resid){
		// The logo is set as the view's background, not its image source, so the drawable is
		// stretched to the view's bounds.
		logoImage.setBackgroundResource(resid);
	}
	public void setLogoShow(boolean show){
		logoImage.setVisibility(show?VISIBLE:GONE);
	}
	
	public void setRightShow(boolean show){
		rightImage.setVisibility(show?VISIBLE:GONE);
	}
	
	public void setTitle(String title){
		titleText.setText(title);
	}

}
