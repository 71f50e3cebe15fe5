package com.jalrivio.easy.clean.cache.activity.base;

import android.support.v7.app.AppCompatActivity;

import com.jalrivio.easy.clean.cache.common.util.ClassLogger;

/**
 * Base of the screens shown outside the app (pop-ups, lock screens, the guard page); each sets
 * its own content.
 */
public class BaseOutOfAppActivity extends AppCompatActivity {
    protected final ClassLogger log = ClassLogger.forClass(getClass());
}
