/*
 * Builds a photo tab whose view is inflated once and kept for reuse. A central toggle button fans
 * a group of small icon buttons in and out through MyAnimationUtils. The areButtonsShowing flag,
 * which starts false, is shared by the toggle listener and by every small icon listener. The
 * toggle flips the flag after each press, and a small icon tap only acts, and flips it back, while
 * the flag is true. initView must run after inflation because it looks up views inside
 * mFragmentView.
 */
package com.velveria.huosx.fragment.kanganhome;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.R;
import com.velveria.huosx.fragment.BaseFragment;
import com.velveria.huosx.util.MyAnimationUtils;

public class FraKanganhomePhoto extends BaseFragment {

	private View mFragmentView;
	private TextView tvContent;
	private Context con;
	private Gson gson;

	private RelativeLayout composerButtonsWrapper;
	private RelativeLayout composerButtonsShowHideButton;
	private ImageView composerButtonsShowHideButtonIcon;

	private boolean areButtonsShowing;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (mFragmentView == null) {
			// The cast requires the root of tabs_kanganhome_photo to be a LinearLayout, or a
			// ClassCastException is thrown on the first creation.
			mFragmentView = (LinearLayout) inflater.inflate(R.layout.tabs_kanganhome_photo, container, false);
			con = getContext();
			gson = new Gson();
			initView();
			initData();
		}
		// The kept view may still be attached to the container from an earlier creation, and
		// Android refuses to add a view that already has a parent, so it is detached before being
		// returned.
		ViewGroup parent = (ViewGroup) mFragmentView.getParent();
		if (parent != null) {
			parent.removeView(mFragmentView);
		}
		return mFragmentView;
	}

	private void initView() {
		tvContent = (TextView) mFragmentView.findViewById(R.id.tv_photo_content);
		initMain();
	}

	private void initData() {

	}

	@Override
	protected void lazyLoad() {

	}


	private void initMain() {
		// The wrapper's children must already be inflated here, since setListener attaches one
		// listener per child at this point.
		composerButtonsWrapper = (RelativeLayout) mFragmentView.findViewById(R.id.composer_buttons_wrapper); // 小按钮的集合
		composerButtonsShowHideButton = (RelativeLayout) mFragmentView.findViewById(R.id.composer_buttons_show_hide_button); // 中间按钮
		composerButtonsShowHideButtonIcon = (ImageView) mFragmentView.findViewById(R.id.composer_buttons_show_hide_button_icon); // 中间按钮图标

		setListener();
	}

	private void setListener() {
		composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When hidden, the icons animate in over 300 ms and the center icon rotates from 0
				// to -225 degrees; the else branch plays the reverse, rotating -225 back to 0.
				if (!areButtonsShowing) {
					MyAnimationUtils.startAnimationsIn(composerButtonsWrapper, 300);
					composerButtonsShowHideButtonIcon.startAnimation(MyAnimationUtils.getRotateAnimation(0, -225, 300));
				} else {
					MyAnimationUtils.startAnimationsOut(composerButtonsWrapper, 300);
					composerButtonsShowHideButtonIcon.startAnimation(MyAnimationUtils.getRotateAnimation(-225, 0, 300));
				}
				areButtonsShowing = !areButtonsShowing;
			}
		});
		
		// Every child of the wrapper is cast to ImageView, so a child of any other view type would
		// throw while the listeners are being attached.
		for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
			ImageView smallIcon = (ImageView) composerButtonsWrapper.getChildAt(i);

			// A final copy of the loop index, so each listener knows which icon it belongs to and
			// can skip that icon when animating the others.
			final int position = i;
			smallIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Taps while the icons are hidden do nothing. When they are shown, the center
					// icon rotates back, the tapped icon plays the max animation for 400 ms and
					// each other icon plays the mini animation for 300 ms. For example, with four
					// icons and a tap on index 2, indices 0, 1 and 3 shrink.
					if (areButtonsShowing) {
						composerButtonsShowHideButtonIcon.startAnimation(MyAnimationUtils.getRotateAnimation(-225, 0, 300));

						ImageView smallIcon = (ImageView) view;
						smallIcon.startAnimation(MyAnimationUtils.getMaxAnimation(400));

						for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
							if (i != position) {
								ImageView otherIcon = (ImageView) composerButtonsWrapper.getChildAt(i);
								otherIcon.startAnimation(MyAnimationUtils.getMiniAnimation(300));
							}
						}
						// Flipping the flag here means the next toggle press takes the animate-in
						// branch.
						areButtonsShowing = !areButtonsShowing;
					}

				}
			});
		}
	}
	
}
