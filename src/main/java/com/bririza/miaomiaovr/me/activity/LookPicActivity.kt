/*
 * Shows the current user's avatar full screen and lets the user close the screen, save the image
 * or replace it. The first load uses Glide with both caches off, and mProgress stays visible until
 * the listener reports success or failure. Saving asks for storage permission where the check
 * applies, downloads the avatar again as a bitmap on a worker thread, and hands it to BitmapSaver,
 * with results posted back to the UI thread. Replacing opens PictureSelector with request code
 * 188. onActivityResult picks the compressed, cropped or original path and passes it to the
 * presenter's uploadImage. refreshUserView then reloads the image from the presenter's user info.
 */
package com.bririza.miaomiaovr.me.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View

import com.android.base.PickerImageEngine
import com.android.base.frame.title.ETitleType
import com.android.base.image.BitmapSaver
import com.android.base.tools.image.ImageLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.yanzhenjie.permission.AndPermission
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.config.UserStore
import com.bririza.miaomiaovr.me.presenter.ProfilePresenter

import kotlinx.android.synthetic.main.activity_look_pic.*

import java.util.concurrent.ExecutionException

class LookPicActivity : MVPActivity<ProfilePresenter>() {

    /**
     * Holds the last picker result; only its first entry is read.
     */
    private var imageList: List<LocalMedia>? = null
    /**
     * The file path chosen from that entry and sent to the upload.
     */
    private var headImagePath: String? = null
    override fun showToolBarType(): ETitleType = ETitleType.OVERLAP_TITLE

    override fun initData(savedInstanceState: Bundle?) {
        initPic()
        initListener()
    }

    private fun initPic() {
        mProgress.visibility = View.VISIBLE
        // With memory and disk caching skipped, every open fetches the avatar URL again instead of
        // showing a stale copy of an image that was replaced at the same URL.
        val requestOptions: RequestOptions = RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        Glide.with(this).load(UserStore.getUserInfo(this).avatarUrl).apply(requestOptions)
                .listener(object : RequestListener<Drawable> {

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        mProgress.visibility = View.GONE
                        // Returning false, here and on success, lets Glide keep its default
                        // handling, so it still sets the error or loaded drawable on imageView.
                        return false
                    }

                    override fun onResourceReady(drawable: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        mProgress.visibility = View.GONE
                        return false
                    }
                }).into(imageView)
    }

    private fun initListener() {
        tvCancel.setOnClickListener {
            finish()
        }
        // Tapping the picture itself also closes the screen, like cancel.
        imageView.setOnClickListener {
            finish()
        }
        tvReplace.setOnClickListener { showPicSelector() }
        tvSave.setOnClickListener {
            // The progress shown here is hidden by the save callbacks, the failure catches or the
            // permission denial.
            mProgress.visibility = View.VISIBLE
            // Storage permission is asked first on M and above. Older versions save directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermission()
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                requestPermission()
            } else {
                savePhotoToLocal()
            }
        }
    }

    private fun savePhotoToLocal() {
        // A worker thread is needed because submit().get() blocks until the bitmap is downloaded,
        // and Glide does not allow that wait on the main thread.
        Thread(Runnable {
            try {
                // The bitmap is fetched again from the avatar URL rather than read from imageView.
                val mBitmap: Bitmap? = Glide.with(this).asBitmap()
                        .load(UserStore.getUserInfo(this).avatarUrl).submit().get()
                if (mBitmap != null) {
                    BitmapSaver.save(this, mBitmap, object : BitmapSaver.Callback {
                        override fun onSuccess() {
                            // BitmapSaver's callbacks may run off the main thread, so view and
                            // toast updates go through runOnUiThread.
                            runOnUiThread {
                                mProgress.visibility = View.GONE
                                showToast("保存成功")
                            }
                        }

                        override fun onFailure() {
                            runOnUiThread {
                                mProgress.visibility = View.GONE
                                showToast("保存失败")
                            }
                        }
                    })
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
                runOnUiThread {
                    mProgress.visibility = View.GONE
                    showToast("保存失败")
                }
            } catch (e: ExecutionException) {
                e.printStackTrace()
                runOnUiThread {
                    mProgress.visibility = View.GONE
                    showToast("保存失败")
                }
            }
        }).start()
    }

    @SuppressLint("WrongConstant")
    private fun requestPermission() {
        // Both storage permissions are requested together. Only a grant leads to savePhotoToLocal;
        // a denial hides the progress and asks the user to enable storage access.
        AndPermission.with(this).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).onGranted { p: MutableList<String?>? -> savePhotoToLocal() }.onDenied { p: MutableList<String?>? -> mProgress.visibility = View.GONE; showToast("请打开SD卡读写权限！") }.start()
    }

    /**
     * Every close path (cancel, image tap, finish) goes through here, so each one plays the same
     * exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.common_activity_in, R.anim.common_activity_out)
    }

    @SuppressLint("WrongConstant")
    private fun showPicSelector() {
        // 照片选择器
        val path: String =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) "image/png"
                else ".jpg"
        // Camera is requested along with storage because isCamera(true) lets the user take a new
        // photo in the picker.
        AndPermission.with(this).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA).onGranted { p: MutableList<String?>? ->
            run {
                // The picker allows one image (selectionMode 1), crops it square at 400 by 400,
                // compresses it, and returns under request code 188, which onActivityResult
                // matches.
                PictureSelector.create(this).openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                        .imageEngine(PickerImageEngine.getInstance())
                        .imageSpanCount(4)
                        .isCamera(true)
                        .isGif(false)
                        .isPreviewImage(true)
                        .selectionMode(1)
                        .isEnableCrop(true)
                        .minimumCompressSize(100)
                        .isCompress(true)
                        .cropImageWideHigh(400, 400)
                        .withAspectRatio(1, 1)
                        .hideBottomControls(true)
                        .freeStyleCropEnabled(true)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .isDragFrame(true)
                        .imageFormat(path)
                        .rotateEnabled(false)
                        .scaleEnabled(true)
                        .forResult(188)
            }
        }.onDenied { p: MutableList<String?>? -> showToast("请打开SD卡读写权限！") }.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and any other request codes are ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                188 -> {
                    // 图片选择结果回调
                    imageList = PictureSelector.obtainMultipleResult(data)
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    val localMedia = imageList?.let { it[0] }
                    // The compressed path wins over the cropped one. Because both compress and
                    // crop are on, an entry with isCompressed and isCut both true gives
                    // compressPath; only when neither is set does the original path go up.
                    headImagePath =  if (localMedia!!.isCompressed) {
                        // 压缩图片
                        localMedia.compressPath
                    } else if (localMedia.isCut) {
                        //裁剪图片
                        localMedia.cutPath
                    } else {
                        localMedia.path
                    }
                    // The upload starts only when a result list exists and a path was found; the
                    // first argument 0 is passed as it stands.
                    if (!imageList.isNullOrEmpty() && !headImagePath.isNullOrEmpty()) {
                        //传图
                        p.uploadImage(0, headImagePath)
                    }
                }
            }
        }
    }

    /**
     * The avatar URL comes from the presenter's userInfo, not UserStore, and the image is reloaded
     * through ImageLoader.load.
     */
    fun refreshUserView() {
        ImageLoader.load(p.userInfo.avatarUrl, imageView)
    }

    /**
     * The views used above, such as imageView, mProgress, tvSave and tvReplace, come from this
     * layout through synthetic properties.
     */
    override fun getLayoutId(): Int = R.layout.activity_look_pic
}
