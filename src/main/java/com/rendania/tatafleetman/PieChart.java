/*
 * Draws setData's entries as a pie, with slices following one another clockwise from the top.
 * setData replaces the list and invalidates, so the next onDraw shows it.
 */
package com.rendania.tatafleetman;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends View {

	List<TitleValueColorEntity> data = new ArrayList<TitleValueColorEntity>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<TitleValueColorEntity> data) {
		this.data = data;
		invalidate();
	}

	// one slice per entry, sized by its share of the total, in its colour
	@Override
	protected void onDraw(Canvas canvas) {
		float total = 0;
		for (TitleValueColorEntity entry : data) {
			total += entry.value;
		}
		// An empty list or a zero total draws nothing, which avoids dividing by zero.
		if (total <= 0) {
			return;
		}
		// The pie fills the largest centred square: a 400 by 300 view gets the oval from 50,0 to
		// 350,300.
		float size = Math.min(getWidth(), getHeight());
		RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2,
				(getWidth() + size) / 2, (getHeight() + size) / 2);
		// drawArc measures angles from three o'clock, so -90 starts at the top.
		float start = -90;
		for (TitleValueColorEntity entry : data) {
			// Values 1, 2, 2 and 1 give sweeps of 60, 120, 120 and 60 degrees.
			float sweep = 360 * entry.value / total;
			paint.setColor(entry.color);
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
	}
}
