/*
 * Full-screen image viewer. startPhotoList passes a start index and a list of URLs as extras,
 * onCreate reads them, and a ViewPager shows one ImageView per URL through PhotoAdapter. A counter
 * such as 3/10 is updated on every page change and once at startup, and tapping any image finishes
 * the activity.
 */
package com.ixtevia.image;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevia.common.BaseActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 看大图：左右滑动切换，点图片关闭
 */
public class PhotoList extends BaseActivity {
    private ViewPager viewpager;
    private TextView tv_index;
    private ArrayList<String> urls;

    /**
     * urls 为图片地址（http 或 file://），从第 index 张开始；flag 不影响显示
     */
    public static void startPhotoList(Activity activity, int index, boolean flag, ArrayList<String> urls) {
        // flag is not put into the intent.
        Intent intent = new Intent(activity, PhotoList.class);
        intent.putExtra("index", index);
        intent.putStringArrayListExtra("urls", urls);
        activity.startActivity(intent);
    }

    @Override
    public int getMainLayout() {
        return R.layout.photo_list;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra("urls");
        // A missing list becomes empty, so getCount and showIndex never see null; the counter then
        // reads 1/0.
        if (urls == null) urls = new ArrayList<>();
        viewpager = getViewById(R.id.viewpager);
        tv_index = getViewById(R.id.tv_index);
        viewpager.setAdapter(new PhotoAdapter());
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        // showIndex is called directly because selecting the item that is already current, e.g.
        // index 0, reports no page change.
        viewpager.setCurrentItem(index);
        showIndex(index);
    }

    private void showIndex(int position) {
        // position is zero-based: position 2 of 5 images shows 3/5.
        tv_index.setText((position + 1) + "/" + urls.size());
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is the ImageView itself, so the key returned by instantiateItem is matched
            // by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is made for every page, and destroyItem removes it, so only the
            // pages the pager keeps alive stay in the container.
            ImageView imageView = new ImageView(PhotoList.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Universal Image Loader loads the image asynchronously; the URL scheme decides
            // between network and local file.
            ImageLoader.getInstance().displayImage(urls.get(position), imageView, ImageLoaderConfig.initDisplayOptions(true));
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
