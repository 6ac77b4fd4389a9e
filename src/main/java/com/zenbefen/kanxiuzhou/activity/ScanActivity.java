/*
 * Decodes a QR code from the live camera preview and returns its text as the activity result. The
 * camera opens only when the permission is granted and the preview surface exists. These two
 * events arrive in either order, so the permission result, onResume and both surface callbacks all
 * call startCamera, which opens at most one camera. The first frame that yields text releases the
 * camera and finishes. The camera is also released on pause and on surface loss, and it reopens
 * once both conditions hold again.
 */
package com.zenbefen.kanxiuzhou.activity;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.permissionx.guolindev.PermissionX;
import com.zenbefen.kanxiuzhou.app.R;
import com.zenbefen.kanxiuzhou.constant.Constant;
import com.zenbefen.kanxiuzhou.view.CustomActionBar;

/**
 * 扫一扫：相机预览逐帧识别二维码，识别到后以 codedContent 返回 RESULT_OK；返回键为 RESULT_CANCELED
 */
public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback {

    private CustomActionBar mActionBar;
    private SurfaceView mSurfaceView;
    private Camera mCamera;
    private final QRCodeReader mReader = new QRCodeReader();
    private boolean mPermissionGranted;
    private boolean mSurfaceReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_scan);
        initView();
        initActionBar();
        requestPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    protected void onPause() {
        // Releasing before super.onPause frees the camera for other apps while this page is in the
        // background; onResume reopens it if the surface is still ready.
        releaseCamera();
        super.onPause();
    }

    private void initView() {
        mActionBar = findViewById(R.id.action_bar);
        mSurfaceView = findViewById(R.id.surface_view);
        mSurfaceView.getHolder().addCallback(this);
    }

    private void initActionBar() {
        mActionBar.setTitle("扫一扫");
        mActionBar.setBackVisibility(View.VISIBLE);
    }

    private void requestPermission() {
        // 没有相机权限就直接返回
        PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA)
                .explainReasonBeforeRequest()
                .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList, "扫一扫需要您同意以下权限才能正常使用", "确定", "取消"))
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        mPermissionGranted = true;
                        startCamera();
                    } else {
                        finish();
                    }
                });
    }

    /**
     * 有权限且预览 Surface 已就绪时打开相机，逐帧识别
     */
    private void startCamera() {
        // Several callers can fire for the same state, so an already open camera makes this a
        // no-op.
        if (mCamera != null || !mPermissionGranted || !mSurfaceReady) {
            return;
        }
        try {
            mCamera = Camera.open();
            // The rotation applies only to the on-screen preview. Frame data stays in sensor
            // orientation, which is why decode receives the preview size unswapped.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            // 预览帧默认为 NV21，在主线程回调
            mCamera.setPreviewCallback((data, camera) -> {
                String result = decode(data, size.width, size.height);
                if (result != null) {
                    onDecoded(result);
                }
            });
            mCamera.startPreview();
        } catch (Exception e) {
            // Also reached when Camera.open returns null on a device without a back camera,
            // because the next call on it then throws.
            releaseCamera();
            ToastUtils.showShort("相机打开失败");
            finish();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared first so that no frame reaches decode after release. Nulling
            // the field lets startCamera open the camera again.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 识别一帧 NV21 数据（只用亮度平面），没有二维码返回 null
     */
    String decode(byte[] data, int width, int height) {
        // NV21 stores the width * height luminance bytes first, so only that many are required.
        // For example, a 640x480 frame needs 307,200 of its 460,800 bytes.
        if (data == null || data.length < width * height) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // The reader is reset after every attempt so that no state from one frame carries into
            // the next.
            mReader.reset();
        }
    }

    private void onDecoded(String result) {
        // Releasing first clears the preview callback, so later frames cannot deliver a second
        // result.
        releaseCamera();
        Intent intent = new Intent();
        intent.putExtra(Constant.CODED_CONTENT, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceReady = true;
        startCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        releaseCamera();
    }

}
