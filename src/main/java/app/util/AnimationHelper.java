/*
 * Plays two view animations: a keyframed shake that scales and rotates a view at the same time,
 * and a count-up that rewrites a TextView's text on each frame. The count-up animates no property.
 * Its ValueAnimator gets the TextView itself as its only value, and CountEvaluator writes the text
 * as a side effect.
 */
package app.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;

public class AnimationHelper {
    /**
     * 播放抖动缩放效果
     */
    public static void playShakeScale(View view, float scaleSmall, float scaleLarge, float angle, long duration) {
        // A null view returns at once and no animation starts.
        if (view == null) {
            return;
        }
        // Both scale axes follow one curve: 1 at the start, scaleSmall at 25%, scaleLarge from 50%
        // to 75%, then 1 at the end, so the view finishes at its normal size.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0.0f, 1.0f),
                Keyframe.ofFloat(0.25f, scaleSmall),
                Keyframe.ofFloat(0.5f, scaleLarge),
                Keyframe.ofFloat(0.75f, scaleLarge),
                Keyframe.ofFloat(1.0f, 1.0f)
        );
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0.0f, 1.0f),
                Keyframe.ofFloat(0.25f, scaleSmall),
                Keyframe.ofFloat(0.5f, scaleLarge),
                Keyframe.ofFloat(0.75f, scaleLarge),
                Keyframe.ofFloat(1.0f, 1.0f)
        );
        // Rotation swings between -angle and +angle every 10% of the duration, nine swings in all,
        // and is back at 0 at the end.
        PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0.0f, 0.0f),
                Keyframe.ofFloat(0.10f, -angle),
                Keyframe.ofFloat(0.20f, angle),
                Keyframe.ofFloat(0.30f, -angle),
                Keyframe.ofFloat(0.40f, angle),
                Keyframe.ofFloat(0.50f, -angle),
                Keyframe.ofFloat(0.60f, angle),
                Keyframe.ofFloat(0.70f, -angle),
                Keyframe.ofFloat(0.80f, angle),
                Keyframe.ofFloat(0.90f, -angle),
                Keyframe.ofFloat(1.00f, 0.0f)

        );
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotate);
        animator.setDuration(duration);
        animator.start();
    }

    public static void animateCountUp(TextView view, double B, double k){
        // When given a single value, ValueAnimator treats it as the end value, so evaluate
        // receives the TextView as endValue. The count starts 1000 ms after start() and runs for
        // 800 ms.
        final ValueAnimator valueAnimator = ValueAnimator.ofObject(new CountEvaluator(B,k),  view);
        valueAnimator.setDuration(800);
        valueAnimator.setStartDelay(1000);
        valueAnimator.start();
    }

    /**
     * Shows k * fraction + B, rounded to a whole number, with a leading plus sign. For B = 100 and
     * k = 50, fraction 0.5 shows "+125" and fraction 1 shows "+150", so k is the total rise over
     * the run.
     */
    public static class CountEvaluator implements TypeEvaluator {
        public double k = 0;   // y=kx+b
        public double B = 0;   // y=kx+b

        public CountEvaluator(double b, double k) {
            this.k = k;
            this.B = b;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            ((TextView) endValue).setText("+" + new DecimalFormat("#0").format(k * fraction + B));
            return startValue;
        }
    }
}
