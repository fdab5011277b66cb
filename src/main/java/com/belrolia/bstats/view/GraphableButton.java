package com.belrolia.bstats.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import com.belrolia.bstats.R;

/**
 * Button that draws one horizontal bar per value, each as long as values[i] / max of the width.
 * The bars share the height equally, top to bottom.
 */
public class GraphableButton extends Button {
	private double[] mValues;
	private double mMax;
	private Paint mPaint = new Paint();

	public GraphableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(context.getResources().getColor(R.color.graph_fill_color));
	}

	public void setValues(double[] values, double max) {
		mValues = values;
		mMax = max;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mValues == null || mValues.length == 0 || mMax <= 0) {
			return;
		}

		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = getWidth() - left - getPaddingRight();
		float barHeight = (float) (getHeight() - top - getPaddingBottom()) / mValues.length;
		for (int i = 0; i < mValues.length; i++) {
			double ratio = Math.max(0, Math.min(1, mValues[i] / mMax));
			canvas.drawRect(left, top + i * barHeight, (float) (left + width * ratio),
					top + (i + 1) * barHeight, mPaint);
		}
	}
}
