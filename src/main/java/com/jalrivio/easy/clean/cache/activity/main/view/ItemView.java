/*
 * A row with two alternative layouts, normal and strong. actionTheme chooses which one is visible,
 * and in the strong layout cornerMarkType decides the corner badge. Title and subtitle are written
 * to both layouts, so switching theme never shows stale text. The view is also a Handler.Callback,
 * and any message it handles is forwarded to callback.onComplete. Its bound fields are assigned by
 * ItemView_ViewBinding.
 */
package com.jalrivio.easy.clean.cache.activity.main.view;

import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.common.callback.Callback;

public class ItemView extends ConstraintLayout implements Handler.Callback{

    @BindView(R.id.main_item_icon)
    public ImageView ivIcon;
    @BindView(R.id.main_item_icon_strong)
    public ImageView ivIconStrong;
    @BindView(R.id.main_item_corner_mark)
    public ImageView ivCornerMark;
    @BindView(R.id.main_item_title)
    public TextView tvTitle;
    @BindView(R.id.main_item_subtitle)
    public TextView tvSubtitle;
    @BindView(R.id.main_item_title_strong)
    public TextView tvTitleStrong;
    @BindView(R.id.main_item_subtitle_strong)
    public TextView tvSubtitleStrong;
    @BindView(R.id.main_item_action)
    public TextView tvAction;
    @BindView(R.id.main_item_arrow)
    public ImageView ivArrow;
    @BindView(R.id.item_view_normal)
    public View itemViewNormal;
    @BindView(R.id.item_view_strong)
    public View itemViewStrong;
    private Callback callback;
    private int actionTheme;
    /**
     * Read only by setActionTheme: 1 and 2 pick a badge drawable, and any other value hides the
     * badge.
     */
    private int cornerMarkType;

    /**
     * Example: setActionTheme(1) with cornerMarkType 2 shows the strong layout with the clean
     * badge; with cornerMarkType 0 the badge is hidden. Any theme other than 1 shows the normal
     * layout and leaves ivCornerMark as it was.
     */
    public void setActionTheme(int actionTheme) {
        this.actionTheme = actionTheme;
        if (actionTheme == 1) {
            itemViewNormal.setVisibility(GONE);
            itemViewStrong.setVisibility(VISIBLE);

            if (cornerMarkType == 1) {
                ivCornerMark.setImageResource(R.drawable.ic_home_corner_mark_speed);
                ivCornerMark.setVisibility(VISIBLE);
            } else if (cornerMarkType == 2) {
                ivCornerMark.setImageResource(R.drawable.ic_home_corner_mark_clean);
                ivCornerMark.setVisibility(VISIBLE);
            } else {
                ivCornerMark.setVisibility(GONE);
            }

        } else {
            itemViewNormal.setVisibility(VISIBLE);
            itemViewStrong.setVisibility(GONE);
        }
    }

    /**
     * Both the normal and strong text views get the value, so either layout is current whichever
     * theme is active.
     */
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
        tvTitleStrong.setText(title);
    }


    public void setSubtitle(CharSequence subTitle) {
        tvSubtitle.setText(subTitle);
        tvSubtitleStrong.setText(subTitle);
    }

    /**
     * The message contents are ignored, and true is returned even when callback is null, so the
     * Handler treats every message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (callback != null) {
            callback.onComplete();
        }
        return true;
    }

    protected ItemView() {
        super(null);
    }
}
