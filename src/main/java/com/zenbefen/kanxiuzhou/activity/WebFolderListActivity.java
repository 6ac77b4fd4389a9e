/*
 * Lets the user pick device images by first browsing folders and then one folder's images. A
 * background thread queries the media store newest first and groups images by parent directory.
 * The UI thread then builds one folder entry per group. A single RecyclerView and adapter serve
 * both screens: mIsFolderMode picks the screen, and mShowList is refilled with either mFolderList
 * or one folder's images before the adapter is notified. Selections live in mSelectList, matched
 * by path, and confirm returns that list to the caller started through ActivityResultUtil.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenbefen.kanxiuzhou.adapter.WebBaseRecyclerAdapter;
import com.zenbefen.kanxiuzhou.bean.WebImageFolderBean;
import com.zenbefen.kanxiuzhou.listener.WebOnRecyclerViewClickListener;
import com.zenbefen.kanxiuzhou.temp.WebAnimateFirstDisplayListener;
import com.zenbefen.kanxiuzhou.util.ActivityResultUtil;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;
import com.zenbefen.kanxiuzhou.web.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 网页选图：先列出图片文件夹，点开后选图。单选点一下即返回，多选点“完成”返回，长按图片预览。
 * 结果为 RESULT_OK，extra "list" 为选中图片（WebImageFolderBean.path 为图片路径）。
 */
public class WebFolderListActivity extends BaseActivity {

    private static final String KEY_MAX_COUNT = "maxCount";
    private static final String KEY_LIST = "list";

    private CustomActionBar mActionBar;
    private RecyclerView mRecyclerView;
    private FolderAdapter mAdapter;

    /**
     * 文件夹路径 -> 该文件夹下的图片（新的在前）
     */
    private final LinkedHashMap<String, ArrayList<WebImageFolderBean>> mImageMap = new LinkedHashMap<>();
    /**
     * Holds folder entries in the same order as mImageMap's keys. A LinkedHashMap keeps insertion
     * order, and because images arrive newest first, each folder sits where its newest image
     * appeared.
     */
    private final ArrayList<WebImageFolderBean> mFolderList = new ArrayList<>();
    //当前显示的文件夹或图片
    private final ArrayList<WebImageFolderBean> mShowList = new ArrayList<>();
    //已选中的图片，按选择顺序
    private final ArrayList<WebImageFolderBean> mSelectList = new ArrayList<>();
    /**
     * Also read by the adapter, which shows names only in folder mode and check marks only in
     * image mode.
     */
    private boolean mIsFolderMode = true;
    //最多选择的张数，1 为单选，0 为不限
    private int mMaxCount;

    /**
     * Single mode with no preselection: one tap on an image returns it at once.
     */
    public static void startSelectSingleImgActivity(FragmentActivity activity, ActivityResultUtil.Callback callback) {
        startFolderListActivity(activity, null, 1, callback);
    }

    /**
     * @param selectList 已选中的图片，可为 null
     */
    public static void startFolderListActivity(FragmentActivity activity, ArrayList<WebImageFolderBean> selectList, int maxCount, ActivityResultUtil.Callback callback) {
        // The list is put as a Serializable extra and read back with getSerializableExtra in
        // getBundleData.
        Intent intent = new Intent(activity, WebFolderListActivity.class);
        intent.putExtra(KEY_MAX_COUNT, maxCount);
        if (selectList != null) {
            intent.putExtra(KEY_LIST, selectList);
        }
        ActivityResultUtil.startActivityForResult(activity, intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity_folder_list);
        getBundleData();
        initView();
        initActionBar();
        loadImages();
    }

    @Override
    public void onBackPressed() {
        // 在图片页时先回到文件夹列表
        if (!mIsFolderMode) {
            showFolders();
            return;
        }
        super.onBackPressed();
    }

    private void getBundleData() {
        // A missing count defaults to 1, which means single selection. Preselected images are
        // matched only by path, so they show as checked in whichever folder holds the same path.
        mMaxCount = getIntent().getIntExtra(KEY_MAX_COUNT, 1);
        ArrayList<WebImageFolderBean> list = (ArrayList<WebImageFolderBean>) getIntent().getSerializableExtra(KEY_LIST);
        if (list != null) {
            mSelectList.addAll(list);
        }
    }

