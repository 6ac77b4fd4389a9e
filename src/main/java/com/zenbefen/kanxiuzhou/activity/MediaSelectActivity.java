/*
 * Lets the user pick images, videos and, optionally, audio files from the device's media store,
 * and returns the chosen file paths to the caller. onCreate reads the request flags and the
 * selection limit, then sets up views, animators and adapters. It then starts a background
 * MediaLoaderRunnable, which groups media into albums by parent folder and hands the finished
 * album list to the UI thread. The action bar arrow toggles a drop-down album panel, and picking
 * an album there replaces the grid's contents with that album's media. Confirm packs the paths of
 * the checked items into the result intent and finishes.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenbefen.kanxiuzhou.adapter.MediaSelectAlbumAdapter;
import com.zenbefen.kanxiuzhou.adapter.MediaSelectMediaAdapter;
import com.zenbefen.kanxiuzhou.media.R;
import com.zenbefen.kanxiuzhou.model.AlbumModel;
import com.zenbefen.kanxiuzhou.model.AudioModel;
import com.zenbefen.kanxiuzhou.model.ImageModel;
import com.zenbefen.kanxiuzhou.model.MediaModel;
import com.zenbefen.kanxiuzhou.model.VideoModel;
import com.zenbefen.kanxiuzhou.view.MediaActionBar;
import com.zenbefen.kanxiuzhou.view.MediaGridItemDecoration;
import com.zenbefen.kanxiuzhou.view.MediaRadiusCornerItemDecoration;

import java.util.ArrayList;

/**
 * 媒体选择页面
 */
public class MediaSelectActivity extends BaseActivity {

    private MediaActionBar mActionBar;
    private RecyclerView mRvSelectAlbum;
    private RecyclerView mRvSelectMedia;
    /**
     * Drop-down album panel. The enter and exit animators slide it through translationY, make it
     * visible when enter starts and make it gone when exit ends.
     */
    private LinearLayout mLlSelectAlbum;

    private MediaSelectAlbumAdapter mSelectAlbumAdapter;
    private MediaSelectMediaAdapter mSelectMediaAdapter;

    /**
     * Filled on the UI thread from the loader's finished list and shown by the album list adapter.
     * After a finished load, index 0 is always the "全部" album.
     */
    private final ArrayList<AlbumModel> mAlbumList = new ArrayList<>();
    /**
     * Backing list of the media grid adapter. It is cleared and refilled in place before the
     * adapter is notified, so the adapter keeps reading the same list object.
     */
    private final ArrayList<MediaModel> mSelectMediaDataList = new ArrayList<>();

    //最多选择的个数
    private int mNum;
    //是否加载图片
    private boolean mIsLoadImage;
    //是否加载视频
    private boolean mIsLoadVideo;
    //是否加载音频
    private boolean mIsLoadAudio;
    //是否处于下拉状态
    private boolean mIsDropDown;

    private ValueAnimator mRotateAnimator;
    private ValueAnimator mEnterAnimator;
    private ValueAnimator mExitAnimator;

