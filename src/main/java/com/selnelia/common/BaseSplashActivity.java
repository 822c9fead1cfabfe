/*
 * Shows each image in the assets folder sdk_splash as a full-screen overlay for two seconds, in
 * the order the asset listing returns, then removes the overlay and calls onSplashStop. onCreate
 * lists the folder, shows the first image and adds the overlay through the window manager. It then
 * starts a main-looper Handler whose messages advance to the next image until count reaches zero.
 * Subclasses supply the background color and what happens once the splash ends.
 */
package com.selnelia.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public abstract class BaseSplashActivity extends Activity {
	/**
	 * Images still to show, counting the one on screen; onCreate sets it to the number of assets
	 * and each handler message lowers it by one.
	 */
	private int count = 0;
	String assetDir = "sdk_splash";
	/**
	 * Empty until listing succeeds, so a failed listing falls through to the no-image path.
	 */
	private String[] assetPaths = new String[0];
	private RelativeLayout splashLayout;
	private Handler handler;
	
   /**
    * Full-screen, non-focusable, translucent overlay.
    */
   private ViewGroup.LayoutParams createWindowParams() {
       // The no-argument constructor leaves the window type at TYPE_APPLICATION;
       // WindowManager.addView needs WindowManager params even though the declared return type is
       // the plain ViewGroup kind.
       WindowManager.LayoutParams params = new WindowManager.LayoutParams();
       params.format = PixelFormat.TRANSLUCENT;
       params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN;
       params.gravity = Gravity.TOP|Gravity.LEFT;//0x33
       params.width = WindowManager.LayoutParams.MATCH_PARENT;
       params.height = WindowManager.LayoutParams.MATCH_PARENT;
       params.x = 0;
       return params;
   }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		splashLayout = new RelativeLayout(this);
		splashLayout.setBackgroundColor(getBackgroundColor());
		final ImageView splashImage = new ImageView(this);
		splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		splashLayout.addView(splashImage, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

        try {
	        // list returns names relative to assetDir, which is why each open joins the folder and
	        // the name with a slash.
	        assetPaths = getAssets().list(assetDir);
        } catch (Exception e) {
	    	Log.e("lylx", "load assets splash error\ufffd\ufffd" + e);
        }
        Log.d("lylx", "assetsPaths size " + assetPaths.length);
        // Leaves count equal to the number of listed assets, e.g. 3 for three images.
        while(count < assetPaths.length) {
        	++count;
        }

        if(assetPaths.length > 0) {
			try (InputStream is = getAssets().open(assetDir + "/" + assetPaths[0])) {
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				splashImage.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
        } else {
        	Log.e("lylx", "assets/sdk_splash\ufffd\ufffd\u00fb\ufffd\u04b5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd ");
        }
		
        final WindowManager winManager = getWindowManager();
    	winManager.addView(splashLayout, createWindowParams());
		// Bound to the main looper so image changes and the final removeView run on the UI thread.
		handler = new Handler(getMainLooper()){
				
			@Override
			public void handleMessage(Message msg) {				
				super.handleMessage(msg);
				// Trace with three assets: count goes from 3 to 2 and shows index 1, then to 1 and
				// shows index 2, then to 0 and removes the overlay, so each image stays about two
				// seconds.
				--count;
				if( count > 0 ) {
					try (InputStream is = getAssets().open(assetDir + "/" + assetPaths[assetPaths.length - count])) {
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						splashImage.setImageBitmap(bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
					sendEmptyMessageDelayed(count, 2000);
				} else {
	                winManager.removeView(splashLayout);
	                Log.w("lylx", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0263\ufffd");
	                onSplashStop();
				}
				
			}
		};

		// With no assets the overlay is removed at once and onSplashStop runs before onCreate
		// returns.
		if( count > 0 ) 
			handler.sendEmptyMessageDelayed(count, 2000);
		else {
			winManager.removeView(splashLayout);
			onSplashStop();
        }

	}
	
	public abstract void onSplashStop();

	public abstract int getBackgroundColor();

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Leaving before the countdown ends takes the overlay and the pending steps with the activity.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (splashLayout.getParent() != null) {
			getWindowManager().removeView(splashLayout);
		}
		super.onDestroy();
	}

}
