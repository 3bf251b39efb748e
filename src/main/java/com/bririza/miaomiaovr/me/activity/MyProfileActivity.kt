/*
 * Shows the signed-in user's profile and lets each field be edited through list dialogs, date and
 * region pickers, input dialogs, child activities, the gallery picker and a one-shot location fix.
 * The screen is drawn from p.userInfo by refreshUserView. Every edit is sent back through
 * p.updateProfile, where each call fills only the slot being changed, leaves the others null and
 * passes -1 in the tenth slot unless the sex is being set. Child activities and the picture
 * selector report back through onActivityResult. There, pairs of request and result codes route
 * the returned text or image path to the presenter.
 */
package com.bririza.miaomiaovr.me.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.aliyun.svideo.common.utils.ToastUtils
import com.android.base.PickerImageEngine
import com.android.base.annotation.click.OnClickIds
import com.android.base.annotation.click.OnClickMarker
import com.android.base.frame.title.ETitleType
import com.android.base.tools.AssetUtils
import com.android.base.tools.DateTimeUtil
import com.android.base.tools.DisplayUtils
import com.android.base.tools.StatusBarUtils
import com.android.base.view.dialog.ListDialog
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.common.activity.MVPActivity
import com.bririza.miaomiaovr.config.GlobalConfigStore
import com.bririza.miaomiaovr.image.AlertDialogBuilder
import com.bririza.miaomiaovr.image.ConstellationUtils
import com.bririza.miaomiaovr.image.ImageLoadUtil
import com.bririza.miaomiaovr.me.presenter.MyProfilePresenter
import com.bririza.miaomiaovr.model.LocationBean
import com.bririza.miaomiaovr.view.dialog.InputDialog
import kotlinx.android.synthetic.main.activity_my_profile.*
import java.util.ArrayList
import java.util.Calendar

class MyProfileActivity : MVPActivity<MyProfilePresenter>(), View.OnClickListener {

    /**
     * Holds 0 when the avatar is being replaced and 1 for the background image; it sets the crop
     * height in showPicSelector and is passed to uploadImage, so it must be set before the
     * selector opens.
     */
    private var getPicType: Int = 0
    /**
     * Local path of the image chosen in the last picker result, taken from the compressed, cropped
     * or original file in that order of preference.
     */
    private var headImagePath: String? = null
    private var imageList: List<LocalMedia>? = null
    /**
     * Kept as a field so the select callback built inside the builder can dismiss the same picker
     * it belongs to.
     */
    var pvTime: TimePickerView? = null

    /**
     * Request code for EditIntroduceActivity; onActivityResult only acts on it when the result
     * code is 3000.
     */
    private val CODE_TO_SET_BUSINESS_TYPE = 102 //行业标识
    /**
     * Request code for EditNickNameActivity; it is paired with result code 1000.
     */
    private val EDIT_NICK_NAME_TYPE = 1001 //编辑昵称
    /**
     * Request code for EditNickMiaoActivity; it is paired with result code 2000.
     */
    private val EDIT_MIAO_PAI_TYPE = 2001 //编辑牌子

    override fun getLayoutId(): Int {
        return R.layout.activity_my_profile
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The title bar spans the full width (-1 is MATCH_PARENT) and is 45dp tall. It is pushed
        // down by the status bar height because the overlapping title type draws content under the
        // status bar.
        val params = RelativeLayout.LayoutParams(-1, DisplayUtils.dp2px(this, 45f))
        params.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = params
        // The view is refreshed right after this call, so it shows whatever userInfo holds at that
        // moment.
        p.loadUserInfo()
        // The province and city lists must be built here, before the location picker can be
        // opened; otherwise the manual choice does nothing.
        initLocationList()
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        refreshUserView()
    }

