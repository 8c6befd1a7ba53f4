/*
 * Shows a centered popup whose title and body come from a configuration entry split into segments.
 * loadData picks the entry by a numeric type and passes it to fillTexts, which writes the same
 * title and body into both a top and a bottom text pair. showTopLayout then makes only the top
 * pair visible. The caller handles the buttons through setButtonListener, and a tap outside the
 * popup dismisses it.
 */
package app.renew.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.resource.AppConfigCache
import app.resource.RxHelper
import com.galbevo.commonbase.widget.HcLinearLayout
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.newpay.R
import razerdp.basepopup.BasePopupWindow

/**
 * des：合并账户弹窗
 */
class MergeAccountDialog(context: Context) : BasePopupWindow(context) {

    private var topLayout: HcLinearLayout
    private var bottomLayout: HcLinearLayout
    private var topTitleText: TextView
    private var topContentText: TextView
    private var bottomTitleText: TextView
    private var bottomContentText: TextView

    fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_merge_account_dy)
    }

    /**
     * The content view is set first because the findViewById calls below need it, and every view
     * is assigned here so the non-null properties above are initialized.
     */
    init {
        setContentView(onCreateContentView())
        setPopupGravity(Gravity.CENTER)//设置居中
        setOutSideDismiss(true)
        topLayout = findViewById(R.id.llTopLayout)
        bottomLayout = findViewById(R.id.llBottomLayout)
        topTitleText = findViewById(R.id.tvTitle1)
        topContentText = findViewById(R.id.tvContent1)
        bottomTitleText = findViewById(R.id.tvTitle1s)
        bottomContentText = findViewById(R.id.tvContent1s)
    }

    private fun fillTexts(bean: StaticCommonBean?) {
        val title = StringBuilder()
        val content = StringBuilder()
        //以|分段：第0段为标题，第1段以&&分为标题和内容，其余段为内容
        bean?.resValue?.split("|")?.forEachIndexed { index, segment ->
            when(index){
                0 -> {
                    title.append(segment).append("\n\n")
                }
                1 -> {
                    val split = segment.split("&&")
                    title.append(split[0])
                    content.append(split[1]).append("\n\n")
                }
                else -> {
                    content.append(segment).append("\n\n")
                }
            }
        }
        // Only the content is trimmed, so a title built from a single segment keeps its trailing
        // blank lines.
        topTitleText.text = title.toString()
        topContentText.text = content.toString().trim()
        bottomTitleText.text = title.toString()
        bottomContentText.text = content.toString().trim()

    }

    /**
     * 读取配置
     */
    fun loadData(type: Int) {
        RxHelper.runWithSession(object : RxHelper.SessionCallback{
            override fun onSessionReady(config: AppConfigCache) {
                // Types 1000 and 1100 share one entry, and any unlisted type falls back to the
                // last entry.
                when (type){
                    700 -> fillTexts(config.getZfSettleEntryOpenDesc())
                    1000, 1100 -> fillTexts(config.getHzSettleEntryOpenDesc())
                    else -> fillTexts(config.getDySettleEntryOpenDesc())
                }
            }
        })
    }

    fun showTopLayout() {
        topLayout.visibility = View.VISIBLE
        bottomLayout.visibility = View.GONE
    }

    /**
     * Both buttons get the same listener, so it must tell them apart by view id. Neither button
     * dismisses the popup unless the listener does.
     */
    fun setButtonListener(onClickListener: View.OnClickListener) {
        findViewById<View>(R.id.tvCancel).setOnClickListener(onClickListener)
        findViewById<View>(R.id.tvSure).setOnClickListener(onClickListener)
    }
}
