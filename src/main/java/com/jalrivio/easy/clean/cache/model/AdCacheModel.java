package com.jalrivio.easy.clean.cache.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An ad cache folder found by the junk scan, with its files and their total size.
 */
public class AdCacheModel {
    public String name;
    public File dir;
    public List<File> files = new ArrayList<>();
    public long size;
}
