package com.jalrivio.easy.clean.cache.activity.base;

import android.support.v7.app.AppCompatActivity;

import com.jalrivio.easy.clean.cache.common.util.Logger2;

/**
 * Base of the screens shown outside the app (pop-ups, lock screens, the guard page); each sets
 * its own content.
 */
public class BaseActivity2 extends AppCompatActivity {
    protected final Logger2 log = Logger2.forClass(getClass());
}
