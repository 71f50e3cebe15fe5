package com.jalrivio.easy.clean.cache.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An app's cache found by the junk scan (Android/data/&lt;package&gt;/cache): the app and the files
 * to delete with their total size.
 */
public class AppCacheModel extends AppInfo {
    public List<File> files = new ArrayList<>();
    public long size;
}
