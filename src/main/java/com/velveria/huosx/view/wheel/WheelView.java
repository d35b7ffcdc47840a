package com.velveria.huosx.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器：竖直排列适配器中的各项，居中的一项为当前项，上下拖动切换。
 * 可循环（setCyclic），当前项右侧可显示单位文字（setLabel）。
 */
public class WheelView extends View {
	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;

	/** 文字大小（像素） */
	public int TEXT_SIZE;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;

	private final Paint itemPaint;
	private final Paint centerPaint;
	private final Paint bandPaint;

	// 拖动中不足一行的偏移（像素），向下为正
	private float scrollOffset;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TEXT_SIZE = (int) (20 * context.getResources().getDisplayMetrics().density);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setColor(Color.BLACK);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint = new Paint();
		bandPaint.setColor(0x22000000);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 越界时：可循环则折回范围内，否则不变
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		currentItem = index;
		scrollOffset = 0;
		invalidate();
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		centerPaint.setTextSize(TEXT_SIZE);
		float textWidth = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				String item = adapter.getItem(i);
				if (item != null) {
					textWidth = Math.max(textWidth, centerPaint.measureText(item));
				}
			}
		}
		if (label != null) {
			textWidth += centerPaint.measureText(label) * 2;
		}
		int width = (int) textWidth + TEXT_SIZE * 2 + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		itemPaint.setTextSize(TEXT_SIZE * 0.8f);
		centerPaint.setTextSize(TEXT_SIZE);
		int count = adapter.getItemsCount();
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				if (!cyclic) {
					continue;
				}
				index = (index % count + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			Paint paint = i == 0 ? centerPaint : itemPaint;
			Paint.FontMetrics fm = paint.getFontMetrics();
			canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2, paint);
			if (i == 0 && label != null) {
				Paint.FontMetrics lfm = itemPaint.getFontMetrics();
				float labelX = centerX + paint.measureText(text) / 2 + itemPaint.measureText(label) / 2 + TEXT_SIZE / 4f;
				canvas.drawText(label, labelX, centerY - (lfm.ascent + lfm.descent) / 2, itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			int itemHeight = getItemHeight();
			// 向下拖过半行换到上一项，向上拖过半行换到下一项
			while (scrollOffset > itemHeight / 2f) {
				if (!step(-1)) {
					scrollOffset = 0;
					break;
				}
				scrollOffset -= itemHeight;
			}
			while (scrollOffset < -itemHeight / 2f) {
				if (!step(1)) {
					scrollOffset = 0;
					break;
				}
				scrollOffset += itemHeight;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/**
	 * 当前项前后移动 delta 项，不可循环且到头时返回 false
	 */
	private boolean step(int delta) {
		int count = adapter.getItemsCount();
		int next = currentItem + delta;
		if (next < 0 || next >= count) {
			if (!cyclic) {
				return false;
			}
			next = (next % count + count) % count;
		}
		currentItem = next;
		return true;
	}
}
