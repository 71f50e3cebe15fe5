/*
 * A row view that inflates its own layout into itself, binds the icon, title and message children,
 * and reads a default icon, a message icon and a title from XML attributes. The three constructors
 * all funnel into the three-argument one, which calls init. The two drawables read in init are
 * kept as fields so that setMessage can later swap the icon between them, depending on whether a
 * message is shown.
 */
package com.jalrivio.easy.clean.cache.activity.main.view;

import android.content.Context;
import android.content.res.TypedArray;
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

public class ItemHorizonView extends ConstraintLayout {

    @BindView(R.id.main_item_icon)
    public ImageView ivIcon;
    @BindView(R.id.main_item_title)
    public TextView tvTitle;
    @BindView(R.id.main_item_message)
    public TextView tvMessage;

    /**
     * Both drawables are filled only in init and only when XML attributes are present; otherwise
     * they stay null and setMessage clears the icon image.
     */
    private Drawable defaultIcon;
    private Drawable messageIcon;

    public ItemHorizonView(Context context) {
        this(context, null);
    }

    public ItemHorizonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemHorizonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the layout's views become children of this view; binding must
        // follow, because the annotated fields are null until ButterKnife assigns them.
        View root = LayoutInflater.from(context).inflate(R.layout.view_main_item_horizon, this, true);
        ButterKnife.bind(this, root);

        if (attrs != null) {
            TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.main_item_horizon_view);
            if (attrArray != null) {
                // Indices are positions in the main_item_horizon_view styleable array, so they
                // must follow its declared order; getDrawable returns null for an attribute that
                // was not set.
                defaultIcon = attrArray.getDrawable(0);
                messageIcon = attrArray.getDrawable(3);
                String title = attrArray.getString(2);
                attrArray.getString(1);

                ivIcon.setImageDrawable(defaultIcon);
                tvTitle.setText(title);

                // The TypedArray goes back to the pool here and must not be read after this call.
                attrArray.recycle();
            }
        }
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setIvIcon(int resId) {
        // This sets the background, not the image drawable, so the image set by init or setMessage
        // is still drawn on top of it.
        ivIcon.setBackgroundResource(resId);
    }

    /**
     * Shows the message and switches to the message icon; hides it when empty.
     */
    public void setMessage(CharSequence message) {
        // TextUtils.isEmpty treats null and "" the same, so clearing with null hides the message
        // and restores defaultIcon.
        if (TextUtils.isEmpty(message)) {
            tvMessage.setVisibility(GONE);
            ivIcon.setImageDrawable(defaultIcon);
        } else {
            tvMessage.setVisibility(VISIBLE);
            tvMessage.setText(message);
            ivIcon.setImageDrawable(messageIcon);
        }
    }
}
