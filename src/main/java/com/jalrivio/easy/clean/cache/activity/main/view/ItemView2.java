/*
 * A single-layout row configured from XML attributes with a title, icon, subtitle and optional
 * action text. When the action text is absent, an arrow is shown in its place. After the
 * attributes are read, init always applies setActionTheme, which colors the action button and
 * subtitle. All three constructors reach init through the three-argument one.
 */
package com.jalrivio.easy.clean.cache.activity.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;

public class ItemView2 extends ConstraintLayout {

    @BindView(R.id.main_item_icon)
    public ImageView ivIcon;
    @BindView(R.id.main_item_corner_mark)
    public ImageView ivCornerMark;
    @BindView(R.id.main_item_title)
    public TextView tvTitle;
    @BindView(R.id.main_item_subtitle)
    public TextView tvSubtitle;
    @BindView(R.id.main_item_action)
    public TextView tvAction;
    @BindView(R.id.main_item_arrow)
    public ImageView ivArrow;


    /**
     * Both stay 0 when no attributes are given, so init still applies the non-1 theme styling.
     */
    private int actionMode = 0;
    private int actionTheme = 0;

    public ItemView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ItemView2(Context context) {
        this(context, null);
    }

    public ItemView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_main_item_2, this, true);
        ButterKnife.bind(this, root);

        if (attrs != null) {
            // Indices are positions in the main_item_view styleable array and must follow its
            // declared order.
            TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.main_item_view);
            if (attrArray != null) {
                String title = attrArray.getString(6);
                Drawable iconDrawable = attrArray.getDrawable(3);
                String subTitle = attrArray.getString(5);
                String action = attrArray.getString(0);

                // getInt falls back to 0 for an unset attribute, giving the same theme as having
                // no attributes.
                actionTheme = attrArray.getInt(1, 0);
                actionMode = attrArray.getInt(2, 0);


                tvTitle.setText(title);
                ivIcon.setImageDrawable(iconDrawable);
                tvSubtitle.setText(subTitle);
                // The action text and the arrow are kept mutually exclusive: null or "" shows only
                // the arrow, and any other text shows only the button.
                if (TextUtils.isEmpty(action)) {
                    tvAction.setVisibility(GONE);
                    ivArrow.setVisibility(VISIBLE);
                } else {
                    tvAction.setText(action);
                    tvAction.setVisibility(VISIBLE);
                    ivArrow.setVisibility(GONE);
                }

                attrArray.recycle();
            }
        }
        // Called outside the attrs check, so a view built in code with no attributes still gets
        // theme-0 colors.
        setActionTheme(actionTheme);
    }

    /**
     * Unlike ItemView, there is only one title view to update here.
     */
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }


    public void setSubtitle(CharSequence subTitle) {
        tvSubtitle.setText(subTitle);
    }

    /**
     * Theme 1 gives the action the bg_ff5e2f_radius6 background with colorWhite text and the
     * subtitle #FF5C00. Any other value gives bg_e9f1ff_radius6, color_2979ff and #AEAFAF. The
     * corner mark is hidden in both branches.
     */
    public void setActionTheme(int actionTheme) {
        this.actionTheme = actionTheme;
        if (actionTheme == 1) {
            tvAction.setBackgroundResource(R.drawable.bg_ff5e2f_radius6);
            tvAction.setTextColor(getContext().getResources().getColor(R.color.colorWhite));
            ivCornerMark.setVisibility(GONE);
            tvSubtitle.setTextColor(Color.parseColor("#FF5C00"));
        } else {
            tvAction.setBackgroundResource(R.drawable.bg_e9f1ff_radius6);
            tvAction.setTextColor(getContext().getResources().getColor(R.color.color_2979ff));
            ivCornerMark.setVisibility(GONE);
            tvSubtitle.setTextColor(Color.parseColor("#AEAFAF"));
        }
    }
}
