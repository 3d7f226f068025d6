// Stand-in for MaterialShowcaseView: a plain tutorial overlay over the activity, a mask with a clear circle round the target, the step's text and a dismiss text.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView contentView;
    private final TextView dismissView;
    private View target;
    private int shapePadding;
    private int maskColour = Color.argb(0xdd, 0, 0, 0);
    private boolean dismissOnTouch;
    private IShowcaseListener listener;

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        // The clear circle needs its own layer to punch through the mask.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        float density = getResources().getDisplayMetrics().density;
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * density);
        texts.setPadding(pad, pad, pad, pad);
        contentView = new TextView(context);
        contentView.setTextSize(18);
        contentView.setTextColor(Color.WHITE);
        dismissView = new TextView(context);
        dismissView.setTextSize(16);
        dismissView.setPadding(0, pad, 0, 0);
        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        texts.addView(contentView);
        texts.addView(dismissView);
        // The text block is always centred vertically, unlike the library, which places it above
        // or below the target.
        addView(texts, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(maskColour);
        if (target != null && target.getWidth() > 0) {
            int[] targetPos = new int[2];
            int[] ownPos = new int[2];
            target.getLocationInWindow(targetPos);
            getLocationInWindow(ownPos);
            float cx = targetPos[0] - ownPos[0] + target.getWidth() / 2f;
            float cy = targetPos[1] - ownPos[1] + target.getHeight() / 2f;
            canvas.drawCircle(cx, cy, Math.max(target.getWidth(), target.getHeight()) / 2f + shapePadding, clearPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The overlay takes every touch; with dismiss-on-touch a tap anywhere closes it.
        if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
            // Closes at once with no fade-out, unlike the library, which animates dismissal by
            // default.
            hide();
        }
        return true;
    }

    // Removes the overlay and tells the listener, once.
    public void hide() {
        if (!(getParent() instanceof ViewGroup)) return;
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) listener.onShowcaseDismissed(this);
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            this.activity = activity;
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setShapePadding(int padding) {
            showcaseView.shapePadding = padding;
            return this;
        }

        public Builder setContentTextColor(int colour) {
            showcaseView.contentView.setTextColor(colour);
            return this;
        }

        public Builder setMaskColour(int colour) {
            showcaseView.maskColour = colour;
            return this;
        }

        public Builder setDismissTextColor(int colour) {
            showcaseView.dismissView.setTextColor(colour);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setListener(IShowcaseListener listener) {
            showcaseView.listener = listener;
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            showcaseView.dismissView.setText(text);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentView.setText(text);
            return this;
        }

        // Adds the overlay on top of the activity's window and tells the listener.
        public MaterialShowcaseView show() {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(showcaseView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The overlay appears at once, with no start delay or fade-in as the library offers.
            if (showcaseView.listener != null) showcaseView.listener.onShowcaseDisplayed(showcaseView);
            return showcaseView;
        }
    }
}
