/*
 * A text badge that sizes itself to its text and paints a red rounded background when the text is
 * non-empty. setText and setLayoutParams each store their input and then call Invalid. Invalid
 * measures the text and re-applies AbsoluteLayout params through the superclass, using the
 * position saved in mLeft and mTop.
 */
package com.lorvelin.mobile_windows;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
	private int mLeft;
	private int mTop;
	private final int BADGE_TEXT_SIZE = 14;
	
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;    
		// Rounds to the nearest pixel: 7dp at density 2.0 gives (int)(14 + 0.5) = 14.
		return (int)(dpValue * scale + 0.5f);
	}
	
	public void Invalid()
	{
		String szWord = getText().toString();		
		Paint pFont = new Paint();        
	    Rect rect = new Rect(); 		
		// The text is measured at 14 raw pixels, and the resulting width is then passed through
		// dip2px as a dp value.
		pFont.setTextSize(BADGE_TEXT_SIZE);
		pFont.getTextBounds(szWord, 0, szWord.length(), rect);
		
		int iHeight = 0;
	    if (szWord.length() > 0)
	    {	    	
	    	iHeight = dip2px(7.0f);
    	    RoundRectShape rr = new RoundRectShape(new float[]{iHeight,iHeight,iHeight,iHeight, 
    	    		iHeight,iHeight,iHeight,iHeight}, null, null);  
    	    ShapeDrawable bgDrawable = new ShapeDrawable(rr);
    		bgDrawable.getPaint().setColor(0xffff0000);	        
    	    setBackgroundDrawable(bgDrawable);
	    }
	    else
	    {
	    	setBackgroundColor(0xffffff);
	    }
	    
	    // Goes to super so this class's setLayoutParams, which calls Invalid, is not entered
	    // again. Width is the scaled text width plus 14dp, and height is 16dp.
	    super.setLayoutParams(new AbsoluteLayout.LayoutParams(dip2px(rect.width()) + dip2px(BADGE_TEXT_SIZE),
				dip2px(BADGE_TEXT_SIZE + 2), mLeft,	mTop));
	}
	
	public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
		// Requires AbsoluteLayout.LayoutParams; the cast fails for any other kind.
		mLeft = ((AbsoluteLayout.LayoutParams)layoutParams).x;
		mTop = ((AbsoluteLayout.LayoutParams)layoutParams).y;
		Invalid();
	}
	
	public void setText(String szWord)
	{
		super.setText(szWord);
		Invalid();		
	}
	
	public BadgeView(Context context) {
		super(context);		
		setTextColor(0xffffffff);
		setGravity(Gravity.CENTER);
		this.setIncludeFontPadding(false);
		this.setTextSize(BADGE_TEXT_SIZE);		
	}	
}
