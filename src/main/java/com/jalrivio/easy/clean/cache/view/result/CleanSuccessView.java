/*
 * Holds a title text and a CleanSuccessBlinkView, with setters that put either a string or a
 * string resource id into the title.
 */
package com.jalrivio.easy.clean.cache.view.result;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalrivio.easy.clean.cache.R;

public class CleanSuccessView extends RelativeLayout {

    @BindView(R.id.clean_success_title)
    TextView tvTitle;
    @BindView(R.id.clean_success_icon)
    CleanSuccessBlinkView blinkView;

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitle(int id) {
        tvTitle.setText(id);
    }

    protected CleanSuccessView() {
        super(null);
    }
}