    /**
     * Reads every field from p.userInfo and writes it into the views, so calling it again redraws
     * the screen from the current presenter state.
     */
    fun refreshUserView() {
        ImageLoadUtil.loadAvatar(this, p.userInfo.avatarUrl, ivAvatar)

        var bgUrl = p.userInfo.backimgUrl
        // With no personal background URL, the globally configured default is used, and if that
        // fails to load the bundled mipmap is shown instead.
        if (bgUrl.isNullOrEmpty()) {
            bgUrl = GlobalConfigStore.loadConfig(this).userBgUrl
        }
        ImageLoadUtil.loadImageWithDefault(this, bgUrl, R.mipmap.bg_detail_top, ivBg, 6)
        tvNickname.text = p.userInfo.nickName
        val beautyId = p.userInfo.beautyId
        tvMaoPai.text = if (beautyId.isNullOrEmpty()) "请设置您的个性喵牌" else beautyId

        val sex = p.userInfo.sex // 性别，0：男，1：女
        // A sex of -1 shows nothing, 0 shows male and any other value shows female.
        tvSex.text = if (sex == -1) "" else if (sex == 0) "男" else "女"

        val birthday = p.userInfo.birth
        tvBirthday.text = if (birthday.isNullOrEmpty()) "" else birthday

        val province = p.userInfo.area
        val city = p.userInfo.city
        // Both parts are joined with a space, so with no province and no city the label holds a
        // single space.
        tvLocation.text = "${if (province.isNullOrEmpty()) "" else province} ${if (city.isNullOrEmpty()) "" else city}"

        val type = p.userInfo.intro

        tvType.text = if (type.isNullOrEmpty()) "" else type

        val wechat = p.userInfo.wechat
        tvWechat.text = if (wechat.isNullOrEmpty()) "" else wechat

        val tel = p.userInfo.telephone
        tvTel.text = if (tel.isNullOrEmpty()) "" else tel
    }

    @OnClickMarker
    @OnClickIds(
        ids = [
            R.id.ivAvatar,
            R.id.tvChangeBg,
            R.id.tvNickname,
            R.id.tvMaoPai,
            R.id.tvSex,
            R.id.tvBirthday,
            R.id.tvLocation,
            R.id.tvType,
            R.id.tvWechat,
            R.id.tvTel
        ]
    )
    /**
     * Only the views listed in OnClickIds route here; the back arrow has its own listener in
     * initData.
     */
    override fun onClick(view: View?) {
        if (view == ivAvatar) {
            // The type must be set before the picker opens, because it later decides both the crop
            // shape and the upload target.
            getPicType = 0
            showChooseHeaderDialog()
        } else if (view == tvChangeBg) {
            getPicType = 1
            showPicSelector()
        } else if (view == tvNickname) {
            val bundle = Bundle()
            bundle.putString("DATA_NICK_NAME", tvNickname.text.toString())
            // The current label goes to the editor as its starting text; the new name comes back
            // in onActivityResult under result code 1000.
            startActivityForResult(EditNickNameActivity::class.java, bundle, EDIT_NICK_NAME_TYPE)
        } else if (view == tvMaoPai) {
            val bundle = Bundle()
            bundle.putString("DATA_MAO_PAI", tvMaoPai.text.toString())
            startActivityForResult(EditNickMiaoActivity::class.java, bundle, EDIT_MIAO_PAI_TYPE)
        } else if (view == tvSex) {
            showChooseSexDialog()
        } else if (view == tvBirthday) {
            showPickBirthDialog()
        } else if (view == tvLocation) {
            showAreaCityDialog()
        } else if (view == tvType) {
            // Passes the current intro text to the editor; the new text comes back with result
            // code 3000 under CODE_TO_SET_BUSINESS_TYPE.
            open(
                EditIntroduceActivity::class.java,
                mapOf("DATA_INTRO" to tvType.text),
                CODE_TO_SET_BUSINESS_TYPE
            )
        } else if (view == tvWechat) {
            InputDialog.showDialog(supportFragmentManager, "微信号", "请输入微信号", true, tvWechat.text.toString())
                .setListener(object : InputDialog.IInputListener {
                    override fun confirm(content: String) {
                        // The typed WeChat ID goes in the twelfth slot, with every other slot
                        // empty and sex left at -1.
                        p.updateProfile(
                            null, null, null, null, null, null, null, null, null,
                            -1, null, content, null, null
                        )
                    }
                })
        } else if (view == tvTel) {
            InputDialog.showTelDialog(supportFragmentManager, "手机号", "请输入手机号码", true, tvTel.text.toString())
                .setListener(object : InputDialog.IInputListener {
                    override fun confirm(content: String) {
                        // The typed phone number goes in the thirteenth slot; the tel variant of
                        // the dialog is used for this field.
                        p.updateProfile(
                            null, null, null, null, null, null, null, null, null,
                            -1, null, null, content, null
                        )
                    }
                })
        }
    }

