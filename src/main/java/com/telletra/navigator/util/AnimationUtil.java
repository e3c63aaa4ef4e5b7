package com.telletra.navigator.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.telletra.navigator.data.Format;

import java.util.Date;

/**
 * The little animations of the facts and benefits screens. Each one ends with the final value
 * shown, so a screen read at any time after the animation shows the real data.
 */
public class AnimationUtil {

    private static final long DURATION = 800;

    /**
     * A benefit bar grows from the bottom, then its text fades in, after delay ms.
     */
    public static void doBenefitsAnimation(Context context, final View logo, final View text, long animTime, long delay) {
        ScaleAnimation grow = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
        grow.setDuration(animTime);
        grow.setStartOffset(delay);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(animTime);
        fade.setStartOffset(delay + animTime);
        logo.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        logo.startAnimation(grow);
        text.startAnimation(fade);
    }

    /**
     * Types the text in, one character after the other.
     */
    public static void animateStringTyping(final TextView view, final String text) {
        if (text == null) {
            view.setText(null);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, text.length());
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setText(text.substring(0, (Integer) animation.getAnimatedValue()));
            }
        });
        view.setText(text);
        animator.start();
    }

    /**
     * Counts up from 0 to value, formatted with grouping.
     */
    public static void animateNumberCountUp(final TextView view, final long value) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long shown = (long) (value * (Float) animation.getAnimatedValue());
                view.setText(Format.NUM_FORMAT.format(shown));
            }
        });
        view.setText(Format.NUM_FORMAT.format(value));
        animator.start();
    }

    /**
     * Shows the (invisible) children of the layout one after the other.
     */
    public static void animateShowChildrenInLayout(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(DURATION / 4);
            fade.setStartOffset(i * DURATION / 8);
            child.setVisibility(View.VISIBLE);
            child.startAnimation(fade);
        }
    }

    /**
     * Runs the shown date from "from" back to "to" and ends on "to".
     */
    public static void animateDate(final TextView view, final Date from, final Date to) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                long time = from.getTime() + (long) ((to.getTime() - from.getTime()) * f);
                view.setText(Format.DATE_FORMAT_MONTH.format(new Date(time)));
            }
        });
        view.setText(Format.DATE_FORMAT_MONTH.format(to));
        animator.start();
    }
}
