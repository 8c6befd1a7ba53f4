/*
 * Displays the merchant's profile from AppCache and lets the user replace the avatar. initView
 * observes the cached merchant info and fills the fields with the masked merchant name, real name
 * and phone, the code, a reformatted register date, the settlement card number and the avatar.
 * Tapping the avatar opens SelectPhotoPopup, whose results return through onResult. Either an
 * ImagePicker item list or a content Uri leads to an upload, and a successful upload shows the
 * returned image and calls AppCache.refresh.
 */
package com.galbevo.newpay.ui.my

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import app.net.BaseObserver
import app.base.util.CallUtil
import app.base.util.ImageLoader
import app.base.util.TimeUtil
import com.galbevo.commonbusiness.cache.AppCache
import app.resource.RxUtils
import app.modules.business.net.UploadUtil
import app.photo.select.SelectPhotoPopup
import app.base.core.BaseActivity
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.newpay.R
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_merchant_info.*

class MerchantInfoActivity : BaseActivity(), SelectPhotoPopup.ResultListener,
    View.OnClickListener {
    // Created in initView and must exist before onClick shows it, otherwise the lateinit access
    // throws.
    lateinit var mSelectPhotoPopup: SelectPhotoPopup
    var mAppCache: AppCache = AppCache.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_info)
        setStatusBar(R.color.common_bg_white, true)
        setTitleBar(true, "商户信息")
        MobclickAgent.onEvent(this, "HomeIconClick", "商户信息")

        initView()
    }


    // Two independent checks, so both can act on one call. resultCode 1004 hands the data to
    // handleImagePickerResult, or shows a toast when data is null. requestCode 101 with data
    // resolves the Uri to a path and uploads it.
    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 处理 ImagePicker 返回的结果
        if (resultCode == 1004) {
            data?.let { handleImagePickerResult(it) } ?: run {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show()
            }
        }

        if (requestCode == 101 && data != null) {
            val realPath = getPathFromUri(this, data.data) // 见下方工具方法
            uploadAvatar(realPath)
        }
    }

    // Reads the DATA column from the Uri's first row through the content resolver. A null Uri or
    // null cursor yields an empty string, and use closes the cursor.
    @SuppressLint("Range")
    fun getPathFromUri(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        val filePathColumn = arrayOf(MediaStore.MediaColumns.DATA)
        val cursor = context.contentResolver.query(uri, filePathColumn, null, null, null)
        // Any failure reading the row, such as an empty cursor or a missing column, is caught and
        // becomes an empty string.
        cursor?.use {
            it.moveToFirst()
            return try {
                it.getString(it.getColumnIndex(filePathColumn[0]))
            } catch (e: Exception) {
                ""
            }
        }
        return ""
    }

    // Uses only the first selected image. An empty list returns before the loading indicator is
    // shown.
    private fun handleImagePickerResult(data: Intent) {
        @Suppress("UNCHECKED_CAST")
        val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS)
                as ArrayList<ImageItem>
        if (images.isEmpty()) return

        showLoading()
        val path = images[0].path

        // Same upload and success handling as uploadAvatar, but with the picker item's path
        // instead of a path resolved from a Uri.
        val observable = UploadUtil.uploadAvatar(path, 100 * 1024)

        RxUtils.subscribe(observable, this, object : BaseObserver<ResponseInfo<UploadImgBackBean>>(this) {
            override fun onNext(next: ResponseInfo<UploadImgBackBean>) {
                if (next.isSuccessResult()) {
                    val uri = next.data.uri
                    ImageLoader.load(uri, ivHead, R.drawable.ic_holder_user)

                    // The new image is shown at once from the response's uri, and then the shared
                    // cache is asked to refresh.
                    AppCache.getInstance().refresh()
                }
            }
        })
    }

    private fun initView() {
        // The observer is bound to this activity's lifecycle. A null value leaves the fields as
        // they are.
        mAppCache.getMerchantInfo().observe(this, Observer {
            it?.let {
                tvMerchantName.text = CallUtil.maskMerchantName(it.merchantName)
                tvName.text = CallUtil.maskRealName(it.realName)
                tvMerchantId.text = it.code
                tvPhone.text = CallUtil.maskPhone(it.phone)
                // Reparses the stored yyyyMMdd text into yyyy-MM-dd for display.
                tvRegistTime.text =
                    TimeUtil.formatDate(it.registerTime, "yyyyMMdd", "yyyy-MM-dd")
                tvBankCardNo.text = it.settleCardNo
                ImageLoader.load(it.avatarImgUrl, ivHead, R.drawable.ic_holder_user)
            }
        })

        mSelectPhotoPopup = SelectPhotoPopup(this, true, false)
        // With this activity as listener, picked results arrive in onResult.
        mSelectPhotoPopup.setResultListener(this)

        bindClickListeners()
    }

    private fun bindClickListeners() {
        ivHead.setOnClickListener(this)
    }

    // Receives the path that onResult resolves from a Uri and passes it to UploadUtil unchanged,
    // even when it is empty. On success it shows the returned image and refreshes AppCache.
    fun uploadAvatar(path: String) {
        showLoading()

        val observable = UploadUtil.uploadAvatar(path, 100 * 1024)

        RxUtils.subscribe(observable, this, object : BaseObserver<ResponseInfo<UploadImgBackBean>>(this) {
            override fun onNext(next: ResponseInfo<UploadImgBackBean>) {
                if (next.isSuccessResult()) {
                    val uri = next.data.uri
                    ImageLoader.load(uri, ivHead, R.drawable.ic_holder_user)

                    AppCache.getInstance().refresh()
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivHead -> {
                mSelectPhotoPopup.showPopupWindow()
            }
        }
    }
}
