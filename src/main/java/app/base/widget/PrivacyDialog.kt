package app.base.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.galbevo.commonbase.R
import razerdp.basepopup.BasePopupWindow

/**
 * Tells why a permission is needed before the system asks for it. Setting the listener shows the
 * dialog; agree reports true and refuse false, each after the dialog is dismissed.
 */
class PrivacyDialog(context: Context) : BasePopupWindow(context) {

    private var listener: ((Boolean) -> Unit)? = null
    private val titleView: TextView
    private val contentView: TextView

    init {
        setContentView(createPopupById(R.layout.base_popup_privacy))
        setPopupGravity(Gravity.CENTER)
        setOutSideDismiss(false)
        setBackPressEnable(false)
        titleView = findViewById(R.id.tvPrivacyTitle)
        contentView = findViewById(R.id.tvPrivacyContent)
        findViewById<View>(R.id.tvPrivacyAgree).setOnClickListener {
            dismiss()
            listener?.invoke(true)
        }
        findViewById<View>(R.id.tvPrivacyRefuse).setOnClickListener {
            dismiss()
            listener?.invoke(false)
        }
    }

    /**
     * 1 location, 3 camera and storage for scanning the SN, 9 storage for the album, 10 camera
     * for taking a photo.
     */
    fun setType(type: Int) {
        when (type) {
            1 -> {
                titleView.text = "位置权限使用说明"
                contentView.text = "用于获取您所在的位置，以便为您提供所在地区的服务"
            }
            3 -> {
                titleView.text = "相机和存储权限使用说明"
                contentView.text = "用于扫描机具SN码，需要访问您的相机和存储"
            }
            9 -> {
                titleView.text = "存储权限使用说明"
                contentView.text = "用于从相册选择图片上传资料，需要访问您的存储"
            }
            10 -> {
                titleView.text = "相机权限使用说明"
                contentView.text = "用于拍照上传资料，需要访问您的相机"
            }
        }
    }

    fun setOnConfirmListener(listener: (Boolean) -> Unit) {
        this.listener = listener
        showPopupWindow()
    }
}
