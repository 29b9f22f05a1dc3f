/*
 * Full-screen overlay that holds a SplashView. The splash runs for 500 ms on a white background
 * with a blue icon and removes itself from this layout when it ends.
 */
package com.pelrivan.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.nuapp.easyspelling.R;

public class MainView extends FrameLayout {
	
	private SplashView mSplashView;
	
	public MainView(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {
        Context context = getContext();

		mSplashView = new SplashView(context);
		mSplashView.setDuration(500L);
        mSplashView.setBackgroundColor(Color.WHITE);
        mSplashView.setIconColor(Color.rgb(23,169,229));
		mSplashView.setIconResource(R.drawable.ic_launcher);
		mSplashView.setRemoveFromParentOnEnd(true);
		addView(mSplashView);
	}

	/**
	 * Drops only this reference, so getSplashView returns null afterwards. The view itself is not
	 * removed here.
	 */
	public void unsetSplashView() {
		mSplashView = null;
	}
	
	public SplashView getSplashView() {
		return mSplashView;
	}
}