    private void initView() {
        mActionBar = findViewById(R.id.action_bar);
        mRecyclerView = findViewById(R.id.recycler_view);
        // 由欢迎页初始化；从别处进入（如进程重建）时用默认配置
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        // mShowList is handed to the adapter here and afterwards is only cleared and refilled,
        // never replaced.
        mAdapter = new FolderAdapter(this, mShowList);
        mAdapter.setOnClickListener(new WebOnRecyclerViewClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (mIsFolderMode) {
                    // In folder mode mShowList mirrors mFolderList, so the same position indexes
                    // either list.
                    showImages(mFolderList.get(position));
                } else {
                    onClickImage(mShowList.get(position));
                }
            }

            @Override
            public void onItemLongClick(View itemView, int position) {
                if (!mIsFolderMode) {
                    previewImages(position);
                }
            }
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initActionBar() {
        mActionBar.setTitle("选择图片");
        mActionBar.setBackVisibility(View.VISIBLE);
        mActionBar.setBackClickListener(v -> onBackPressed());
        // Any count other than 1, including 0 for no limit, gets a confirm button with a running
        // count.
        if (mMaxCount != 1) {
            mActionBar.setManageVisibility(View.VISIBLE);
            mActionBar.setManageClickListener(v -> confirm());
            updateConfirmText();
        }
    }

    /**
     * 后台查询系统图片库，按所在文件夹分组
     */
    private void loadImages() {
        new Thread(() -> {
            LinkedHashMap<String, ArrayList<WebImageFolderBean>> map = new LinkedHashMap<>();
            // Column 0 is the row id and column 1 the file path, matching the projection order.
            // Rows come sorted by modification time, newest first.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    if (path == null) {
                        continue;
                    }
                    File file = new File(path);
                    WebImageFolderBean image = new WebImageFolderBean();
                    image._id = cursor.getInt(0);
                    image.path = path;
                    image.fileName = file.getName();
                    image.thumbnailsPath = path;
                    ArrayList<WebImageFolderBean> images = map.get(file.getParent());
                    // A folder's list is created only when its first image is added, so every list
                    // in the map has at least one entry, and that first entry is the folder's
                    // newest image.
                    if (images == null) {
                        images = new ArrayList<>();
                        map.put(file.getParent(), images);
                    }
                    image.position = images.size();
                    images.add(image);
                }
                cursor.close();
            }
            // The map is built only on this thread and handed over once complete, so the UI never
            // sees it half filled.
            runOnUiThread(() -> onImagesLoaded(map));
        }).start();
    }

    private void onImagesLoaded(LinkedHashMap<String, ArrayList<WebImageFolderBean>> map) {
        // The query may finish after the user has left; in that case the result is dropped.
        if (isFinishing()) {
            return;
        }
        mImageMap.putAll(map);
        for (String dir : map.keySet()) {
            ArrayList<WebImageFolderBean> images = map.get(dir);
            WebImageFolderBean folder = new WebImageFolderBean();
            folder.path = dir;
            // images.get(0) is always present and is the newest image, so the folder's cover is
            // its most recent image.
            folder.fileName = images.get(0).fileName;
            folder.thumbnailsPath = images.get(0).path;
            folder.pisNum = images.size();
            folder.position = mFolderList.size();
            mFolderList.add(folder);
        }
        if (mFolderList.isEmpty()) {
            ToastUtils.showShort("没有找到图片");
        }
        showFolders();
    }

    private void showFolders() {
        mIsFolderMode = true;
        mActionBar.setTitle("选择图片");
        mShowList.clear();
        mShowList.addAll(mFolderList);
        mAdapter.notifyDataSetChanged();
    }

    private void showImages(WebImageFolderBean folder) {
        mIsFolderMode = false;
        // The title is the folder's last path segment; for example, /sdcard/DCIM/Camera gives
        // Camera.
        mActionBar.setTitle(new File(folder.path).getName());
        mShowList.clear();
        mShowList.addAll(mImageMap.get(folder.path));
        mAdapter.notifyDataSetChanged();
    }

    private void onClickImage(WebImageFolderBean image) {
        // 单选：直接返回这一张
        if (mMaxCount == 1) {
            mSelectList.clear();
            mSelectList.add(image);
            confirm();
            return;
        }
        // Multi-select toggles by path. A selected image is removed; otherwise it is added, unless
        // a positive limit is already reached. A limit of 0 means no limit.
        int index = indexOfSelected(image.path);
        if (index >= 0) {
            mSelectList.remove(index);
        } else if (mMaxCount > 0 && mSelectList.size() >= mMaxCount) {
            ToastUtils.showShort("最多选择" + mMaxCount + "张图片");
            return;
        } else {
            mSelectList.add(image);
        }
        // 重新编号：selectPosition 为选择顺序，从 1 开始
        for (int i = 0; i < mSelectList.size(); i++) {
            mSelectList.get(i).selectPosition = i + 1;
        }
        // The whole grid is refreshed because removing one image shifts the number of every image
        // after it. For example, removing B from A, B, C turns C from 3 into 2.
        mAdapter.notifyDataSetChanged();
        updateConfirmText();
    }

    private int indexOfSelected(String path) {
        for (int i = 0; i < mSelectList.size(); i++) {
            if (mSelectList.get(i).path.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private void updateConfirmText() {
        // For example, 2 picked with a limit of 9 reads 完成(2/9); with no limit it reads 完成(2).
        mActionBar.setManageText("完成(" + mSelectList.size() + (mMaxCount > 0 ? "/" + mMaxCount : "") + ")");
    }

    private void confirm() {
        // Only the manage button can reach this with an empty list, since single mode adds an
        // image just before calling.
        if (mSelectList.isEmpty()) {
            ToastUtils.showShort("您还未选择任何图片");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_LIST, mSelectList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 预览当前文件夹的图片，从长按的那张开始
     */
    private void previewImages(int position) {
        // Only paths are sent, under addressList and currentPosition, and nothing is read back, so
        // previewing cannot alter the selection.
        ArrayList<String> paths = new ArrayList<>();
        for (WebImageFolderBean image : mShowList) {
            paths.add(image.path);
        }
        Intent intent = new Intent(this, WebCustomPreviewImageActivity.class);
        intent.putExtra("addressList", paths);
        intent.putExtra("currentPosition", position);
        startActivity(intent);
    }

    /**
     * 文件夹与图片共用的格子：文件夹显示名称和张数，多选时图片显示选择序号
     */
    private class FolderAdapter extends WebBaseRecyclerAdapter<WebImageFolderBean, ImageHolder> {

        /**
         * Inner rather than static, so binding can read mIsFolderMode, mMaxCount and the
         * selection.
         */
        FolderAdapter(Context context, List<WebImageFolderBean> list) {
            super(context, list);
            displayListener = new WebAnimateFirstDisplayListener();
        }

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageHolder(mInflater.inflate(R.layout.web_item_folder, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ImageHolder holder = (ImageHolder) viewHolder;
            WebImageFolderBean bean = list.get(position);
            ImageLoader.getInstance().displayImage("file://" + bean.thumbnailsPath, holder.mIvCover, displayListener);
            holder.mTvName.setVisibility(mIsFolderMode ? View.VISIBLE : View.GONE);
            // For example, a folder at /sdcard/DCIM/Camera with 12 images reads Camera(12). In
            // image mode the text is set but hidden.
            holder.mTvName.setText(new File(bean.path).getName() + "(" + bean.pisNum + ")");
            holder.mTvCheck.setVisibility(!mIsFolderMode && mMaxCount != 1 ? View.VISIBLE : View.GONE);
            int index = indexOfSelected(bean.path);
            // Shows the 1-based selection order taken from mSelectList's index, the same number
            // kept in selectPosition.
            holder.mTvCheck.setText(index >= 0 ? String.valueOf(index + 1) : "");
            holder.mTvCheck.setSelected(index >= 0);
            holder.itemView.setOnClickListener(v -> {
                if (mOnClickListener != null) {
                    // The position is looked up at click time, not captured at bind, so it stays
                    // correct after items shift.
                    mOnClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
            holder.itemView.setOnLongClickListener(v -> {
                if (mOnClickListener != null) {
                    mOnClickListener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
    }

    private static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView mIvCover;
        TextView mTvName;
        TextView mTvCheck;

        ImageHolder(View itemView) {
            super(itemView);
            mIvCover = itemView.findViewById(R.id.iv_cover);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvCheck = itemView.findViewById(R.id.tv_check);
        }
    }

}
