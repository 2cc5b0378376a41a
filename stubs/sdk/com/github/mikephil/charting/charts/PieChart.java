// Stand-in for MPAndroidChart 2.x PieChart: a view that draws one slice per entry, in proportion to
// its value, with its label and value, a hole with the centre text, and the description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import java.util.List;

/**
 * Handles no touch here, where MPAndroidChart's PieChart by default rotates on drag and highlights
 * a tapped slice.
 */
public class PieChart extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private String description = "";
    private String centerText = "";

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics()));
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
        invalidate();
    }

    // The slices are drawn whole at once: the stand-in does not animate.
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) * 0.4f;
        textPaint.setColor(Color.BLACK);
        if (data == null) {
            canvas.drawText("No chart data available.", cx, cy, textPaint);
        } else {
            List<Entry> entries = data.getDataSet().getYVals();
            int[] colors = data.getDataSet().getColors();
            float sum = 0;
            for (Entry entry : entries) {
                sum += entry.getVal();
            }
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            float angle = 270;
            for (int j = 0; j < entries.size(); j++) {
                float sweep = 360 * entries.get(j).getVal() / sum;
                slicePaint.setColor(colors[j % colors.length]);
                canvas.drawArc(oval, angle, sweep, true, slicePaint);
                double middle = Math.toRadians(angle + sweep / 2);
                float x = cx + (float) Math.cos(middle) * radius * 0.75f;
                float y = cy + (float) Math.sin(middle) * radius * 0.75f;
                canvas.drawText(String.valueOf(entries.get(j).getVal()), x, y, textPaint);
                if (j < data.getXVals().size()) {
                    canvas.drawText(data.getXVals().get(j), x, y + textPaint.getTextSize(), textPaint);
                }
                angle += sweep;
            }
            slicePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * 0.5f, slicePaint);
            canvas.drawText(centerText, cx, cy, textPaint);
        }
        // No legend is drawn here, where MPAndroidChart's PieChart shows one by default with a
        // coloured key for each label.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, getWidth() - 10, getHeight() - 10, textPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }
}
