/*
 * Top bar with a back button and a title, inflated from a layout and bound with ButterKnife. It
 * sits below the status bar by sizing a top spacer to the status bar height. A mode attribute or
 * setMode picks dark icon and text or white ones, and taps on the back button reach the registered
 * listener through onClickBack.
 */
package com.jalrivio.easy.clean.cache.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrivio.easy.clean.cache.R;
import com.jalrivio.easy.clean.cache.helper.ScreenMetrics;

public class NavigationView extends LinearLayout {

    private NavigationListener navigationListener;

    /**
     * Kept for setMode, which reads colors through it.
     */
    private Context context;

    /**
     * Mode values: 1 (dark) gives the black back icon and dark title; anything else, including
     * lightMode's default 0, gives white.
     */
    public static int darkMode = 1;
    public static int lightMode;

    @BindView(R.id.navigation_back)
    public ImageButton buttonBack;

    @BindView(R.id.navigation_title)
    public TextView tvTitle;

    @BindView(R.id.navigation_top_space)
    Space mTopSpace;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Binding must happen right after inflation, because the attribute handling and
        // adjustTopSpace below use the bound views.
        ButterKnife.bind(this, inflater.inflate(R.layout.view_navigation, this, true));
        setOrientation(LinearLayout.VERTICAL);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.navigation_view);
            if (ta != null) {
                // Defaults to 0, the white style, when the attribute is missing; a missing title
                // gives null text.
                int mode = ta.getInt(R.styleable.navigation_view_mode, 0);
                String title = ta.getString(R.styleable.navigation_view_title);
                tvTitle.setText(title);
                if(mode == 1) {
                    buttonBack.setImageResource(R.drawable.ic_nav_back_black);
                    tvTitle.setTextColor(context.getResources().getColor(R.color.colorDark));
                } else {
                    buttonBack.setImageResource(R.drawable.ic_nav_back_white);
                    tvTitle.setTextColor(context.getResources().getColor(R.color.colorWhite));
                }
                ta.recycle();
            }
        }
        adjustTopSpace();
    }

    private void adjustTopSpace() {
        // Before KitKat the spacer keeps its layout-defined height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        // The cast to LinearLayout.LayoutParams requires the spacer's parent in the layout to be a
        // LinearLayout.
        LayoutParams params = (LayoutParams) mTopSpace.getLayoutParams();

        Context context = getContext();

        int ret = (int) ScreenMetrics.getStatusBarHeight(context);
        params.height = ret;

        // The height is changed in place on the params, so a layout request is needed for it to
        // take effect.
        mTopSpace.requestLayout();
    }

    @OnClick(R.id.navigation_back)
    public void onClickBack() {
        // Without a listener a tap does nothing.
        if (null != navigationListener) {
            navigationListener.onBack();
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitle(int res) {
        tvTitle.setText(res);
    }

    public void setMode(int mode) {
        if(mode == darkMode) {
            buttonBack.setImageResource(R.drawable.ic_nav_back_black);
            tvTitle.setTextColor(context.getResources().getColor(R.color.colorDark));
        } else {
            buttonBack.setImageResource(R.drawable.ic_nav_back_white);
            tvTitle.setTextColor(context.getResources().getColor(R.color.colorWhite));
        }
    }

    public void setNavigationListener(NavigationListener listener) {
        navigationListener = listener;
    }


    public interface NavigationListener {
        void onBack();
    }

}
