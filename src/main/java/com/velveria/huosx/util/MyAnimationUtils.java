/*
 * Builds the view animations used by the pop-up button group and other screens. startAnimationsIn
 * and startAnimationsOut animate every child of a group between the group's bottom-left corner and
 * the child's own spot, which getOffset reads from that child's margins. The in animation makes
 * children visible and clickable before they move. The out animation hides them only when each
 * child's animation ends. The remaining methods return single rotate, scale-up-and-fade,
 * scale-down-and-fade and list-item animations for callers to start themselves.
 */
package com.velveria.huosx.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 界面动画：弹出/收起的按钮组、旋转、放大消失、缩小消失、列表项依次出现。
 *
 * 按钮组的约定：每个子按钮贴着父布局的左下角（中间按钮的位置），
 * 用 leftMargin / bottomMargin 摆到展开后的位置。
 */
public class MyAnimationUtils {

	/**
	 * 展开：子按钮从中间按钮处飞到各自的位置
	 */
	public static void startAnimationsIn(ViewGroup viewgroup, int durationMillis) {
		// The child count is read on every pass, so children must not be added or removed while
		// this loop runs.
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			View child = viewgroup.getChildAt(i);
			// Visibility and clickability are restored first, because a previous
			// startAnimationsOut left the child GONE and not clickable.
			child.setVisibility(View.VISIBLE);
			child.setClickable(true);
			child.setFocusable(true);
			int[] offset = getOffset(child);
			// Passing true makes the set's interpolator apply to both the translate and the alpha
			// animation, so the overshoot shapes the whole motion.
			AnimationSet set = new AnimationSet(true);
			// Y grows downward, so starting at +bottomMargin and -leftMargin draws the child at
			// the bottom-left corner, then moves it to its laid-out place.
			set.addAnimation(new TranslateAnimation(-offset[0], 0f, offset[1], 0f));
			set.addAnimation(new AlphaAnimation(0f, 1f));
			set.setDuration(durationMillis);
			// Children start one after another in layout order. With 3 children the offsets are 0,
			// 100/4 = 25 and 50 ms.
			set.setStartOffset((i * 100) / (1 + viewgroup.getChildCount()));
			// The overshoot carries the child slightly past its target before it settles back.
			set.setInterpolator(new OvershootInterpolator(2f));
			child.startAnimation(set);
		}
	}

	/**
	 * 收起：子按钮飞回中间按钮处并隐藏
	 */
	public static void startAnimationsOut(ViewGroup viewgroup, int durationMillis) {
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			final View child = viewgroup.getChildAt(i);
			int[] offset = getOffset(child);
			AnimationSet set = new AnimationSet(true);
			// This reverses the in translation, ending at the bottom-left corner.
			set.addAnimation(new TranslateAnimation(0f, -offset[0], 0f, offset[1]));
			set.addAnimation(new AlphaAnimation(1f, 0f));
			set.setDuration(durationMillis);
			// Children leave in reverse order. With 3 children, i = 0, 1, 2 get 75, 50 and 25 ms,
			// so the last child moves first.
			set.setStartOffset(((viewgroup.getChildCount() - i) * 100) / (1 + viewgroup.getChildCount()));
			// The anticipate interpolator pulls the child back a little before it flies inward.
			set.setInterpolator(new AnticipateInterpolator(2f));
			set.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// No fillAfter is set, so without hiding the child here it would snap back,
					// visible, to its laid-out place once the animation ends.
					child.setVisibility(View.GONE);
					child.setClickable(false);
					child.setFocusable(false);
				}
			});
			child.startAnimation(set);
		}
	}

	/** 子按钮相对中间按钮的偏移：[0] 向右，[1] 向上 */
	private static int[] getOffset(View child) {
		// Any layout params without margins give {0, 0}, so that child only fades in place.
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			return new int[] { mlp.leftMargin, mlp.bottomMargin };
		}
		return new int[] { 0, 0 };
	}

	/**
	 * 绕自身中心从 fromDegrees 转到 toDegrees，停在结束角度
	 */
	public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int durationMillis) {
		// Both pivots are 0.5 of the view's own size, so the view turns about its center.
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		// fillAfter keeps the view drawn at toDegrees after the animation instead of jumping back
		// to its start angle.
		rotate.setFillAfter(true);
		return rotate;
	}

	/**
	 * 放大并淡出（被点中的按钮）
	 */
	public static Animation getMaxAnimation(int durationMillis) {
		AnimationSet set = new AnimationSet(true);
		// The view grows from 1× to 4× about its center while the alpha animation fades it out.
		// fillAfter leaves it invisible at the end.
		set.addAnimation(new ScaleAnimation(1f, 4f, 1f, 4f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(1f, 0f));
		set.setDuration(durationMillis);
		set.setFillAfter(true);
		return set;
	}

	/**
	 * 缩小并淡出（其余按钮）
	 */
	public static Animation getMiniAnimation(int durationMillis) {
		AnimationSet set = new AnimationSet(true);
		// The view shrinks to zero size about its center, so with fillAfter it stays invisible
		// afterwards.
		set.addAnimation(new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(1f, 0f));
		set.setDuration(durationMillis);
		set.setFillAfter(true);
		return set;
	}

	/**
	 * 列表项依次从上方滑入并淡入
	 */
	public static LayoutAnimationController getAnimationController() {
		AnimationSet set = new AnimationSet(true);
		Animation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(300);
		set.addAnimation(alpha);
		Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
		translate.setDuration(300);
		set.addAnimation(translate);
		// A delay of 0.5 means each item starts half an animation later than the one before, which
		// is 150 ms apart for these 300 ms animations.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}
}