    /**
     * Thread running the current loader. loadMedia replaces it, and abortLoading interrupts and
     * joins it.
     */
    private Thread mMediaLoadThread;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.media_activity_select);

        // Runs before initAdapter because the media adapter is built with mNum. initView must come
        // before every later step, since they all use the found views. initAdapter must come
        // before setListeners, which registers a listener on the album adapter.
        getBundleData();

        initView();

        initActionBar();

        initAnim();

        initAdapter();

        setListeners();

        loadMedia();
    }

    @Override
    protected void onDestroy() {
        // Interrupts the loader and waits for it before teardown, so it stops loading. A result it
        // has already posted finds the page destroyed and is dropped.
        abortLoading();
        super.onDestroy();
    }

    private void initActionBar() {
        // Arrow tap toggles the panel: if it is open, the exit animator closes it, and if it is
        // closed, the enter animator opens it. The arrow turns 180 degrees either way.
        mActionBar.setOnClickSelectAlbumListener(v -> {

            startRotateAnim();

            if (mIsDropDown) {

                mIsDropDown = false;

                mExitAnimator.start();

                return;
            }

            mIsDropDown = true;

            mEnterAnimator.start();

        });
    }

    private void setListeners() {
        // Tapping the panel's area closes it. The mIsDropDown check stops a tap during an already
        // running close from starting the exit slide and the arrow turn a second time.
        mLlSelectAlbum.setOnClickListener(v -> {

            if (mIsDropDown) {

                mIsDropDown = false;

                mExitAnimator.start();

                startRotateAnim();
            }

        });

        //简单相册列表点击事件
        mSelectAlbumAdapter.setListener(pos -> {

            //收起简单相册列表
            mIsDropDown = false;
            // An album pick always closes the panel and turns the arrow, then shows the album at
            // pos in mAlbumList.
            mExitAnimator.start();

            //设置当前正在查看的相册名称
            mActionBar.setAlbumName(mAlbumList.get(pos).name);

            //设置箭头转向
            startRotateAnim();

            //把选中相册的数据源添加到当前相册数据源集合中
            mSelectMediaDataList.clear();
            // The album's media are copied into the grid's own list, so clearing the grid list
            // later leaves the album itself intact.
            mSelectMediaDataList.addAll(mAlbumList.get(pos).mediaList);

            //刷新数据
            mSelectMediaAdapter.notifyDataSetChanged();

        });

        mActionBar.setConfirmListener(v -> {

            //获取当前选中的所有数据
            ArrayList<MediaModel> list = mSelectMediaAdapter.getCheckedList();

            // With nothing checked, the page shows a toast and stays open without setting a
            // result.
            if (list.size() == 0) {
                ToastUtils.showShort("您还未选择任何文件");
                return;
            }

            // Only each checked item's path is returned, in the order getCheckedList gives them.
            ArrayList<String> urlList = new ArrayList<>();
            for (MediaModel model : list) {
                urlList.add(model.path);
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The caller reads the paths under the "mediaList" key of the result intent's extras.
            bundle.putStringArrayList("mediaList", urlList);
            intent.putExtras(bundle);

            setResult(RESULT_OK, intent);
            finish();

        });
    }

    private void initAdapter() {
        //简单相册列表
        mSelectAlbumAdapter = new MediaSelectAlbumAdapter(this, mAlbumList);
        mRvSelectAlbum.setLayoutManager(new LinearLayoutManager(this));
        mRvSelectAlbum.setAdapter(mSelectAlbumAdapter);

        MediaRadiusCornerItemDecoration decorationAlbum = new MediaRadiusCornerItemDecoration();
        mRvSelectAlbum.addItemDecoration(decorationAlbum);

        //分类详细展示
        mSelectMediaAdapter = new MediaSelectMediaAdapter(
                this,
                mSelectMediaDataList,
                mNum);
        // Media grid with four columns.
        mRvSelectMedia.setLayoutManager(new GridLayoutManager(this, 4));
        mRvSelectMedia.setAdapter(mSelectMediaAdapter);

        MediaGridItemDecoration decoration = new MediaGridItemDecoration();
        mRvSelectMedia.addItemDecoration(decoration);
    }

    private void initAnim() {
        // Distance the panel moves between hidden and shown: 500dp converted to pixels.
        int topHeight = ConvertUtils.dp2px(500);

        // Enter runs translationY from -topHeight up to 0 over 300 ms, sliding the panel down into
        // place.
        mEnterAnimator = ObjectAnimator.ofInt(-topHeight, 0);
        mEnterAnimator.addUpdateListener(animation -> {
            mLlSelectAlbum.setTranslationY((int) animation.getAnimatedValue());
            // The grid background alpha falls from 255 to 221 while the panel enters. At
            // -topHeight the term (v + topHeight) / topHeight is 0, giving 255. At 0 it is 1,
            // giving 255 - 34 = 221. Halfway, with topHeight 1000, v = -500 gives 255 - 17 = 238.
            mRvSelectMedia.setBackgroundColor(Color.argb(
                    (int) (255 - ((int) animation.getAnimatedValue() * 1f + topHeight) / topHeight * 34),
                    45,
                    45,
                    45));
        });
        mEnterAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
                // Made visible at the start so the whole slide can be seen; the exit listener
                // hides it again.
                mLlSelectAlbum.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {

            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
        mEnterAnimator.setDuration(300);

        // Exit runs the reverse, from 0 down to -topHeight, sliding the panel back up.
        mExitAnimator = ObjectAnimator.ofInt(0, -topHeight);
        mExitAnimator.addUpdateListener(animation -> {
            mLlSelectAlbum.setTranslationY((int) animation.getAnimatedValue());
            // Alpha climbs back from 221 to 255 during exit. v / -topHeight goes from 0 to 1,
            // multiplying by -34 gives 0 to -34, and subtracting that from 221 yields 221 to 255,
            // undoing the enter dim.
            mRvSelectMedia.setBackgroundColor(Color.argb(
                    (int) (221 - (int) animation.getAnimatedValue() * 1f / -topHeight * -34),
                    45,
                    45,
                    45));
        });
        mExitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Set to gone only after the slide ends, so once closed the panel takes no taps
                // and no layout space.
                mLlSelectAlbum.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
        mExitAnimator.setDuration(300);

        ImageView ivArrowDown = mActionBar.getArrowDownView();
        // These start values are overwritten by startRotateAnim before each run.
        mRotateAnimator = ObjectAnimator.ofFloat(ivArrowDown, "rotation", ivArrowDown.getRotation(), ivArrowDown.getRotation() + 180);
        mRotateAnimator.setDuration(300);
    }

    private void startRotateAnim() {
        ImageView ivArrowDown = mActionBar.getArrowDownView();
        // Re-seeded from the arrow's current rotation each time, so every call adds a further 180
        // degrees: 0 to 180, then 180 to 360, and so on.
        mRotateAnimator.setFloatValues(ivArrowDown.getRotation(), ivArrowDown.getRotation() + 180);
        mRotateAnimator.start();
    }

    private void initView() {
        mActionBar = findViewById(R.id.action_bar);
        mRvSelectAlbum = findViewById(R.id.rv_select_album);
        mRvSelectMedia = findViewById(R.id.rv_select_media);
        mLlSelectAlbum = findViewById(R.id.ll_select_album);
    }

    private void loadMedia() {
        // Stops any earlier loader first. Each loader fills its own list and hands it over on the
        // UI thread.
        abortLoading();

        // The shown album list is emptied at once and filled again when the new loader posts its
        // result.
        mAlbumList.clear();

        MediaLoaderRunnable runnable = new MediaLoaderRunnable();
        mMediaLoadThread = new Thread(runnable);
        mMediaLoadThread.start();
    }

    private void abortLoading() {
        // Before the first load there is no thread to stop.
        if (mMediaLoadThread == null) {
            return;
        }

        // A finished thread needs no interrupt. A live one is interrupted so the loader leaves at
        // its next check, and join blocks the UI thread until the loader has closed its cursor and
        // returned.
        if (mMediaLoadThread.isAlive()) {
            mMediaLoadThread.interrupt();
            try {
                mMediaLoadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each flag is on only for the string "1". Absent keys default to images and videos on
            // and audio off. With no extras at all, every flag stays false and mNum stays 0.
            mIsLoadImage = "1".equals(bundle.getString("isLoadImage", "1"));
            mIsLoadVideo = "1".equals(bundle.getString("isLoadVideo", "1"));
            mIsLoadAudio = "1".equals(bundle.getString("isLoadAudio", "0"));
            // mNum is the selection limit passed to the media adapter. A non-numeric "num" makes
            // parseInt throw NumberFormatException.
            mNum = Integer.parseInt(bundle.getString("num", "1"));
        }

    }

    private class MediaLoaderRunnable implements Runnable{

        /**
         * The albums this loader reads. The page's own lists are changed only on the UI thread.
         */
        private final ArrayList<AlbumModel> mLoadedAlbumList = new ArrayList<>();

        @Override
        public void run() {

            // Background priority keeps the cursor scans from competing with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // Catches an interrupt that arrived before any work began; interrupted() also clears
            // the flag.
            if(Thread.interrupted()){
                return;
            }

            //加载图片
            if (mIsLoadImage) {
                loadImage();
            }

            //加载视频
            if (mIsLoadVideo) {
                loadVideo();
            }

            //加载音频
            if (mIsLoadAudio) {
                loadAudio();
            }

            //创建全部相册
            createAllAlbum();

            // The lists the adapters read are changed on the UI thread and both adapters notified
            // there, unless the page is gone by then.
            runOnUiThread(() -> {
                if (isDestroyed()) return;

                mAlbumList.clear();
                mAlbumList.addAll(mLoadedAlbumList);

                //清空分类详细展示列表
                mSelectMediaDataList.clear();

                //获取当前需要展示的相册
                AlbumModel tempAlbumModel = getAlbum(mActionBar.getAlbumName());
                // If the album named in the action bar no longer exists, the grid falls back to
                // the first album in the list.
                if(tempAlbumModel == null){
                    tempAlbumModel = mAlbumList.get(0);
                }

                //把相册数据添加到分类详细展示数据源中
                mSelectMediaDataList.addAll(tempAlbumModel.mediaList);

                // Both adapters are notified only after both lists are in their final state.
                mSelectAlbumAdapter.notifyDataSetChanged();
                mSelectMediaAdapter.notifyDataSetChanged();
            });

        }

        /**
         * Builds the combined album from every loaded album except "所有视频", whose videos are
         * already in their folder albums, so no item appears twice. The new album goes in at index
         * 0, ahead of "所有视频", which loadVideo put there earlier. With no media at all it is still
         * added, empty and without a thumbnail.
         */
        private void createAllAlbum(){

            //全部相册
            AlbumModel allAlbumModel = new AlbumModel();
            allAlbumModel.name = "全部";

            for(AlbumModel model : mLoadedAlbumList){
                if("所有视频".equals(model.name)){
                    continue;
                }

                allAlbumModel.mediaList.addAll(model.mediaList);
            }

            //排序（Android 7.0及以上）
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // List.sort needs API 24 and orders items by comparing the modified-time strings,
                // newest first. Below API 24, items keep their album-by-album order.
                allAlbumModel.mediaList.sort((o1, o2) -> o2.dataModified.compareTo(o1.dataModified));
            }

            //设置缩略图
            if (allAlbumModel.mediaList.size() > 0) {
                // The thumbnail is the first item after sorting, and none is set when the album is
                // empty.
                allAlbumModel.thumbPath = allAlbumModel.mediaList.get(0).thumbPath;
            }

            mLoadedAlbumList.add(0, allAlbumModel);
        }

        /**
         * Reads every external image row and files each one into the album named after its parent
         * folder, creating an album the first time a folder appears.
         */
        private void loadImage() {

            String[] projections = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media._ID,
            };
            // Rows come back oldest first. Walking backwards from the last row adds the newest
            // first, so each album's first item and thumbnail is its newest image.
            String sortOrder = MediaStore.Images.Media.DATE_MODIFIED;

            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projections,
                    null,
                    null,
                    sortOrder);

            // moveToLast returns false for an empty result, so the loop is skipped.
            if (cursor.moveToLast()) {
                do {
                    //检测线程是否被打断
                    if(Thread.currentThread().isInterrupted()){
                        cursor.close();
                        return;
                    }

                    //获取图片路径
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    //获取相册名字和文件名
                    String albumName, name;
                    // The album name is the second-to-last path segment and the file name is the
                    // last: "/storage/emulated/0/DCIM/Camera/a.jpg" gives album "Camera" and name
                    // "a.jpg". Folders in different places with the same last segment share one
                    // album.
                    String[] temp = path.split("/");
                    albumName = temp[temp.length - 2];
                    name = temp[temp.length - 1];

                    //获取图片缩略图
                    String thumbPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    //获取修改时间
                    String dateModified = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));

                    //获取id
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));

                    //先获取已存在的相册
                    AlbumModel albumModel = getAlbum(albumName);

                    //如果还没有这个相册，就创建一个新相册
                    if (albumModel == null) {
                        // A new album takes the thumbnail of the image that created it, which is
                        // its newest image.
                        albumModel = new AlbumModel();
                        albumModel.name = albumName;
                        albumModel.thumbPath = thumbPath;

                        //添加到相册列表
                        mLoadedAlbumList.add(albumModel);
                    }

                    //创建图片item
                    ImageModel imageModel = new ImageModel();

                    imageModel.id = id;
                    // The content URI is built by appending the row id to the images collection
                    // URI.
                    imageModel.uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    imageModel.name = name;
                    imageModel.isSelected = false;
                    imageModel.path = path;
                    imageModel.thumbPath = thumbPath;
                    imageModel.dataModified = dateModified;

                    //把这一张图片添加到对应相册中
                    albumModel.mediaList.add(imageModel);

                } while (cursor.moveToPrevious());
            }

            cursor.close();
        }

        /**
         * Runs the same scan as loadImage over video rows. It also adds each video to a shared
         * "所有视频" album and, on Android 10 and above, reads its duration.
         */
        private void loadVideo() {

            String[] projections;

            //android10以上可以获取视频时长
            //android10以下暂不获取时长，如有使用需求可以自行修改
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                projections = new String[]{
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_MODIFIED,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media._ID
                };
            } else {
                projections = new String[]{
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_MODIFIED,
                        MediaStore.Video.Media._ID
                };
            }

            String sortOrder = MediaStore.Video.Media.DATE_MODIFIED;

            Cursor cursor = getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projections,
                    null,
                    null,
                    sortOrder);

            if (cursor.moveToLast()) {
                do {
                    //检测线程是否被打断
                    if(Thread.currentThread().isInterrupted()){
                        cursor.close();
                        return;
                    }

                    //获取视频路径
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

                    //获取相册名字和文件名
                    String albumName, name;
                    String[] temp = path.split("/");
                    albumName = temp[temp.length - 2];
                    name = temp[temp.length - 1];

                    //获取视频缩略图
                    String thumbPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

                    //获取修改时间
                    String dateModified = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));

                    //获取id
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                    //先获取已存在的相册
                    AlbumModel albumModel = getAlbum(albumName);

                    //如果还没有这个相册，就创建一个新相册
                    if (albumModel == null) {
                        albumModel = new AlbumModel();
                        albumModel.name = albumName;
                        albumModel.thumbPath = thumbPath;

                        //添加到相册列表
                        mLoadedAlbumList.add(albumModel);
                    }

                    // The "所有视频" album is created on the first video and placed at index 0, ahead
                    // of the folder albums. Its thumbnail is the newest video.
                    AlbumModel tempVideoAlbumModel = getAlbum("所有视频");
                    if (tempVideoAlbumModel == null) {
                        tempVideoAlbumModel = new AlbumModel();
                        tempVideoAlbumModel.name = "所有视频";
                        tempVideoAlbumModel.thumbPath = thumbPath;

                        //添加到相册列表
                        mLoadedAlbumList.add(0, tempVideoAlbumModel);
                    }

                    //创建视频item
                    VideoModel videoModel = new VideoModel();

                    videoModel.id = id;
                    videoModel.uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    videoModel.name = name;
                    videoModel.isSelected = false;
                    videoModel.path = path;
                    videoModel.thumbPath = thumbPath;
                    videoModel.dataModified = dateModified;

                    //android10以上可以获取视频时长
                    //android10以下暂不获取时长，如有使用需求可以自行修改
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        // Duration is read in milliseconds and cut to whole seconds before
                        // formatting: 125900 ms becomes 125 s, shown as "2:05".
                        int dur = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                        dur /= 1000;
                        videoModel.duration = formatDuration(dur);
                    }

                    //把这一个视频添加到对应相册中
                    albumModel.mediaList.add(videoModel);
                    // The same VideoModel object sits in both albums, so its isSelected state is
                    // shared between them.
                    tempVideoAlbumModel.mediaList.add(videoModel);

                } while (cursor.moveToPrevious());
            }

            cursor.close();
        }

        /**
         * Runs the same scan over audio rows. Audio items get no thumbnail, and albums first
         * created here have none either.
         */
        private void loadAudio() {

            String[] projections;

            //android10以上可以获取音频时长
            //android10以下暂不获取时长，如有使用需求可以自行修改
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                projections = new String[]{
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DATE_MODIFIED,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Video.Media._ID
                };
            } else {
                projections = new String[]{
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DATE_MODIFIED,
                        MediaStore.Video.Media._ID
                };
            }

            String sortOrder = MediaStore.Audio.Media.DATE_MODIFIED;

            Cursor cursor = getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projections,
                    null,
                    null,
                    sortOrder);

            if (cursor.moveToLast()) {
                do {
                    //检测线程是否被打断
                    if(Thread.currentThread().isInterrupted()){
                        cursor.close();
                        return;
                    }

                    //获取音频路径
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                    //获取相册名字和文件名
                    String albumName, name;
                    String[] temp = path.split("/");
                    albumName = temp[temp.length - 2];
                    name = temp[temp.length - 1];

                    //获取修改时间
                    String dateModified = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));

                    //获取id
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                    //先获取已存在的相册
                    AlbumModel albumModel = getAlbum(albumName);

                    //如果还没有这个相册，就创建一个新相册
                    if (albumModel == null) {
                        albumModel = new AlbumModel();
                        albumModel.name = albumName;

                        //添加到相册列表
                        mLoadedAlbumList.add(albumModel);
                    }

                    //创建音频item
                    AudioModel audioModel = new AudioModel();

                    audioModel.id = id;
                    audioModel.uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                    audioModel.name = name;
                    audioModel.isSelected = false;
                    audioModel.path = path;
                    audioModel.dataModified = dateModified;

                    //android10以上可以获取音频时长
                    //android10以下暂不获取时长，如有使用需求可以自行修改
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        int dur = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        dur /= 1000;
                        audioModel.duration = formatDuration(dur);
                    }

                    //把这一个音频添加到对应相册中
                    albumModel.mediaList.add(audioModel);

                } while (cursor.moveToPrevious());
            }

            cursor.close();
        }

        /**
         * Linear search of the loader's own list by exact name. Returns the first match, or null
         * if none matches.
         */
        private AlbumModel getAlbum(String albumName) {
            AlbumModel albumModel = null;

            for (AlbumModel amodel : mLoadedAlbumList) {
                if (albumName.equals(amodel.name)) {
                    albumModel = amodel;
                    break;
                }
            }

            return albumModel;
        }

        /**
         * Formats whole seconds as minutes:seconds with two-digit seconds. Minutes are neither
         * padded nor capped, so 65 gives "1:05" and 3725 gives "62:05".
         */
        private String formatDuration(int dur) {
            int min = dur / 60;
            int sec = dur % 60;
            String formattedDur = "";

            formattedDur += min;
            formattedDur += ":";
            if (sec < 10) {
                formattedDur += "0" + sec;
            } else {
                formattedDur += sec;
            }

            return formattedDur;
        }

    }

}
