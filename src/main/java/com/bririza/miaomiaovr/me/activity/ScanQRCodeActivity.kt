/*
 * Hosts a QR-code scanning screen whose camera view reports back through the QRCodeView.Delegate
 * callbacks this activity implements. The camera and scanning start in onStart and stop in onStop,
 * so scanning runs only while the screen is visible, and onDestroy releases the view. A successful
 * scan logs the decoded text and closes the screen. A camera failure shows an alert whose positive
 * button closes the screen. The dialog field is shared between that error callback and onStop,
 * which dismisses and drops it.
 */
package com.bririza.miaomiaovr.me.activity

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.android.base.tools.StatusBarUtils
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.image.AlertDialogBuilder as IosAlertDialog
import kotlinx.android.synthetic.main.activity_qrcode_scan.*

class ScanQRCodeActivity : AppCompatActivity(), QRCodeView.Delegate {
    private var dialog: IosAlertDialog? = null

    companion object {
        private const val TAG = "QRCODE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_scan)
        setStatus()
        tvTitle.text = "扫一扫"
        ivBack.setOnClickListener {
            finish()
        }
        // Without this registration none of the success, error or brightness callbacks below would
        // be delivered to this activity.
        zxingView.setDelegate(this)
        // 切换闪光灯
        checkBox.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                // The label always names the next action, so while the light is on (checked) it
                // offers to close it.
                checkBox.setText(getString(R.string.str_close_light))
                zxingView.openFlashlight()
            } else {
                checkBox.setText(getString(R.string.str_open_light))
                zxingView.closeFlashlight()
            }
        }
    }

    private fun setStatus() {
        StatusBarUtils.setTranslucent(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setLightStatusBar(window, true)
        }
        StatusBarUtils.setStatusBarFlag(window, true)
    }

    override fun onStart() {
        super.onStart()
        // Paired with stopCamera in onStop, so the camera is reopened and scanning restarts each
        // time the screen comes back to the foreground.
        zxingView.startCamera()
        zxingView.startSpotAndShowRect()
    }

    override fun onStop() {
        if (dialog != null) {
            // Only a dialog that is still showing is dismissed, but the reference is cleared
            // either way, so a later camera error builds a fresh dialog.
            if (dialog?.isShowing() ?: false == true) {
                dialog?.dismiss()
            }
        }
        dialog = null
        zxingView.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        if (zxingView != null) {
            zxingView.onDestroy()
        }
        super.onDestroy()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    override fun onScanQRCodeSuccess(result: String) {
        Log.e(TAG, "result:" + result)
        finish()
    }

    override fun onScanQRCodeOpenCameraError() {
        Log.e(TAG, getString(R.string.str_gamera_error))

        // Kept in the field so onStop can dismiss it if the screen stops while the error is still
        // shown.
        dialog = IosAlertDialog(this)
                .setLayout(0)
                .resetViews()
                .setTitle("提示")
                .setMessage(getString(R.string.str_scan_error))
                .setPositiveButtonWithColor("好的", R.color.white, { finish() })
                .setCancelable(false)
        dialog?.show()
    }
}
