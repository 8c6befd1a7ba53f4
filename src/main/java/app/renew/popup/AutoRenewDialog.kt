/*
 * Shows a centered confirmation popup that turns auto-renewal on or off through the network
 * service. A caller invokes bindState, which fills the title, body and button texts for the
 * current state, stores that state and shows the popup. A tap on the confirm button then reads the
 * stored state to choose cancelAutoRenew or openAutoRenew. Both requests show the host activity's
 * loading indicator and send an empty request body. On a successful result they dismiss the popup,
 * finish the host activity and clear the merchant cache.
 */
package app.renew.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.base.core.BaseActivity
import app.net.BaseObserver
import app.net.RequestFactory
import app.base.util.ToastUtils
import com.galbevo.commonbusiness.cache.AppCache.MerchantCache
import app.resource.RxUtils
import app.photo.select.CompleteInfoPopup
import app.network.ApiServiceHolder
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.newpay.R
import razerdp.basepopup.BasePopupWindow

/**
 * des：开启/关闭自动续费弹框
 */
class AutoRenewDialog(context: Context) : BasePopupWindow(context), View.OnClickListener {

    /**
     * Read by onClick to choose the request, so it stays false and the confirm button opens
     * renewal until bindState passes true.
     */
    var autoRenewing = false

    /**
     * Property initializers and init blocks run in source order, so the content view must be set
     * here, before the findViewById calls below look up its children.
     */
    init {
        setContentView(onCreateContentView())
    }

    private val sureText: TextView = findViewById(R.id.tvSure)
    private val cancelText: TextView = findViewById(R.id.tvCancel)
    private val titleText: TextView = findViewById(R.id.tvTitle)
    private val contentText: TextView = findViewById(R.id.tvContent)

    init {
        setPopupGravity(Gravity.CENTER)//设置居中
        initListener()
    }

    fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_renew_product_manage)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tvSure -> {
                // True means the popup was bound in the auto-renewing state, so the confirm button
                // turns renewal off.
                if(autoRenewing){
                    cancelAutoRenew()
                }else{
                    openAutoRenew()//开启自动续费
                }

            }
            R.id.tvCancel -> {
                dismiss()

            }
        }
    }

    /**
     * Every cast of context to BaseActivity in this class throws ClassCastException unless context is
     * a BaseActivity.
     */
    private fun cancelAutoRenew() {
        (context as BaseActivity).showLoading()
        val observable = ApiServiceHolder.getService().cancelVip(RequestFactory.buildEmptyRequestBody())
        RxUtils.subscribe(observable, context as BaseActivity, object : BaseObserver<ResponseInfo<Any>>(context as BaseActivity) {
            override fun onNext(t: ResponseInfo<Any>) {
                (context as BaseActivity).hideLoading()
                // A non-success result only hides the loading indicator in this method, and the
                // popup stays open.
                if(t.isSuccessResult()){
                    ToastUtils.show("取消自动续费成功", Toast.LENGTH_SHORT)
                    dismiss()
                    (context as BaseActivity).finish()
                    MerchantCache.getInstance().clear()
                }
            }

            override fun onError(e: Throwable) {
                (context as BaseActivity).hideLoading()
                // The base observer's own error handling still runs after the indicator is hidden.
                super.onError(e)
            }

        })
    }

    private fun initListener() {
        sureText.setOnClickListener(this)
        cancelText.setOnClickListener(this)
    }


    /**
     * 开启自动续费
     */
    private fun openAutoRenew() {
        (context as BaseActivity).showLoading()
        val observable = ApiServiceHolder.getService().openRenewal(RequestFactory.buildEmptyRequestBody())
        RxUtils.subscribe(observable, context as BaseActivity, object : BaseObserver<ResponseInfo<Any>>(context as BaseActivity){
            override fun onNext(t: ResponseInfo<Any>) {
                (context as BaseActivity).hideLoading()
                if(t.isSuccessResult()){
                    ToastUtils.show("开启自动续费成功", Toast.LENGTH_SHORT)
                    dismiss()
                    (context as BaseActivity).finish()
                    MerchantCache.getInstance().clear()
                } else {
                    // Any failed result closes this popup. Only code 8004 then opens a follow-up
                    // prompt with the server message, and that prompt's confirm button also
                    // finishes the host activity.
                    dismiss()
                    if(8004 == t.code){
                        CompleteInfoPopup(context).apply {
                            setCloseButton("暂不续费"){
                                dismiss()
                            }
                            setCompleteButton("好的，去续费"){
                                // The qualified receiver below makes context resolve against this
                                // dialog rather than the apply receiver.
                                dismiss()
                                (this@AutoRenewDialog.context as BaseActivity).finish()
                            }
                            setTips("提示")
                            setMessage(t.msg)
                            showPopupWindow()
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                (context as BaseActivity).hideLoading()
                super.onError(e)
            }

        })
    }

    /**
     * endDate appears only in the closing text; the opening text does not use it.
     */
    fun bindState(autoRenewing: Boolean, endDate: String = ""){

        if(autoRenewing){
            cancelText.text = "我再想想"
            sureText.text = "确认关闭"
            contentText.text = "关闭后，您的账号将于" + endDate + "停止服务，到期后将不再自动续费。"
            titleText.text = "关闭自动续费"
        } else {
            sureText.text = "确定"
            contentText.text = "开启后，SVIP服务到期前会自动续费当前SVIP套餐，可随时取消。"
            titleText.text = "开启自动续费"
            cancelText.text = "取消"

        }
        // The state is stored before showing, so the next confirm tap matches the texts just
        // displayed.
        this.autoRenewing = autoRenewing
        showPopupWindow()
    }
}
