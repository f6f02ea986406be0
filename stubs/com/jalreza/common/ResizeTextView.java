// Stand-in for the mediation SDK's ResizeTextView: a TextView that shrinks its text size until
// the wrapped text fits into the view's width and height.
package com.jalreza.common;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

public class ResizeTextView extends TextView {
	private static final float MIN_TEXT_SIZE = 8;

	public ResizeTextView(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		fit();
	}

	private void fit() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (width <= 0 || height <= 0) return;
		CharSequence text = getText();
		TextPaint paint = new TextPaint(getPaint());
		float size = getTextSize();
		while (size > MIN_TEXT_SIZE) {
			paint.setTextSize(size);
			if (StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).build().getHeight() <= height) break;
			size--;
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