    private fun showChooseSexDialog() {
        val dialog = ListDialog(this, listOf("男", "女"))
        dialog.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                dialog.dismiss()
                // The tapped row index is sent as the sex value, so the order of the list (male
                // first, female second) must match the 0/1 coding shown in refreshUserView.
                p.updateProfile(
                    null, null, null, null, null, null, null, null, null,
                    position, null, null, null, null
                )
            }
        })
        dialog.show()
    }

    private fun showChooseHeaderDialog() {
        val dialog = ListDialog(this, listOf("更换", "查看大图"))
        dialog.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Row 0 replaces the avatar through the picker, and row 1 opens the full-size
                // viewer with a custom transition.
                if (position == 0) {
                    showPicSelector()
                } else if (position == 1) {
                    startActivity(LookPicActivity::class.java)
                    overridePendingTransition(R.anim.common_activity_in, R.anim.common_activity_out)
                }
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Builds a date picker limited to 1 January 1900 through today, with today preselected.
     */
    private fun showPickBirthDialog() {
        // 时间选择器
        val startDate = Calendar.getInstance()
        startDate.set(Calendar.YEAR, 1900)
        startDate.set(Calendar.MONTH, 0)//注意月份是从0-11计数
        // Day 1 of the year, together with month 0, pins the lower bound to 1 January.
        startDate.set(Calendar.DAY_OF_YEAR, 1)

        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            pvTime?.dismiss()
            val format = "yyyy-MM-dd"
            // The birthday is stored as text such as 1990-03-25. The month and day are pulled out
            // separately and passed to ConstellationUtils, so birth and constellation are saved in
            // the same update.
            val birth = DateTimeUtil.formatDate(date, format)
            val mouth = DateTimeUtil.getM(date!!.time)
            val day = DateTimeUtil.getD(date!!.time)
            val m = mouth.toInt()
            val d = day.toInt()
            val c =
                ConstellationUtils.getConstellation(m, d)
            // The birth date fills the sixth slot and the constellation the seventh; sex stays -1.
            p.updateProfile(
                null, null, null, null, null, birth, c, null, null,
                -1, null, null, null, null
            )
        })
            .setDate(Calendar.getInstance())
            .setRangDate(startDate, Calendar.getInstance())
            .setBgColor(ContextCompat.getColor(this, R.color.model_bg_light))
            .setTitleBgColor(ContextCompat.getColor(this, R.color.model_bg_light))
            .setTextColorCenter(Color.parseColor("#383838"))
            .setTitleColor(Color.WHITE)
            .setSubmitColor(Color.WHITE)
            .setCancelColor(Color.WHITE)
            .build()
        pvTime?.show()
    }

    /**
     * Province entries parsed from the asset file; index i here matches index i in options2Items.
     */
    private var options1Items: List<LocationBean> = ArrayList()
    /**
     * One list of city names for each province, at the same index. For example, if province 0
     * lists three cities, entry 0 holds those three names.
     */
    private val options2Items = ArrayList<List<Any>>()

    private fun initLocationList() {
        val json = AssetUtils.readAssetFile(this, "province.json")
        // A missing or empty asset leaves both lists empty, and the manual region choice then
        // returns silently.
        if (json.isNullOrEmpty()) return
        val type = object : TypeToken<List<LocationBean>>() {}.type
        options1Items = Gson().fromJson<List<LocationBean>>(json, type)
        for (i in options1Items.indices) {
            val cityList = mutableListOf<Any>()
            // Only the city names are copied, because the picker's second column displays these
            // values directly.
            for (j in options1Items[i].city.indices)
                cityList.add(options1Items[i].city[j].name)
            options2Items.add(cityList)
        }
    }

    /**
     * Row 0 fetches the location automatically; any other row opens a two-column picker built from
     * the lists prepared in initLocationList.
     */
    private fun showAreaCityDialog() {
        val dialog = ListDialog(this, listOf("自动定位", "手动选择所在地"))
        dialog.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                dialog.dismiss()
                if (position == 0) {
                    openLoc()
                } else {
                    if (options1Items.isNullOrEmpty()) return
                    if (options2Items.isNullOrEmpty()) return
                    val pvOptions: OptionsPickerView<Any> = OptionsPickerBuilder(this@MyProfileActivity, object : OnOptionsSelectListener {
                        override fun onOptionsSelect(
                            options1: Int,
                            options2: Int,
                            options3: Int,
                            v: View?
                        ) {
                            // The picker's indexes select the province from options1Items and its
                            // city from the matching inner list; a province with no cities yields
                            // an empty city.
                            val province = if (options1Items.isNullOrEmpty()) "" else options1Items[options1].pickerViewText
                            val city =
                                if (options2Items.isNullOrEmpty()) "" else {
                                    val tempXYZ = options2Items[options1]
                                    if (tempXYZ.isNullOrEmpty()) "" else options2Items[options1][options2].toString()
                                }
                            // Province and city fill the fourth and fifth slots of the update.
                            p.updateProfile(
                                null, null, null, province, city, null, null, null, null,
                                -1, null, null, null, null
                            )
                        }
                    })
                        .setContentTextSize(20)
                        .setBgColor(ContextCompat.getColor(this@MyProfileActivity, R.color.backgroundGray))
                        .setTitleBgColor(ContextCompat.getColor(this@MyProfileActivity, R.color.backgroundGray))
                        .setTitleColor(Color.WHITE)
                        .setSubmitColor(Color.WHITE)
                        .setTextColorCenter(Color.parseColor("#5A5858"))
                        .setCancelColor(Color.WHITE)
                        .build()
                    // Both lists must keep the same order, because the second column for province
                    // i is read from options2Items at index i.
                    pvOptions.setPicker(options1Items, options2Items)
                    pvOptions.show()
                }
            }
        })
        dialog.show()
    }

    /**
     * Creates a new location client for each request; the listener stops it after the first
     * callback, so each request yields at most one update.
     */
    private fun startGetLocation() {
        showLoadingDialog()
        val mLocationClient = LocationClient(applicationContext)
        mLocationClient.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(bdLocation: BDLocation?) {
                // The loading dialog is hidden even when no location arrives, so a null result
                // just ends the wait without changing the profile.
                hideLoadingDialog()
                mLocationClient.stop()
                if (bdLocation != null) {
                    val province = bdLocation.province
                    var city = bdLocation.city
                    // 直辖市取区县作为城市
                    if (province == "北京市" || province == "上海市" || province == "天津市" || province == "重庆市") {
                        // For these four municipalities the city field would repeat the province,
                        // so the district is used as the city instead.
                        city = bdLocation.district
                    }
                    p.updateProfile(
                        null, null, null, province, city, null, null, null, null,
                        -1, null, null, null, null
                    )
                }
            }
        })
        //通过LocationClientOption设置LocationClient相关参数
        val option = LocationClientOption()
        // Asks the location client to fill in the address fields, which province, city and
        // district are read from.
        option.setIsNeedAddress(true)
        mLocationClient.setLocOption(option)
        mLocationClient.start()
    }

    private fun openLoc() {
        // Location only starts after the runtime permission is granted; if it is denied, a dialog
        // offers to open this app's settings page.
        AndPermission.with(this@MyProfileActivity)
            .runtime()
            .permission("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
            .onGranted(Action<List<String>> { startGetLocation() })
            .onDenied(Action<List<String>> {
                AlertDialogBuilder(this@MyProfileActivity)
                    .setGravity(Gravity.NO_GRAVITY)
                    .create()
                    .setTitle("提示")
                    .setMessage("手机定位权限未开启，无法获取到你的位置信息，是否前往开启？")
                    .setNegativeButton("关闭", R.color.white, View.OnClickListener { })
                    .setPositiveButton("确认", R.color.white, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            goIntentSetting()
                        }
                    })
                    .show()
            })
            .start()
    }

    private fun goIntentSetting() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI points the settings screen at this app's own details page.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        try {
            // A failure to start the settings screen is caught and only logged, so the profile
            // screen stays open.
            startActivityForResult(intent, 100)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("WrongConstant")
    private fun showPicSelector() {
        // From Android Q upward a MIME type is passed as the image format, and below it a file
        // extension.
        val pictureFormat = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            "image/png"
        } else {
            ".jpg"
        }
        // The gallery opens only when storage and camera permissions are all granted; denial just
        // shows a toast.
        AndPermission.with(this@MyProfileActivity)
            .runtime()
            .permission(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA"
            )
            .onGranted(Action<List<String>> {
                PictureSelector.create(this@MyProfileActivity)
                    .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                    .imageEngine(PickerImageEngine.getInstance())
                    .imageSpanCount(4)
                    .isCamera(true)
                    .selectionMode(1)
                    .isEnableCrop(true)
                    .sizeMultiplier(0.5f)
                    .minimumCompressSize(100)
                    .isCompress(true)
                    .isPreviewImage(true)
                    .imageFormat(pictureFormat)//图片格式
                    .cropImageWideHigh(400, if (getPicType == 0) 400 else 1000)
                    .withAspectRatio(1, 1)
                    .hideBottomControls(true)
                    .freeStyleCropEnabled(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .isDragFrame(true)
                    .rotateEnabled(false)
                    .scaleEnabled(true)
                    .forResult(188)
            })
            .onDenied(Action<List<String>> { ToastUtils.show(this@MyProfileActivity, "请打开SD卡读写权限！") })
            .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no returned intent, calling toString on the null extra gives the text "null".
        val newMessage = data?.getStringExtra("RESULT_DATA").toString()
        // Each editor is matched by both its own result code and the request code, so a stray
        // result from another screen is ignored.
        if (resultCode == 1000 && requestCode == EDIT_NICK_NAME_TYPE) {
            p.updateProfile(
                null, newMessage, null, null, null, null, null, null, null,
                -1, null, null, null, null
            )
        } else if (resultCode == 2000 && requestCode == EDIT_MIAO_PAI_TYPE) {
            val data = data?.getStringExtra("RESULT_DATA").toString()
            p.updateProfile(
                null, null, null, null, null, null, null, null, null,
                -1, null, null, null, data
            )
        } else if (resultCode == 3000 && requestCode == CODE_TO_SET_BUSINESS_TYPE) {
            val data = data?.getStringExtra("RESULT_DATA").toString()
            p.updateProfile(
                null, null, data, null, null, null, null, null, null,
                -1, null, null, null, null
            )
        }
        // The picker reports through the standard RESULT_OK, which is checked separately from the
        // custom codes above.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    imageList = PictureSelector.obtainMultipleResult(data)
                    // Prefers the compressed file, then the cropped file, and then the original
                    // path, in that order.
                    headImagePath = if (imageList!![0].isCompressed) {
                        imageList!![0].compressPath
                    } else {
                        if (imageList!![0].isCut) {
                            imageList!![0].cutPath
                        } else {
                            imageList!![0].path
                        }
                    }
                    if (imageList.isNullOrEmpty())
                        return
                    // With no usable path, nothing is uploaded.
                    if (headImagePath.isNullOrEmpty())
                        return

                    // Uploads the file for the avatar (type 0) or the background (type 1),
                    // following the choice made before the picker opened.
                    p.uploadImage(getPicType, headImagePath)
                }
            }
        }
    }
}
