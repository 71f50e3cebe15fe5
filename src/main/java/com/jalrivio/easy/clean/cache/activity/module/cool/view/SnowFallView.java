/*
 * A frame layout that drops short-lived falling views over the top part of the screen. init caches
 * a 60 dp flake size and the screen size. addSnowflakes creates fifteen views on each call. Up to
 * five of them show items from the given list and the rest show a snowflake drawable. Each view
 * gets a random scale and a random start point. The views are then shuffled and handed to
 * startFall with staggered delays, so each fades in, drops and rotates, then fades out.
 */
package com.jalrivio.easy.clean.cache.activity.module.cool.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.common.util.DisplayUtils;
import com.jalrivio.easy.clean.cache.helper.RandomUtil;
import com.jalrivio.easy.clean.cache.model.CleanModel;
import com.jalrivio.easy.clean.cache.view.CleanModelImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SnowFallView extends FrameLayout {
    private Context context;
    private int screenWidth;
    private int screenHeight;
    private int flakeWidth;
    private int flakeHeight;
    public SnowFallView(Context context) {
        super(context);
        init(context);
    }

    public SnowFallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SnowFallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Screen size is read once here, so the fall distance and placement do not follow later size
     * changes.
     */
    private void init(Context context) {
        this.context = context;
        flakeWidth = DisplayUtils.dp2px(context, 60);
        flakeHeight = DisplayUtils.dp2px(context, 60);
        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);
    }

    /**
     * Views are added and never removed, so repeated calls pile up invisible children. A null list
     * or one shorter than five just means more plain snowflakes.
     */
    public void addSnowflakes(List<CleanModel> list) {
        List<View> flakeViews = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            CleanModelImageView flakeView = new CleanModelImageView(context);
            // the first few flakes show the cleaned items instead of a snowflake
            if(list != null && i < list.size() && i < 5) {
                flakeView.setShapeType(0);
                flakeView.setCleanModel(list.get(i));
            } else {
                flakeView.setImageResource(R.drawable.ic_snow);
            }
            addView(flakeView, new LayoutParams(flakeWidth, flakeHeight));
            // Scale falls in the range 0.8 to 1.0, so flakes shrink slightly but never grow.
            float scale = (float) (0.8 + Math.random() * 0.2);
            flakeView.setScaleX(scale);
            flakeView.setScaleY(scale);
            flakeView.setAlpha(0f);
            // x stays within 0 to screenWidth minus flakeWidth, so a flake never starts past the
            // right edge. y stays in the top 45% of the screen.
            float x = (float) (Math.random() * (screenWidth - flakeWidth));
            float y = (float) (screenHeight * (Math.random() * 0.45f));
            flakeView.setX(x);
            flakeView.setY(y);
            flakeViews.add(flakeView);
        }
        // Shuffling mixes the list-item views among the snowflakes, so they do not all fall first.
        // Delays step by 180 ms, and the fifteenth view starts at 14 × 180 = 2520 ms.
        Collections.shuffle(flakeViews);
        for (int i = 0; i < flakeViews.size(); i++) {
            View flakeView = flakeViews.get(i);
            long delay = i * 180;
            startFall(flakeView, delay);
        }
    }

    /**
     * Each flake moves down 30% of the screen height over 1300 ms. Its alpha runs 0→1→1→0, so it
     * is fully visible for the middle part of the fall.
     */
    private void startFall(View flakeView, long delay) {
        float originY = flakeView.getY();
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(flakeView, "y",
                originY, originY + screenHeight * 0.3f);

        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(flakeView, "alpha", 0f, 1f, 1f, 0f);

        float rotation = 360f;
        // The start angle lies between 330 and 390 degrees. The turn adds or subtracts 30 to 60
        // degrees, with the direction picked by RandomUtil.checkRate(50). For example, with both
        // random values at 0.5 and a right turn, the flake goes from 360 to 405.
        float angel = (float) (60 * Math.random() - 30) + rotation;
        boolean rightRotation = RandomUtil.checkRate(50);
        float targetRotation = angel + (float) ((rightRotation ? 1 : -1) * (30 + 30 * Math.random()));
        ObjectAnimator animatorRoate = ObjectAnimator.ofFloat(flakeView, "rotation", angel, targetRotation);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setStartDelay(delay);
        set.playTogether(animatorY, animatorAlpha, animatorRoate);
        set.start();
    }


}
