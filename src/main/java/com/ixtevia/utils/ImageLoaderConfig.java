/*
 * Builds Universal Image Loader settings. initImageLoader installs a global configuration whose
 * default display options cache in memory and on disk. The initDisplayOptions variants build
 * per-call options for display requests. The shared ImageLoader must be initialised before it
 * displays anything.
 */
package com.ixtevia.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载配置
 */
public class ImageLoaderConfig {

    public static void initImageLoader(Context context) {
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(initDisplayOptions(true)).build());
    }

    /**
     * isCache：是否缓存到内存与磁盘
     */
    public static DisplayImageOptions initDisplayOptions(boolean isCache) {
        return new DisplayImageOptions.Builder().cacheInMemory(isCache).cacheOnDisk(isCache).build();
    }

    /**
     * 加载中、失败与空地址时显示 drawableRes
     */
    public static DisplayImageOptions initDisplayOptions3(boolean isCache, int drawableRes) {
        // One drawable serves for the loading, failed and empty-address states, so the three look
        // the same on screen.
        return new DisplayImageOptions.Builder().cacheInMemory(isCache).cacheOnDisk(isCache)
                .showImageOnLoading(drawableRes).showImageOnFail(drawableRes)
                .showImageForEmptyUri(drawableRes).build();
    }
}
