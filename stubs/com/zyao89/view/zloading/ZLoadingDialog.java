// Stand-in for the ZLoading library (com.zyao89.view.zloading), which Maven Central does not serve.
package com.zyao89.view.zloading;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A loading dialog: a spinner in the loading colour above a hint text, on a panel of the dialog
 * background colour. One spinner turn takes the duration time, in seconds.
 */
public class ZLoadingDialog {
    private final Context context;
    private Z_TYPE type = Z_TYPE.DOUBLE_CIRCLE;
    private int loadingColor = Color.BLACK;
    private String hintText;
    private float hintTextSize = 14f;
    private int hintTextColor = Color.BLACK;
    private double durationTime = 1;
    private int backgroundColor = Color.WHITE;
    private Dialog dialog;

    public ZLoadingDialog(Context context) {
        this.context = context;
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        this.type = type;
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        loadingColor = color;
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        hintText = text;
        return this;
    }

    /** Size in sp. */
    public ZLoadingDialog setHintTextSize(float size) {
        hintTextSize = size;
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        hintTextColor = color;
        return this;
    }

    public ZLoadingDialog setDurationTime(double seconds) {
        durationTime = seconds;
        return this;
    }

    public ZLoadingDialog setDialogBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public Dialog show() {
        dismiss();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(backgroundColor);
        int padding = (int) (20 * density);
        panel.setPadding(padding, padding, padding, padding);
        int size = (int) (48 * density);
        panel.addView(new SpinnerView(context, type, loadingColor, (long) (durationTime * 1000)),
                new LinearLayout.LayoutParams(size, size));
        if (hintText != null) {
            TextView hint = new TextView(context);
            hint.setText(hintText);
            hint.setTextSize(hintTextSize);
            hint.setTextColor(hintTextColor);
            hint.setPadding(0, padding / 2, 0, 0);
            panel.addView(hint);
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /** Draws the spinner of a Z_TYPE; it turns while it is attached to a window. */
    private static final class SpinnerView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
        private final Z_TYPE type;
        private float angle;

        SpinnerView(Context context, Z_TYPE type, int color, long duration) {
            super(context);
            this.type = type;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color);
            animator.setDuration(Math.max(duration, 1));
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                angle = (float) a.getAnimatedValue();
                invalidate();
            });
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            animator.start();
        }

        @Override
        protected void onDetachedFromWindow() {
            animator.cancel();
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float stroke = getWidth() / 12f;
            paint.setStrokeWidth(stroke);
            oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
            // This stub draws plain rotating stroked arcs, not the animated shapes that the
            // ZLoading library's builders draw for each Z_TYPE.
            canvas.drawArc(oval, angle, 270, false, paint);
            if (type == Z_TYPE.DOUBLE_CIRCLE) {
                oval.inset(stroke * 2, stroke * 2);
                canvas.drawArc(oval, -angle, 270, false, paint);
            }
        }
    }
}
