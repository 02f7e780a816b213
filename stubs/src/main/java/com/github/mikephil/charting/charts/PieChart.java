// Stand-in for MPAndroidChart's PieChart (the library is not served by any registry): a View
// drawing one slice per entry, starting at the top and going clockwise, each with its value
// text, a hole of the hole colour in the middle, the legend and the description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {

    private PieData data;
    private int holeColor = Color.WHITE;
    private Description description = new Description();
    private Legend legend = new Legend();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setHoleColor(int holeColor) {
        this.holeColor = holeColor;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(13 * dp);
        if (data == null) {
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        List<PieEntry> entries = dataSet.getEntries();
        List<Integer> colors = dataSet.getColors();

        // the pie fills the square left above the legend row
        float legendSize = 12 * dp;
        float radius = Math.min(getWidth(), getHeight() - 2 * legendSize) / 2f;
        float cx = getWidth() / 2f;
        float cy = (getHeight() - 2 * legendSize) / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        float total = 0;
        for (PieEntry entry : entries) {
            total += entry.getValue();
        }
        float angle = 270;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = total == 0 ? 0 : entries.get(i).getValue() / total * 360f;
            paint.setColor(colors.get(i % colors.size()));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }

        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, radius * 0.5f, paint);

        // value texts halfway between the hole and the rim
        angle = 270;
        for (PieEntry entry : entries) {
            float sweep = total == 0 ? 0 : entry.getValue() / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2);
            canvas.drawText(dataSet.getValueFormatter().getFormattedValue(entry.getValue()),
                    cx + (float) Math.cos(middle) * radius * 0.75f,
                    cy + (float) Math.sin(middle) * radius * 0.75f + textPaint.getTextSize() / 3, textPaint);
            angle += sweep;
        }

        for (int i = 0; i < entries.size(); i++) {
            paint.setColor(colors.get(i % colors.size()));
            float left, top;
            if (legend.getOrientation() == Legend.LegendOrientation.HORIZONTAL) {
                left = legendSize / 2 + i * legendSize * 1.5f;
                top = getHeight() - legendSize * 1.5f;
            } else {
                left = legendSize / 2;
                top = getHeight() - legendSize * 1.5f * (entries.size() - i);
            }
            canvas.drawRect(left, top, left + legendSize, top + legendSize, paint);
        }

        if (description.isEnabled()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setTextSize(8 * dp);
            canvas.drawText(description.getText(), getWidth() - 5 * dp, getHeight() - 5 * dp, textPaint);
        }
    }
}
