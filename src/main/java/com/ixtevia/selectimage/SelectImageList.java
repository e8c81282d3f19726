/*
 * Image picker. initData scans the public Pictures directory and its subfolders for .jpg, .jpeg
 * and .png files, sorts them newest first by modification time and shows them in a grid. Tapping a
 * cell toggles its path in selected and refuses additions once maxCount is reached, then refreshes
 * the grid checkboxes and the counter on the right title button. That button returns selected,
 * possibly empty, as the "list" extra with RESULT_OK.
 */
package com.ixtevia.selectimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.utils.ImageLoaderConfig;
import com.ixtevia.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择图片：列出手机 Pictures 目录（含子目录）中的图片，最多选 maxCount 张，
 * "完成"返回 RESULT_OK 与 extra "list"（ArrayList&lt;ImageFolderBean&gt;）
 */
public class SelectImageList extends BaseTitleActivity {
    private GridView mGridView;
    private ImageAdapter adapter;
    private List<String> paths;
    /**
     * Kept in tap order; entries are matched by path through indexOf.
     */
    private ArrayList<ImageFolderBean> selected;
    private int maxCount;

    public static void startSelectImageList(Activity activity, int maxCount, int requestCode) {
        Intent intent = new Intent(activity, SelectImageList.class);
        intent.putExtra("maxCount", maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getMainLayout() {
        return R.layout.select_image_list;
    }

    @Override
    public void initView() {
        setTitle("选择图片");
        setShowRight1(true);
        mGridView = getViewById(R.id.mGridView);
    }

    @Override
    public void initData() {
        // Defaults to 1 when the caller passed no maxCount.
        maxCount = getIntent().getIntExtra("maxCount", 1);
        selected = new ArrayList<>();
        paths = new ArrayList<>();
        // Scans every subfolder; reading it needs the storage permission that ImageUtil7_0
        // requests before opening this screen.
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
        // 新拍的在前
        Collections.sort(paths, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                long ma = new File(a).lastModified();
                long mb = new File(b).lastModified();
                // Descending: for modification times 200 and 100, compare returns -1 and puts 200
                // first; equal times keep their order because Collections.sort is stable.
                return ma < mb ? 1 : (ma > mb ? -1 : 0);
            }
        });
        adapter = new ImageAdapter();
        mGridView.setAdapter(adapter);
        // Shows 0/maxCount before any tap.
        updateRight();
        if (paths.isEmpty()) {
            setnNoDataAlert("没有找到图片");
            // An empty scan switches to the no-data view with the message above.
            updateNoDataView();
        } else {
            updateSuccessView();
        }
    }

    @Override
    public void setListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removing is always allowed; only additions are blocked. E.g. with maxCount 3 and
                // three chosen, a fourth new image shows a toast and returns without refreshing.
                int index = indexOf(paths.get(position));
                if (index >= 0) {
                    selected.remove(index);
                } else if (selected.size() >= maxCount) {
                    ToastUtil.showToastError("最多选择" + maxCount + "张图片");
                    return;
                } else {
                    selected.add(new ImageFolderBean(paths.get(position)));
                }
                adapter.notifyDataSetChanged();
                updateRight();
            }
        });
    }

    /**
     * 完成
     */
    @Override
    public void action_Right1(View view) {
        Intent intent = new Intent();
        // The ArrayList of Serializable beans is stored as a Serializable extra and is read back
        // with getSerializableExtra("list").
        intent.putExtra("list", selected);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void updateRight() {
        setTvRight1("完成(" + selected.size() + "/" + maxCount + ")");
    }

    /**
     * Linear search by path, run for each cell getView draws and on each tap, so its cost grows
     * with the size of the selection.
     */
    private int indexOf(String path) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getPath().equals(path)) return i;
        }
        return -1;
    }

    private void findImages(File dir, List<String> out) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable directory, which quietly ends this
        // branch.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                findImages(file, out);
            } else {
                // Lower-cased first, so IMG.JPG matches too.
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    out.add(file.getAbsolutePath());
                }
            }
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths == null ? 0 : paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: the holder caches the two views, and both the image and the
            // checkbox are set again for each new position.
            if (convertView == null) {
                convertView = View.inflate(SelectImageList.this, R.layout.select_image_list_item, null);
                holder = new ViewHolder();
                holder.iv_image = convertView.findViewById(R.id.iv_image);
                holder.cb_select = convertView.findViewById(R.id.cb_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = paths.get(position);
            ImageLoader.getInstance().displayImage("file://" + path, holder.iv_image, ImageLoaderConfig.initDisplayOptions(true));
            // The checkbox state comes from selected, not from the view, so a recycled cell shows
            // the right state.
            holder.cb_select.setChecked(indexOf(path) >= 0);
            return convertView;
        }
    }

    class ViewHolder {
        public ImageView iv_image;
        public CheckBox cb_select;
    }
}
