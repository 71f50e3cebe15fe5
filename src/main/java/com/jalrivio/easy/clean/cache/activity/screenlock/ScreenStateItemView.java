package com.jalrivio.easy.clean.cache.activity.screenlock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;

public class ScreenStateItemView extends LinearLayout {

    @BindView(R.id.screen_item_bg_view)
    public LinearLayout bgView;
    @BindView(R.id.screen_item_icon)
    public ImageView ivIcon;
    @BindView(R.id.screen_item_title)
    public TextView tvTitle;
    @BindView(R.id.screen_item_desc)
    public TextView tvDesc;

    public ScreenStateItemView(Context context) {
        this(context, null);
    }

    public ScreenStateItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenStateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);

        View view = LayoutInflater.from(context).inflate(R.layout.view_screen_state_item, this, true);
        ButterKnife.bind(this, view);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.screen_item_view);
            if (typedArray != null) {
                // 0: 图标, 1: 标题
                Drawable drawable = typedArray.getDrawable(0);
                String title = typedArray.getString(1);
                tvTitle.setText(title);
                ivIcon.setImageDrawable(drawable);
                typedArray.recycle();
            }
        }
    }

    // 1: 高亮背景, 其他: 暗色背景
    public void setBackgroundTheme(int state) {
        if(state == 1){
            bgView.setBackgroundResource(R.drawable.bg_screen_item_light);
        }else{
            bgView.setBackgroundResource(R.drawable.bg_screen_item_dark);
        }
    }

    public void setDesc(CharSequence desc) {
        setDescSize(desc, 11);
    }

    public void setDescSize(CharSequence desc, int spSize) {
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize);
        tvDesc.setText(desc);
    }


}
