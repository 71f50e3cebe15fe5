/*
 * Shows an icon beside a title and subtitle in a horizontal, vertically centred row. Initial
 * values come from XML attributes when the view is inflated from a layout, and from the setters at
 * run time. The setters come in pairs, one taking the value itself and one taking a resource id.
 */
package com.jalrivio.easy.clean.cache.view.result;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrivio.easy.clean.cache.R;

public class CleanResultHeadView extends LinearLayout {

    @BindView(R.id.clean_result_view_icon)
    ImageView ivIcon;
    @BindView(R.id.clean_result_view_title)
    TextView tvTitle;
    @BindView(R.id.clean_result_view_subtitle)
    TextView tvSubtitle;

    /**
     * Built from code there are no attributes, so the views keep whatever the inflated layout
     * gives them until a setter is called.
     */
    public CleanResultHeadView(Context context) {
        super(context);
        initView(context, null);
    }

    public CleanResultHeadView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
    }

    public CleanResultHeadView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context, attributeSet);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_clean_result_head, this, true);
        // Binding follows inflation so the three children exist; a missing id throws here.
        ButterKnife.bind(this, view);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.clean_result_view);
            if (typedArray != null) {
                // Attribute indexes within the clean_result_view styleable
                String title = typedArray.getString(2);
                String subtitle = typedArray.getString(1);
                Drawable icon = typedArray.getDrawable(0);

                // A missing attribute reads as null, and setText(null) leaves the text empty, so
                // XML without a title or subtitle clears any text the layout had.
                tvTitle.setText(title);
                tvSubtitle.setText(subtitle);

                // The icon is only replaced when one is given, so otherwise the layout's own image
                // stays.
                if (icon != null) ivIcon.setImageDrawable(icon);

                // Recycling hands the array back to the framework, so it must not be read after
                // this line.
                typedArray.recycle();
            }
        }
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * id must be a string resource id; TextView throws Resources.NotFoundException if it cannot be
     * resolved.
     */
    public void setTitle(int id) {
        tvTitle.setText(id);
    }

    public void setSubtitle(CharSequence subtitle) {
        tvSubtitle.setText(subtitle);
    }

    public void setSubtitle(int id) {
        tvSubtitle.setText(id);
    }

    public void setIcon(Drawable icon) {
        ivIcon.setImageDrawable(icon);
    }

    /**
     * id is a drawable resource id, which ImageView loads itself.
     */
    public void setIcon(int id) {
        ivIcon.setImageResource(id);
    }

}
