/*
 * Fits the text to its box by trying sizes downward from the size set at construction, one pixel
 * at a time. It stops at the first size whose StaticLayout fits both the line limit and the inner
 * height. Each text change requests a layout, so onLayout reruns the search.
 */
package com.RenneNo.BestWidgetsapps.customComponents;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A TextView that shrinks its text size from the one it was given until its text fits its box. */
public class AutoResizeTextView extends TextView {
	private static final float MIN_TEXT_SIZE = 8;
	/**
	 * The search always starts from this size, so the text never grows above it.
	 */
	private final float maxTextSize;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (width <= 0 || height <= 0)
			return;
		// A negative value from getMaxLines is treated as having no line limit.
		int maxLines = getMaxLines() < 0 ? Integer.MAX_VALUE : getMaxLines();
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		// The search stops at MIN_TEXT_SIZE even when nothing fits. With maxTextSize 20 and no
		// fit, sizes 20 down to 9 are tried, the loop ends at 8, and 8 is applied.
		for (; size > MIN_TEXT_SIZE; size--) {
			paint.setTextSize(size);
			StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
					getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
			if (layout.getLineCount() <= maxLines && layout.getHeight() <= height)
				break;
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
