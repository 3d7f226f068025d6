// Stand-in for MPAndroidChart v2's Chart: a view that keeps its data and selection (no renderer; it draws only the no-data text).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends IDataSet>> extends View {
    private final Legend legend = new Legend();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private T data;
    private String noDataText = "";
    private Highlight[] highlighted;
    private OnChartValueSelectedListener selectionListener;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /**
     * Ignored, where MPAndroidChart draws the description text in a corner of the chart.
     */
    public void setDescription(String description) {
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }

    // Selects the entry at xIndex of the given data set and tells the listener, as a tap on it would.
    public void highlightValue(int xIndex, int dataSetIndex) {
        IDataSet set = data == null ? null : data.getDataSetByIndex(dataSetIndex);
        Entry e = set == null ? null : set.getEntryForXIndex(xIndex);
        if (e == null) {
            highlightValues(null);
            if (selectionListener != null) selectionListener.onNothingSelected();
        } else {
            Highlight h = new Highlight(xIndex);
            highlightValues(new Highlight[]{h});
            if (selectionListener != null) selectionListener.onValueSelected(e, dataSetIndex, h);
        }
    }

    /**
     * Does nothing, so data appears at once; MPAndroidChart animates both axes over the given
     * times.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
    }
}
