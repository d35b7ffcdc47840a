package com.velveria.huosx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可拖动的悬浮按钮：按住后可在父布局内拖到任意位置，松手不动则视为一次点击
 * （点击监听用 setOnClickListener 设置）。
 */
public class DraggableFloatingButton extends ImageView {
	private final int touchSlop;
	// 按下时手指的屏幕坐标
	private float downRawX;
	private float downRawY;
	// 按下时按钮的位移
	private float downTranslationX;
	private float downTranslationY;
	// 本次触摸是否已变成拖动
	private boolean dragging;

	public DraggableFloatingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			downTranslationX = getTranslationX();
			downTranslationY = getTranslationY();
			dragging = false;
			setPressed(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downRawX;
			float dy = event.getRawY() - downRawY;
			if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
				dragging = true;
				setPressed(false);
			}
			if (dragging) {
				moveTo(downTranslationX + dx, downTranslationY + dy);
			}
			return true;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			if (!dragging) {
				performClick();
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			dragging = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/**
	 * 移到给定位移处，但不超出父布局的范围
	 */
	private void moveTo(float tx, float ty) {
		if (getParent() instanceof View) {
			View parent = (View) getParent();
			float minX = -getLeft();
			float maxX = parent.getWidth() - getRight();
			float minY = -getTop();
			float maxY = parent.getHeight() - getBottom();
			tx = Math.max(minX, Math.min(maxX, tx));
			ty = Math.max(minY, Math.min(maxY, ty));
		}
		setTranslationX(tx);
		setTranslationY(ty);
	}
}
