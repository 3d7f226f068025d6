// Stand-in for CircularMusicProgressBar: an ImageView showing its picture in a circle, with a border ring and a progress arc over it.
package info.abdolahi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularMusicProgressBar extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF ring = new RectF();
    private float value; // 0..100

    public CircularMusicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Border width and colours are fixed in this stub, unlike the library, which reads them
        // from its XML attributes.
        float width = 4 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(Color.argb(0x55, 0xff, 0xff, 0xff));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    // Progress in percent, drawn clockwise from the top.
    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public void setBorderProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = borderPaint.getStrokeWidth() / 2f;
        ring.set(half, half, getWidth() - half, getHeight() - half);
        float size = Math.min(ring.width(), ring.height());
        ring.inset((ring.width() - size) / 2f, (ring.height() - size) / 2f);
        clip.reset();
        clip.addCircle(ring.centerX(), ring.centerY(), size / 2f - half, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawOval(ring, borderPaint);
        canvas.drawArc(ring, -90f, 360f * value / 100f, false, progressPaint);
    }
}
