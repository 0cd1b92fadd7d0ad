package com.selvalia.ohms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end. Tapping the button empties the box.
 */
public class ClearableEditText extends EditText {
	
	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable clearButton = getCompoundDrawables()[2];
		// The button takes the right end of the box, inside its padding.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - clearButton.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
