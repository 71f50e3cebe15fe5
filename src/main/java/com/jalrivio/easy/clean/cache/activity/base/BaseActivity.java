package com.jalrivio.easy.clean.cache.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalrivio.easy.clean.cache.common.util.ClassLogger;

/**
 * Base of the app's screens. A subclass either returns its layout from getLayoutId, which onCreate
 * then sets as content, or sets the content itself.
 */
public class BaseActivity extends AppCompatActivity {
    protected final ClassLogger log = ClassLogger.forClass(getClass());
    protected final ClassLogger logger = log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }

    protected int getLayoutId() {
        return 0;
    }

    public Context getContext() {
        return this;
    }
}
