package app.renew.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.base.core.BaseActivity
import app.net.BaseObserver
import app.net.RequestFactory
import app.module.base.utils.ToastUtils
import app.module.business.cache.MerchantCache
import app.resource.RxUtils
import app.photo.select.CompleteInfoPopup
import app.network.ApiServiceHolder
import com.galbevo.commonbusiness.entity.ResponseInfo
import s.a.c
import java.util.Objects

/**
 * des：开启/关闭自动续费弹框
 */
class AutoRenewDialog(context: Context) : c(context), View.OnClickListener {

    /**
     * Chooses which request the sure button sends; it stays false, so the button opens renewal,
     * until bindState sets it.
     */
    var autoRenewing = false

    private val sureText: TextView = C(R.id.tvSure)
    private val cancelText: TextView = C(R.id.tvCancel)
    private val titleText: TextView = C(R.id.tvTitle)
    private val contentText: TextView = C(R.id.tvContent)

    init {
        j0(Gravity.CENTER)//设置居中
        initListener()
    }

    override fun b(): View {
        return x(R.layout.popup_renew_product_manage)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // One button both opens and cancels, so the direction comes only from autoRenewing.
            R.id.tvSure -> {
                if(autoRenewing){
                    cancelAutoRenew()
                }else{
                    openAutoRenew()//开启自动续费
                }

            }
            R.id.tvCancel -> {
                y()

            }
        }
    }

    /**
     * Every cast of E() to BaseActivity in this class throws ClassCastException unless E() returns
     * a BaseActivity.
     */
    private fun cancelAutoRenew() {
        (E() as BaseActivity).showLoading()
        val observable = ApiServiceHolder.getService().cancelAutoRenewal(RequestFactory.buildEmptyRequestBody())
        RxUtils.subscribe(observable, E() as BaseActivity, object : BaseObserver<ResponseInfo<Objects>>(E() as BaseActivity) {
            // Loading is hidden before the result is checked, so it also clears on failure; a
            // non-success result does nothing more here.
            override fun onNext(t: ResponseInfo<Objects>) {
                (E() as BaseActivity).hideLoading()
                if(t.isSuccessResult()){
                    ToastUtils.show("取消自动续费成功", 0)
                    y()
                    (E() as BaseActivity).finish()
                    // Reached only on success, so the merchant cache is emptied only after a
                    // confirmed change.
                    MerchantCache.getInstance().clear()
                }
            }

            // Hides loading, then leaves the rest of the error handling to BaseObserver.
            override fun onError(e: Throwable) {
                (E() as BaseActivity).hideLoading()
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
        (E() as BaseActivity).showLoading()
        val observable = ApiServiceHolder.getService().openAutoRenewal(RequestFactory.buildEmptyRequestBody())
        RxUtils.subscribe(observable, E() as BaseActivity, object : BaseObserver<ResponseInfo<Objects>>(E() as BaseActivity){
            override fun onNext(t: ResponseInfo<Objects>) {
                (E() as BaseActivity).hideLoading()
                if(t.isSuccessResult()){
                    ToastUtils.show("开启自动续费成功", 0)
                    y()
                    (E() as BaseActivity).finish()
                    MerchantCache.getInstance().clear()
                } else {
                    y()
                    // Only code 8004 gets the follow-up popup with the server message; other
                    // failure codes show nothing here.
                    if(8004 == t.code){
                        CompleteInfoPopup(E()).apply {
                            setCloseButton("暂不续费"){
                                y()
                            }
                            setCompleteButton("好的，去续费"){
                                // The qualified receiver below makes E() resolve against this
                                // dialog rather than the apply receiver.
                                y()
                                (this@AutoRenewDialog.E() as BaseActivity).finish()
                            }
                            setTips("提示")
                            setMessage(t.msg)
                            l0()
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                (E() as BaseActivity).hideLoading()
                super.onError(e)
            }

        })
    }

    /**
     * Sets the texts and autoRenewing together, so the labels and the sure action always agree.
     * endDate appears only in the closing text.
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
        this.autoRenewing = autoRenewing
        l0()
    }
}
