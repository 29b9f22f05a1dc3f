package com.pelrivan.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Launch splash: fills with its background colour and draws the icon tinted in the icon colour,
 * growing over the set duration. When the animation ends it removes itself from its parent if
 * setRemoveFromParentOnEnd(true) was called.
 */
public class SplashView extends View {

    private long duration = 500L;
    private int iconColor;
    private Drawable icon;
    private boolean removeFromParentOnEnd = false;
    private float progress = 0f;
    private ValueAnimator animator;

    public SplashView(Context context) {
        super(context);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setIconResource(int resId) {
        icon = getResources().getDrawable(resId).mutate();
    }

    public void setRemoveFromParentOnEnd(boolean removeFromParentOnEnd) {
        this.removeFromParentOnEnd = removeFromParentOnEnd;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A null animator means it was cancelled on detach, when removal is under way.
                if (animator != null && removeFromParentOnEnd && getParent() != null) {
                    animator = null;
                    ((ViewGroup) getParent()).removeView(SplashView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (icon != null) {
            // The icon starts at a quarter of the shorter side and grows to half of it.
            int size = (int) (Math.min(getWidth(), getHeight()) * (0.25f + 0.25f * progress));
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            icon.setBounds(left, top, left + size, top + size);
            icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            icon.draw(canvas);
        }
    }
}
