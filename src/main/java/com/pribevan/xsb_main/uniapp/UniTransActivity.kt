/*
 * A transparent one-pixel activity that carries out native actions for a uni mini program and
 * sends each outcome back as a JSON string through the DCUniMPJSCallback taken from the launching
 * intent. initView reads the callback, app id and params, then processCall picks the action from
 * the "event" extra: QR scanning, login, shortcut creation, media selection or sharing. Any other
 * event finishes at once. Most actions start another screen under its own request code, and
 * onActivityResult or a listener turns the outcome into a JsResponse, built with 1 on success and
 * 0 on failure. Fields carry state such as the media request, the camera target file and the scan
 * mode from launch to result, and most paths end in handleResult, which calls back and usually
 * finishes.
 */
package com.pribevan.xsb_main.uniapp

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.core.content.FileProvider
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.utils.Log
import com.pribevan.mvp.BaseActivity
import com.pribevan.mvp.presenter.IBasePresenter
import com.pribevan.mvp.utils.JumpUtils
import com.pribevan.mvp.utils.UMengToolsInit
import com.pribevan.mvp.view.IBaseView
import com.pribevan.umeng_tools.common.PlatformType
import com.pribevan.utils.ShareUtils
import com.pribevan.utils.ToastUtils
import com.pribevan.utils.Utils
import com.pribevan.web.bean.JsResponse
import com.pribevan.web.bean.NewShareBean
import com.pribevan.web.bean.SelectImageBean
import com.pribevan.web.bean.Zjrb_cp_select_media
import com.pribevan.web.bean.Zjrb_cp_select_mediaType
import com.pribevan.xsb_core_net.application.XSBCoreApplication
import com.pribevan.xsb_news.R
import com.zjrb.core.common.glide.GlideApp
import io.dcloud.feature.unimp.DCUniMPJSCallback
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UniTransActivity : BaseActivity<IBasePresenter<IBaseView>>() {

    /**
     * Holds the JSON parsed from the "params" extra. It is reread on every initView, so a new
     * intent replaces the arguments of the previous call.
     */
    private var mParams: JSONObject? = null
    /**
     * Holds the file created for a camera capture, from doSelectMedia until its result arrives, so
     * a success can read its path and a cancel can delete it.
     */
    var mSelectImage: SelectImageBean? = null

    /**
     * Set to null in onDestroy, so any result that arrives after destruction is dropped without
     * error by the safe call in handleResult.
     */
    private var mJsCallback: DCUniMPJSCallback? = null
    private var mUniId: String? = null
    private var mSelectedMedia: Zjrb_cp_select_media? = null
    /**
     * Decides whether a scan result is returned to the caller (true) or opened directly by this
     * activity (false).
     */
    private var mShouldCallbackScan = false

    override fun initView(presenter: IBasePresenter<IBaseView>?) {
        // initView runs again from onNewIntent, so callback, app id and params always reflect the
        // latest intent.
        mJsCallback = intent.getParcelableExtra("callback")
        mUniId = intent.getStringExtra("appId")
        mParams = JSON.parseObject(intent.getStringExtra("params"))
        processCall()
    }

    private fun processCall() {
        // Each known event returns after starting its action and keeps the activity alive for the
        // result. A missing or unknown event falls through to finish() and invokes no callback.
        when (intent.getStringExtra("event")) {
            "event_showScanQr" -> {
                scanQrCode()
                return
            }

            "event_show_login" -> {
                gotoLogin()
                return
            }

            "event_createShortcut" -> {
                createShortCut()
                return
            }

            "event_selectMedia" -> {
                selectMedia()
                return
            }

            "event_openAppShareMenu" -> {
                showShare()
                return
            }
        }
        finish()
    }

    /**
     * Loads the icon as a bitmap and, if the "link" param has a scheme, builds an intent that
     * opens the link and passes it with the "name" title and the icon to ShareUtils.a. An empty
     * iconUrl fails before any loading starts.
     */
    private fun createShortCut() {
        val iconUrl = mParams?.getString("iconUrl")
        if (TextUtils.isEmpty(iconUrl)) {
            handleResult(JsResponse(0).put("message", "iconUrl is empty").toJsonString())
            return
        }
        // The request loads the icon as a bitmap into the target below, so onLoadResult runs only
        // after the image is ready. A load failure reports "load icon failed" and finishes.
        GlideApp.m(this)
            .asBitmap()
            .load(iconUrl)
            .into(object : CustomTarget<Bitmap?>() {
                private fun onLoadResult(resource: Bitmap?) {
                    val link = mParams?.getString("link")
                    val title = mParams?.getString("name")
                    val dialog = ShareUtils.q(this@UniTransActivity)
                    // On success the callback fires with isFinish false, so the activity stays
                    // open and finishes only when this dialog is dismissed.
                    dialog.setOnDismissListener { finish() }
                    var icon = resource
                    if (icon == null) {
                        icon = BitmapFactory.decodeResource(resources, R.mipmap.news_localnumber_img_default_shortcut)
                    }
                    val scheme = Uri.parse(link ?: "").scheme
                    try {
                        if (!TextUtils.isEmpty(scheme)) {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(link)
                            intent.putExtra("headerUriOpenScheme", scheme)
                            intent.putExtra(
                                "ON_ShortCut_CLICK",
                                "NewsLocalNumberDetailActivity.ON_ShortCut_CLICK"
                            )
                            // The target class is loaded by name, so if the class is missing a
                            // ClassNotFoundException is thrown. The catch below turns it into a
                            // failure carrying the exception message.
                            intent.setClass(
                                this@UniTransActivity,
                                Class.forName("com.pribevan.xsb_main.UriOpenActivity")
                            )
                            runOnUiThread { ShareUtils.a(this@UniTransActivity, title, icon, intent) }
                            handleResult(JsResponse(1).toJsonString(), false)
                        } else {
                            handleResult(JsResponse(0).put("message", "link is invalid").toJsonString())
                        }
                    } catch (e: Exception) {
                        handleResult(JsResponse(0).put("message", e.localizedMessage).toJsonString())
                    }
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                    onLoadResult(resource)
                }

                // Nothing from the bitmap is kept outside onLoadResult, so there is nothing to
                // release here.
                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    handleResult(JsResponse(0).put("message", "load icon failed").toJsonString())
                }
            })
    }

    /**
     * Converts params into a Zjrb_cp_select_media by serializing and reparsing them. It fills
     * defaults and then needs the permissions before doSelectMedia can run.
     */
    private fun selectMedia() {
        // Round-tripping through a JSON string maps the loose JSONObject onto the typed bean's
        // fields by name.
        mSelectedMedia =
            JSON.parseObject(JSON.toJSONString(mParams), Zjrb_cp_select_media::class.java)
        if (mSelectedMedia == null) {
            safeLog("selectMedia, mSelectedMedia is null")
            handleResult(JsResponse(0).toJsonString())
            return
        }
        mSelectedMedia?.isedit = "0"
        // Empty values get defaults: count "9", and minDuration and maxDuration "-1". Values the
        // caller supplied are left as they are.
        if (TextUtils.isEmpty(mSelectedMedia?.count)) mSelectedMedia?.count = "9"
        if (TextUtils.isEmpty(mSelectedMedia?.minDuration)) mSelectedMedia?.minDuration = "-1"
        if (TextUtils.isEmpty(mSelectedMedia?.maxDuration)) mSelectedMedia?.maxDuration = "-1"
        val permissionExplain = XSBCoreApplication.getInstance()
            .getString(R.string.permissions_external_explain)
        // doSelectMedia runs here only when Utils.h returns true. Otherwise the flow continues in
        // onRequestPermissionsResult with PERMISSION_CODE_FOR_SELECT_MEDIA.
        if (Utils.h(
                this, permissionExplain, PERMISSION_CODE_FOR_SELECT_MEDIA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            doSelectMedia()
        }
    }

    /**
     * Chooses between the camera and the general picker. Type "image" with mediaSource "1" or "2"
     * opens the camera, with "2" asking for the front camera. Every other combination, for example
     * type "video" or source "0", goes to Utils.s0 under REQUEST_CODE_FOR_SELECT_MEDIA.
     */
    private fun doSelectMedia() {
        val source = mSelectedMedia?.mediaSource
        val openCamera = mSelectedMedia?.type == "image" && (source == "1" || source == "2")
        if (openCamera) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The capture file is named from the local time, in the form JPEG_yyyyMMdd_HHmmss.jpg.
            // The file object is stored in mSelectImage before launch because the camera writes to
            // the URI and returns no data.
            val timeStamp: String = SimpleDateFormat(
                "yyyyMMdd_HHmmss",
                Locale.getDefault()
            ).format(Date())
            val fileName = String.format("JPEG_%s.jpg", timeStamp)
            val file = File(Utils.F(this, "pictures"), fileName)
            val currentPhotoPath: String = file.absolutePath
            // The content URI comes from FileProvider under the authority built from the package
            // name plus the provider_providerName string. That authority has to match a provider
            // declared by the app, or getUriForFile throws.
            val uri: Uri = FileProvider.getUriForFile(
                this,
                packageName + resources.getString(R.string.provider_providerName), file)
            mSelectImage = SelectImageBean(fileName, file, currentPhotoPath)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            // Grants the camera app write access to the content URI, which it needs in order to
            // store the photo in this app's file.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            val useFrontCamera = TextUtils.equals("2", mSelectedMedia?.mediaSource)
            val numberOfCameras = Camera.getNumberOfCameras()
            // With zero cameras the caller gets "no camera" and the activity finishes before
            // anything is launched.
            if (numberOfCameras <= 0) {
                ToastUtils.d(this, "没有找到可用的相机")
                handleResult(JsResponse(0).put("message", "no camera").toJsonString())
                return
            } else if (useFrontCamera) {
                intent.action = MediaStore.ACTION_IMAGE_CAPTURE
                var hasFrontCamera = false
                val info = Camera.CameraInfo()
                var i = 0
                // Scans the camera ids with the legacy Camera API and stops at the first one that
                // faces the front. If none is found, the user sees a toast and the activity
                // finishes without invoking the callback.
                while (i < numberOfCameras) {
                    Camera.getCameraInfo(i, info)
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        hasFrontCamera = true
                        break
                    }
                    i++
                }
                if (!hasFrontCamera) {
                    ToastUtils.d(this, "没有找到前置相机")
                    finish()
                    return
                }
                // The standard capture intent defines no facing option, so these extras are only
                // hints that a given camera app may read or ignore.
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
                intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
                intent.putExtra("android.intent.extras.CAMERA_FACING_FRONT", 1)
            }
            startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_IMAGE)
        } else {
            Utils.s0(mSelectedMedia, this, null, REQUEST_CODE_FOR_SELECT_MEDIA)
        }
    }

    /**
     * A needResult of 1 makes mShouldCallbackScan true and sends handler type 0 to the scanner. A
     * missing value, or missing params, gives false and type 1.
     */
    private fun scanQrCode() {
        mShouldCallbackScan = mParams?.getIntValue("needResult") == 1
        val bundle = Bundle()
        bundle.putInt("handlerResultTypeKey", if (mShouldCallbackScan) 0 else 1)
        JumpUtils.activityObjectJump(
            this,
            XSBCoreApplication.getInstance().resources.getString(R.string.ScannerActivityPath),
            bundle,
            REQUEST_CODE_FOR_SCAN
        )
    }

    /**
     * When already logged in, the account data is returned at once. Otherwise the login screen
     * opens, and its return under REQUEST_CODE_FOR_LOGIN reports loginInfo whatever the result
     * code was, so the "isLogin" field carries the outcome.
     */
    private fun gotoLogin() {
        if (XSBCoreApplication.getInstance().isLogin) {
            handleResult(loginInfo())
            return
        }
        // 登录逻辑
        JumpUtils.activityJump(
            this,
            resources.getString(R.string.loginregister_login_path),
            null,
            REQUEST_CODE_FOR_LOGIN
        )
    }

    /**
     * The intent is replaced before initView so that the new event, params and callback are
     * processed, not the ones the activity was first started with.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        initView(null)
    }

    /**
     * The no-title and fullscreen requests come before super.onCreate because window features have
     * to be requested before any content is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
    }

    /**
     * Makes the window transparent and one pixel square and centers it, so the activity gives no
     * visible screen while it waits for results.
     */
    override fun onStart() {
        super.onStart()
        if (window != null) {
            val drawable = ColorDrawable(Color.TRANSPARENT)
            window.setBackgroundDrawable(drawable)
            val params = window.attributes
            if (params != null) {
                window.setGravity(Gravity.CENTER)
                params.width = 1
                params.height = 1
            }
            window.attributes = params
        }
    }

    /**
     * The clears run after super.onDestroy. Glide or worker callbacks that arrive later then see
     * null fields, and their results are dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        safeLog("activity onDestroy")
        mJsCallback = null
        mSelectImage = null
        mSelectedMedia = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked, which is READ_EXTERNAL_STORAGE in the order
        // selectMedia requests them. A denial, an empty result or any other request code finishes
        // the activity without a callback.
        if (requestCode == PERMISSION_CODE_FOR_SELECT_MEDIA && grantResults.isNotEmpty()) {
            if (grantResults[0] == PERMISSION_GRANTED) {
                if (mSelectedMedia != null) {
                    doSelectMedia()
                }
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        safeLog("activity onActivityResult, requestCode: $requestCode, resultCode: $resultCode")
        // Each request code matches one launch in this class, and an unknown code finishes the
        // activity.
        when (requestCode) {
            REQUEST_CODE_FOR_SCAN -> {
                if (resultCode == RESULT_OK) {
                    val result = data?.getStringExtra("SCANNER_RESULT_KEY")
                    // In direct mode the scanned string is opened through JumpUtils and the
                    // activity finishes without calling back. In callback mode the string goes
                    // back under "result".
                    if (!mShouldCallbackScan) {
                        JumpUtils.activityJump(this, result)
                        finish()
                    } else {
                        handleResult(JsResponse(1).put("result", result).toJsonString())
                    }
                } else {
                    if (!mShouldCallbackScan) {
                        finish()
                    } else {
                        handleResult(JsResponse(0).toJsonString())
                    }
                }
            }

            REQUEST_CODE_FOR_LOGIN -> handleResult(loginInfo())
            REQUEST_CODE_FOR_SELECT_MEDIA -> {
                if (resultCode == RESULT_OK) {
                    data ?: run {
                        handleResult(JsResponse(0).toJsonString())
                        return
                    }
                    // The picker returns its selection as a list of URIs under
                    // "extra_result_selection". A missing data intent or a missing list reports
                    // failure and finishes.
                    val list = data.getParcelableArrayListExtra<Uri>("extra_result_selection")
                    val scaleWidth = resources.getInteger(R.integer.jssSdk_scaleWidth)
                    val mediaBeans = ArrayList<Zjrb_cp_select_mediaType>()
                    list ?: run { handleResult(JsResponse(0).toJsonString()); return }

                    for (uri in list) {
                        // getQueryParameter throws on opaque URIs, so those are skipped. "15000"
                        // gives 15000, while a missing, empty or non-numeric value such as "abc"
                        // gives -1.
                        val duration = if (uri.isOpaque) null else uri.getQueryParameter("duration")
                        val durationLong = if (TextUtils.isEmpty(duration)) -1L else duration!!.toLongOrNull() ?: -1L
                        val imagePath: String? = Utils.H(this, uri, false)
                        // An empty path invokes the failure callback and asks the activity to
                        // finish, yet the loop still goes on to the remaining URIs.
                        if (TextUtils.isEmpty(imagePath)) {
                            handleResult(JsResponse(0).toJsonString())
                            continue
                        }
                        val mediaType = Zjrb_cp_select_mediaType()
                        mediaType.address = imagePath
                        mediaType.duration = durationLong
                        // The format is the text after the last dot. "/sdcard/a/clip.mp4" gives
                        // "mp4". A path with no dot gives index -1, so substring(0) returns the
                        // whole path.
                        val index = imagePath!!.lastIndexOf(".")
                        val format = imagePath.substring(index + 1)
                        mediaType.mediaType = format

                        // A single override value sets both target width and height to scaleWidth.
                        // A configured -1 keeps the original size.
                        GlideApp.m(this)
                            .asBitmap()
                            .override(if (scaleWidth == -1) Target.SIZE_ORIGINAL else scaleWidth)
                            .load(mediaType.address)
                            .into(object : SimpleTarget<Bitmap?>() {
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    safeLog("onLoadFailed, msg=" + errorDrawable?.toString())
                                    handleResult(JsResponse(0).toJsonString())
                                }

                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap?>?
                                ) {
                                    // Resizing and encoding run on a new thread, one per image, to
                                    // keep them off the main thread. Every thread adds to the
                                    // shared mediaBeans list.
                                    Thread {
                                        var bitmap = resource
                                        val bitmapWidth = bitmap.width
                                        // Shrinks only when the bitmap is wider than the limit. A
                                        // 1440-pixel-wide image with scaleWidth 720 gets scale
                                        // 0.5, which is passed to Utils.r0, and its result
                                        // replaces the bitmap.
                                        if (bitmapWidth > scaleWidth && scaleWidth != -1) {
                                            val scale = scaleWidth * 1.0f / bitmapWidth
                                            bitmap = Utils.r0(bitmap, scale)
                                        }
                                        val base64 = Utils.a(bitmap)
                                        mediaType.base64 = "data:image/png;base64,$base64"
                                        // The add and the size comparison share one lock, so only
                                        // the thread whose add makes Utils.B of both lists equal
                                        // sends the response. Entries are ordered by completion,
                                        // not by selection order.
                                        val allLoaded = synchronized(mediaBeans) {
                                            mediaBeans.add(mediaType)
                                            Utils.B(mediaBeans) == Utils.B(list)
                                        }
                                        if (allLoaded) {
                                            val response = JsResponse(1).put(
                                                "list",
                                                mediaBeans.map {
                                                    hashMapOf(
                                                        "address" to it.address,
                                                        "base64" to it.base64,
                                                        "duration" to it.duration,
                                                        "mediaType" to it.mediaType
                                                    )
                                                }
                                            )
                                            // The callback and the finish are posted back to the
                                            // main thread.
                                            runOnUiThread { handleResult(response.toJsonString()) }
                                        }
                                    }.start()
                                }
                            })
                    }
                } else {
                    handleResult(JsResponse(0).toJsonString())
                }
            }

            REQUEST_CODE_FOR_SELECT_IMAGE -> {
                if (resultCode == RESULT_OK) {
                    // Utils.i0 gets the captured file and its name before the path is read back.
                    Utils.i0(this, mSelectImage?.imageFile, mSelectImage?.imageFileName)
                    val scaleWidth = resources.getInteger(R.integer.jssSdk_scaleWidth)
                    mSelectImage?.currentPhotoPath?.let { path ->
                        val list = ArrayList<Zjrb_cp_select_mediaType>()
                        val mediaType = Zjrb_cp_select_mediaType()
                        mediaType.address = path
                        // Camera output is always the .jpg file named in doSelectMedia. The
                        // duration keeps its default because a photo has none.
                        mediaType.mediaType = "jpg"

                        GlideApp.m(this)
                            .asBitmap()
                            .override(if (scaleWidth == -1) Target.SIZE_ORIGINAL else scaleWidth)
                            .load(mediaType.address)
                            .into(object : SimpleTarget<Bitmap?>() {
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    safeLog("onLoadFailed, msg=" + errorDrawable?.toString())
                                    handleResult(JsResponse(0).toJsonString())
                                }

                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap?>?
                                ) {
                                    Thread {
                                        var bitmap = resource
                                        val bitmapWidth = bitmap.width
                                        if (bitmapWidth > scaleWidth && scaleWidth != -1) {
                                            val scale = scaleWidth * 1.0f / bitmapWidth
                                            bitmap = Utils.r0(bitmap, scale)
                                        }
                                        val base64 = Utils.a(bitmap)
                                        mediaType.base64 = "data:image/png;base64,$base64"
                                        // A single capture needs no lock: this list belongs to one
                                        // thread, and its response is sent once that image is
                                        // encoded.
                                        list.add(mediaType)
                                        val response = JsResponse(1).put(
                                            "list",
                                            list.map {
                                                hashMapOf(
                                                    "address" to it.address,
                                                    "base64" to it.base64,
                                                    "duration" to it.duration,
                                                    "mediaType" to it.mediaType
                                                )
                                            }
                                        )
                                        runOnUiThread { handleResult(response.toJsonString()) }
                                    }.start()
                                }
                            })
                    } ?: run {
                        handleResult(JsResponse(0).toJsonString())
                    }
                } else {
                    // On cancel the file created before launch is deleted, and any exception from
                    // the delete is ignored.
                    mSelectImage?.imageFile?.apply { try { this.delete() } catch (e: Exception) {} }
                    safeLog("onActivityResult, user cancel")
                    handleResult(JsResponse(0).toJsonString())
                }
            }

            REQUEST_CODE_FOR_SHARE -> {
                if (resultCode == RESULT_OK) {
                    // A null data intent is reported as "user cancel". A non-empty "share_result"
                    // is returned as "shareTo", and an empty one as a plain failure.
                    data ?: run {
                        handleResult(JsResponse(0).put("message", "user cancel").toJsonString())
                        return
                    }
                    val shareTo = data.getStringExtra("share_result")
                    if (TextUtils.isEmpty(shareTo)) handleResult(JsResponse(0).toJsonString())
                    else handleResult(JsResponse(1).put("shareTo", shareTo).toJsonString())
                }
            }

            else -> finish()
        }
    }

    /**
     * Maps params onto NewShareBean by round-tripping JSON. When onlyImageShare is 1, the image
     * URL is also set as cardShareUrl.
     */
    private fun showShare() {
        val bean = JSON.parseObject(JSON.toJSONString(mParams), NewShareBean::class.java)
        val shareBean = UMengToolsInit.ShareBean(bean?.title, bean?.link, bean?.imgUrl, bean?.desc)
        if (bean?.onlyImageShare == 1) shareBean.cardShareUrl = bean.imgUrl
        doShare(shareBean)
    }

    /**
     * Platform callbacks turn into JSON results. onSuccess reports the numeric code from
     * getShareTo, and cancel or error reports failure.
     */
    private fun doShare(shareBean: UMengToolsInit.ShareBean) {
        try {
            ShareUtils.s(this, shareBean, null, null, object : ShareUtils.OnShareListener {
                override fun onCancel(platformType: PlatformType?) {
                    handleResult(JsResponse(0).toJsonString())
                }

                override fun onError(platformType: PlatformType?, errorMsg: String?) {
                    handleResult(JsResponse(0).toJsonString())
                }

                override fun onStart(platformType: PlatformType?) {
                    if (platformType == PlatformType.WEIXIN || platformType == PlatformType.WEIXIN_CIRCLE) {
                    }
                }

                override fun onSuccess(platformType: PlatformType?, position: Int) {
                    handleResult(JsResponse(1).put("shareTo", getShareTo(platformType)).toJsonString())
                }

                override fun onResult(platformType: PlatformType?) {
                }
            }) { position ->
                //复制链接默认成功
                if (position == 3) {
                    handleResult(JsResponse(1).put("shareTo", "copy link").toJsonString())

                }
            }.setOnDismissListener{
                // Dismissing the share UI finishes the activity unless a result has already
                // finished it, so a dismiss with no chosen platform still closes this screen.
                if(!isFinishing){ safeLog("activity is not finishing")
                    finish()}else safeLog("activity is finishing")}
        } catch (e: Exception) {
            // Any exception while building or showing the share UI becomes a failure result and
            // finishes the activity.
            handleResult(JsResponse(0).toJsonString())
        }
    }

    /**
     * Maps the platform to the code sent as "shareTo". QQ gives 4 and SINA gives 5, and a null
     * platform gives 0.
     */
    private fun getShareTo(platform: PlatformType?): Int {
        var platformInt = 0
        if (platform != null) {
            platformInt = when (platform) {
                PlatformType.WEIXIN -> 1
                PlatformType.WEIXIN_CIRCLE -> 2
                PlatformType.DINGDING -> 3
                PlatformType.QQ -> 4
                PlatformType.SINA -> 5
                PlatformType.QZONE -> 6
            }
        }
        return platformInt
    }

    /**
     * Builds the login payload. A missing account or account id leaves "account_id" as "-1", a
     * missing session leaves "unique_id" empty, and "isLogin" is "1" or "0".
     */
    private fun loginInfo(): String {
        val application = XSBCoreApplication.getInstance()
        val account = application.account
        var accountId = "-1"
        if (account != null && account.id != null) accountId = account.id
        val sessionId = application.sessionId
        var uniqueId = ""
        if (sessionId != null && sessionId.id != null) uniqueId = sessionId.id
        val isLogin = if (application.isLogin) "1" else "0"
        return JsResponse(1)
            .put("unique_id", uniqueId).put("account_id", accountId)
            .put("isLogin", isLogin)
            .toJsonString()
    }

    /**
     * Most outcomes pass through here. The callback gets the JSON string first, then the activity
     * finishes unless isFinish is false, as with the shortcut dialog, which finishes on dismiss.
     */
    private fun handleResult(result: String, isFinish: Boolean = true) {
        mJsCallback?.invoke(result)
        if (isFinish) finish()
    }

    private fun safeLog(msg: String) {
        Log.d(TAG, msg)
    }

    /**
     * Every request code is distinct, so onActivityResult and onRequestPermissionsResult can tell
     * which launch a result belongs to.
     */
    companion object {
        private const val REQUEST_CODE_FOR_SCAN = 1002507
        private const val REQUEST_CODE_FOR_LOGIN = 10023
        private const val REQUEST_CODE_FOR_SELECT_MEDIA = 1002406
        private const val PERMISSION_CODE_FOR_SELECT_MEDIA = 1002608
        private const val REQUEST_CODE_FOR_SELECT_IMAGE = 1002709
        const val TAG = "UniTransActivity"
        private const val REQUEST_CODE_FOR_SHARE: Int = 1002710
    }
}
