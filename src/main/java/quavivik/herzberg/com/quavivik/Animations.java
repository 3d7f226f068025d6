/*
 * Static helpers that build and start property animations on views and RecyclerView item holders:
 * bounces, 3D spins and flips, fades with slides, swings, wobbles and pop-ins. Each method creates
 * its animators, plays them together in an AnimatorSet when there is more than one, and starts
 * them right away, so callers only pick the view and often the duration in milliseconds. A few
 * variants return one of the started animators so the caller can attach listeners or cancel it. No
 * state is kept between calls, and each animation begins from fixed start values, so calling one
 * on a view already in motion restarts from those values.
 */
package quavivik.herzberg.com.quavivik;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import static android.view.View.ALPHA;
import static android.view.View.ROTATION;
import static android.view.View.ROTATION_X;
import static android.view.View.ROTATION_Y;
import static android.view.View.SCALE_X;
import static android.view.View.SCALE_Y;
import static android.view.View.TRANSLATION_X;
import static android.view.View.TRANSLATION_Y;

class Animations {

    //Bounce
    static ObjectAnimator bounce(View view, int duration){

        // The keyframes are spread evenly over the duration: up 30 px, back, up 15 px, back,
        // ending at the view's resting position.
        ObjectAnimator bounceAnim = ObjectAnimator.ofFloat(view, TRANSLATION_Y, 0f, -30.0f, 0f, -15.0f, 0f);

        bounceAnim.setDuration(duration);
        bounceAnim.start();

        // Returned after start(), so the caller can still add an end listener or cancel it.
        return bounceAnim;
    }

    //spinn in 3D
    static void spinX (View view, int duration, boolean repeat, int repeatCount){

        ObjectAnimator spinAnim = ObjectAnimator.ofFloat(view, ROTATION_X, 360f, 0f);

        spinAnim.setDuration(duration);

        // Repeat settings are applied only when repeat is true; otherwise the view rotates once
        // from 360° to 0°.
        if (repeat) {
            // repeatCount counts extra runs, so 2 gives three full turns.
            spinAnim.setRepeatMode(ValueAnimator.RESTART);
            spinAnim.setRepeatCount(repeatCount);
        }
        // Linear timing keeps repeated turns at a steady speed, with no slowdown between them.
        spinAnim.setInterpolator(new LinearInterpolator());
        spinAnim.start();
    }

    //flip in 3D
    static void flipIn(View view, int duration){

        AnimatorSet animatorSet = new AnimatorSet();

        // The view starts edge-on at 90°, overshoots to -15° and 15°, then settles flat, while
        // alpha climbs from 0.25 to fully opaque over the same keyframes.
        ObjectAnimator rotateYAnim = ObjectAnimator.ofFloat(view, ROTATION_Y, 90f, -15f, 15f, 0f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, ALPHA, 0.25f, 0.5f, 0.75f, 1);

        animatorSet.setDuration(duration);
        animatorSet.playTogether(rotateYAnim,alphaAnim);
        animatorSet.start();
    }

    //flip in 3D return animator
    static ObjectAnimator flipInWithAnimator(View view, int duration){

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator rotateYAnim = ObjectAnimator.ofFloat(view, ROTATION_Y, 90f, -15f, 15f, 0f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, ALPHA, 0.25f, 0.5f, 0.75f, 1);

        animatorSet.setDuration(duration);
        animatorSet.playTogether(rotateYAnim,alphaAnim);
        animatorSet.start();

        // Only the rotation animator is returned, not the set or the alpha animator; both were
        // started together.
        return rotateYAnim;
    }

    //fade in and slide up
    static void fadeInSlideUp(View view, int duration){

        // The slide begins 480 px minus the view's top below its resting place, e.g. a top of 80
        // starts 400 px lower; the top is read at call time, so a view not yet laid out has top 0
        // and starts 480 px lower.
        final int distance = (480 - view.getTop());

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, ALPHA, 0f, 1f);
        ObjectAnimator slideYAnimator = ObjectAnimator.ofFloat(view,TRANSLATION_Y,distance, 0f);

        animatorSet.setDuration(duration);
        animatorSet.playTogether(alphaAnimator, slideYAnimator);
        animatorSet.start();
    }

    //fade in and slide right
    static void fadeInSlideRight(View view, int duration){

            // A null view is skipped silently rather than causing an exception.
            if (view != null) {
                AnimatorSet animatorSet = new AnimatorSet();

                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, ALPHA, 0f, 1f);
                ObjectAnimator slideXAnimator = ObjectAnimator.ofFloat(view, TRANSLATION_X, 100f, 0f);

                animatorSet.setDuration(duration);
                animatorSet.playTogether(alphaAnimator, slideXAnimator);
                animatorSet.start();
            }
        }

    //fade in and slide right holder
    static void fadeInHolderFromRight(RecyclerView.ViewHolder holder, int duration){

        // Any failure, such as a null holder, is printed, and the item appears without animation.
        try {
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(holder.itemView, ALPHA, 0f, 1f);
            ObjectAnimator slideXAnimator = ObjectAnimator.ofFloat(holder.itemView, TRANSLATION_X, 100f, 0f);

            animatorSet.setDuration(duration);
            animatorSet.playTogether(alphaAnimator, slideXAnimator);
            animatorSet.start();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //swing
    static void swing(View view){

        // The pivot sits at the horizontal centre of the padded area and on the inner bottom edge;
        // the halving is integer division, so width 201 with padding 10 and 10 gives 181/2 = 90,
        // plus 10 = 100.
        float pivotX = (view.getWidth() - view.getPaddingLeft() -
                view.getPaddingRight()) / 2 + view.getPaddingLeft();
        float pivotY = view.getHeight() - view.getPaddingBottom();

        AnimatorSet animatorSet = new AnimatorSet();

        // Five identical keyframes hold the pivot fixed for the whole swing, so the X rotation
        // tips the view around its bottom centre.
        ObjectAnimator pivotXAnimator = ObjectAnimator.ofFloat(view, "pivotX", pivotX, pivotX,pivotX, pivotX, pivotX);
        ObjectAnimator pivotYAnimator = ObjectAnimator.ofFloat(view, "pivotY", pivotY, pivotY , pivotY , pivotY, pivotY);
        // The view swings from 55° to -30°, 15° and -15°, then rests at 0°, over a fixed 2500 ms.
        ObjectAnimator rotateXAnimator = ObjectAnimator.ofFloat(view, ROTATION_X, 55f, -30f, 15f, -15f, 0f);

        animatorSet.setDuration(2500);
        animatorSet.playTogether(pivotXAnimator, pivotYAnimator, rotateXAnimator);
        animatorSet.start();
    }

    //wobble with default animation duration
    static void wobble(View view){

        AnimatorSet animatorSet = new AnimatorSet();

        // Ten keyframes over 1000 ms: shrink to 90%, grow to 110% and hold there while the
        // rotation alternates ±3°, then return to normal size and 0°.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, SCALE_X, 1.0f, 0.9f, 0.9f, 1.1f, 1.1f,  1.1f ,1.1f, 1.1f,1.1f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, SCALE_Y, 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f);
        ObjectAnimator rotAnim = ObjectAnimator.ofFloat(view, ROTATION, 0, -3, -3, 3, -3, 3, -3,3,-3, 0);

        animatorSet.setDuration(1000);
        animatorSet.playTogether(scaleXAnim, scaleYAnim, rotAnim);

        animatorSet.start();
    }

    //wobble with variable animation duration
    static void wobbleWithDuration(View view, int duration){

        // Same keyframes as wobble, but with the caller's duration.
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, SCALE_X, 1.0f, 0.9f, 0.9f, 1.1f, 1.1f,  1.1f ,1.1f, 1.1f,1.1f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, SCALE_Y, 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f);
        ObjectAnimator rotAnim = ObjectAnimator.ofFloat(view, ROTATION, 0, -3, -3, 3, -3, 3, -3,3,-3, 0);

        animatorSet.setDuration(duration);
        animatorSet.playTogether(scaleXAnim, scaleYAnim, rotAnim);

        animatorSet.start();
    }

    //wobble with variable animation duration - return animator
    static ObjectAnimator wobbleWithAnimator(View view, int duration){

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, SCALE_X, 1.0f, 0.9f, 0.9f, 1.1f, 1.1f,  1.1f ,1.1f, 1.1f,1.1f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, SCALE_Y, 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f);
        ObjectAnimator rotAnim = ObjectAnimator.ofFloat(view, ROTATION, 0, -3, -3, 3, -3, 3, -3,3,-3, 0);

        animatorSet.setDuration(duration);
        animatorSet.playTogether(scaleXAnim, scaleYAnim, rotAnim);

        animatorSet.start();

        // Returns only the X-scale animator of the started set; the Y-scale and rotation animators
        // run alongside it.
        return scaleXAnim;
    }

    //pop in holder
    static void popInHolder(RecyclerView.ViewHolder holder){

        // No duration is set on this set, so each animator keeps its own 400 ms while the item
        // grows from 45% to full size and fades in.
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(holder.itemView, SCALE_Y, 0.45f, 1f);
        scaleYAnim.setDuration(400);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(holder.itemView, SCALE_X, 0.45f, 1f);
        scaleXAnim.setDuration(400);
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(holder.itemView, ALPHA, 0f, 1f);
        fadeAnim.setDuration(400);

        set.playTogether(scaleYAnim, scaleXAnim, fadeAnim);
        set.start();
    }

    //pop in
    static void popIn(View view, int duration){

        AnimatorSet set = new AnimatorSet();

        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, SCALE_Y, 0.45f, 1f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, SCALE_X, 0.45f, 1f);
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, ALPHA, 0f, 1f);

        // Here the duration set on the AnimatorSet replaces the durations of all three animators.
        set.setDuration(duration);
        set.playTogether(scaleYAnim, scaleXAnim, fadeAnim);
        set.start();
    }
}
