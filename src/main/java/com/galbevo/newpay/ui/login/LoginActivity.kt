/*
 * Runs a two-tab screen where the user can sign in with phone and password, or register with
 * phone, SMS code and password. On start it builds the tabs and input watchers, then fetches the
 * config version list. The config callbacks fill the agreement, privacy, brand-list and login
 * settings, then call parseBrandList, which fills brandResults for the brand tab clicks to read
 * later. Login sends the credentials and then either passes the single returned account to
 * handleLoginResult or lets accountPicker choose one, which also ends in handleLoginResult.
 * Registration needs requestSmsCode first, and its countdown keeps the code button unclickable
 * until the countdown stops.
 */
package com.galbevo.newpay.ui.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galbevo.commonbase.widget.HcLinearLayout
import com.galbevo.commonbase.widget.HcRelativeLayout
import com.galbevo.commonbusiness.entity.BrandResult
import com.galbevo.commonbusiness.entity.ConfigVersionBean
import com.galbevo.commonbusiness.entity.LoginResult
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.newpay.R
import com.galbevo.newpay.entity.HomeTabBean
import com.umeng.analytics.MobclickAgent
import app.base.AppConfig
import app.base.core.BaseActivity
import app.net.BaseObserver
import app.net.RequestFactory
import app.base.util.AppUtils
import app.base.util.CallUtil
import app.base.util.ColorUtils
import app.base.util.CountdownUtils
import app.base.util.CryptoUtil
import app.base.util.LogUtils
import app.base.util.SpUtils
import app.core.business.event.EventMessage
import app.network.CommonNetWork
import app.photo.select.MerchantSelectPopup
import app.resource.AppConfigCache
import app.resource.RxHelper
import app.resource.RxUtils
import app.network.ApiServiceHolder
import app.common.pay.update.popup.AppUpdater
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * Acts as tabLogin's OnTabSelectListener, so a tab selection switches between the login panel and
 * the register panel.
 */
class LoginActivity : BaseActivity(), OnTabSelectListener {

    /**
     * Set only in the config callbacks. A resValue of "1" shows the status-bar spacer with a title
     * bar in initViews, and makes onBackPressed ignore the back key.
     */
    var loginConfig: StaticCommonBean? = null
    /**
     * Shared by both password fields, and recomputed from the field itself on each toggle, so it
     * never carries state from one field to the other.
     */
    private var passwordVisible = false
    /**
     * Holds the running countdown subscription, taken from onSubscribe, so that the sixtieth tick
     * and onDestroy can stop it.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * Created only in debug builds. In release builds it stays null, so the safe call in the
     * imgLogin listener is never reached.
     */
    private var appUpdater: AppUpdater? = null
    private var accountPicker: MerchantSelectPopup? = null
    /**
     * Read by the agreement link spans; while these are null, tapping a link does nothing.
     */
    private var userAgreement: StaticCommonBean? = null
    private var privacyPolicy: StaticCommonBean? = null
    private var brandListConfig: StaticCommonBean? = null
    /**
     * Stays empty until parseBrandList succeeds. The tabName1 and tabName2 clicks read index 0 and
     * index 1 from it.
     */
    private var brandResults: ArrayList<BrandResult> = ArrayList()
    private val tabs = ArrayList<CustomTabEntity>()
    /**
     * Holds the RESOURCE_VERSION value from the server. It stays "" if the response has no such
     * entry.
     */
    var staticVersion: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Logs the analytics event before the layout is initialised, so it is recorded even if
        // setup later fails.
        MobclickAgent.onEvent(this, "HomeIconClick", "登录")

        initStatusBar(true)
        initViews()
    }

    /**
     * Position 0 is the login tab and any other position is the register tab, matching the order
     * in which initViews adds the tabs.
     */
    override fun onTabSelect(position: Int) {
        if (position == 0) {
            findViewById<LinearLayout>(R.id.llRegister).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llLoginCenter).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llLoginCenter).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llRegister).visibility = View.VISIBLE
        }
    }

    override fun onTabReselect(position: Int) {
    }


    /**
     * 请求验证码
     */
    private fun requestSmsCode() {
        // The agreement check runs before the phone check, so an unticked box is reported even
        // when the number is also wrong.
        if (!findViewById<CheckBox>(R.id.cvAgree).isChecked) {
            showToast("需阅读并同意协议")
            return
        }
        val phone = findViewById<EditText>(R.id.etPhoneRe).text.toString()
        if (!CallUtil.isPhoneNumber(phone)) {
            showToast("手机号填写有误")
            return
        }
        val map = HashMap<String, Any>()
        map["phone"] = phone
        // The SMS type is a fixed request code; register sends the code it receives without
        // restating the type.
        map["smsType"] = 500
        showLoading()
        RxUtils.subscribe(CommonNetWork.getCommonApi().sendSmsCode(RequestFactory.buildRequestBody(map)), this, object : BaseObserver<ResponseInfo<Any?>>(this@LoginActivity) {
            override fun onNext(t: ResponseInfo<Any?>) {
                if (t.isSuccessResult) {
                    // Disabling tvCode before the countdown starts means a second tap cannot send
                    // another SMS. Only the countdown's sixtieth tick re-enables it.
                    findViewById<TextView>(R.id.tvCode).isClickable = false
                    startCountdown()
                    showToast("短信发送成功")
                }
            }
        })
    }

    /**
     * Trims surrounding whitespace, so a field holding only spaces counts as empty in the checks
     * that use this.
     */
    private fun readTrimmedText(editText: EditText): String {
        return editText.text.toString().trim()
    }

    /**
     * Reads the login phone field again on each access, so it always reflects the current text
     * rather than a cached value.
     */
    private val phoneNumber: String
        get() = readTrimmedText(findViewById<EditText>(R.id.etPhone))

    private fun initViews() {
        tabs.add(HomeTabBean("登录"))
        tabs.add(HomeTabBean("注册"))
        findViewById<CommonTabLayout>(R.id.tabLogin).setTabData(tabs)
        findViewById<CommonTabLayout>(R.id.tabLogin).setOnTabSelectListener(this)
        // The tabs are added in order "login" then "register", which is why onTabSelect treats
        // position 0 as login.
        findViewById<CommonTabLayout>(R.id.tabLogin).currentTab = 0

        // 比较静态资源版本号，决定配置的获取方式
        val configVersionRequest = CommonNetWork.getCommonApi().getAppConfig(RequestFactory.buildEmptyRequestBody())
        RxUtils.subscribe(configVersionRequest, this, object : BaseObserver<ResponseInfo<MutableList<ConfigVersionBean>>>() {
            // On a failed result nothing below runs, so the agreement spans and the brand tabs
            // stay without config data.
            override fun onNext(t: ResponseInfo<MutableList<ConfigVersionBean>>) {
                if (t.isSuccessResult) {
                    val version = SpUtils.getString("APP_STATIC_VERSION")
                    for (bean in t.data) {
                        if ("RESOURCE_VERSION" == bean.resType) {
                            staticVersion = bean.resVersion
                        }
                    }
                    // For example, a stored "3" against a server "4" triggers a fresh fetch, and
                    // "4" is saved only once the fresh config arrives. If that fetch never calls
                    // back, the next launch compares again.
                    if (version != staticVersion) {
                        RxHelper.fetchAppConfigFresh(object : RxHelper.SessionCallback {
                            override fun onSessionReady(config: AppConfigCache) {
                                SpUtils.putString("APP_STATIC_VERSION", staticVersion)
                                brandListConfig = config.getLoginTabInfoDesc()
                                privacyPolicy = config.getMerPrivacyProtocol()
                                userAgreement = config.getUserProtocol()
                                loginConfig = config.getKysOneLoginDesc()
                                LogUtils.log("======gson", Gson().toJson(brandListConfig) + "-----------")
                                parseBrandList()
                            }
                        })
                    } else {
                        // Versions match, so the session's config is used as is. The stored
                        // version is not rewritten here.
                        RxHelper.runWithSession(object : RxHelper.SessionCallback {
                            override fun onSessionReady(config: AppConfigCache) {
                                brandListConfig = config.getLoginTabInfoDesc()
                                privacyPolicy = config.getMerPrivacyProtocol()
                                userAgreement = config.getUserProtocol()
                                loginConfig = config.getKysOneLoginDesc()
                                LogUtils.log("======gson", Gson().toJson(brandListConfig))
                                parseBrandList()
                            }
                        })
                    }
                }
            }
        })

        // 添加协议文字行为和超链接
        setupAgreementText()

        // The clear icon follows whether the field is empty. The login button is only dimmed or
        // brightened, so login() still does the full validation on tap.
        findViewById<EditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    findViewById<ImageView>(R.id.ivDelete).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.ivDelete).visibility = View.VISIBLE
                }
                // The raw length is used here, not the trimmed one, so 11 characters that include
                // spaces still brighten the button if a password is present.
                if (s.toString().length == 11) {
                    val password = findViewById<EditText>(R.id.etPassword)
                    val pwd = readTrimmedText(password)
                    if (!TextUtils.isEmpty(pwd)) {
                        findViewById<HcRelativeLayout>(R.id.rlLogin).alpha = 1.0f
                    } else {
                        findViewById<HcRelativeLayout>(R.id.rlLogin).alpha = 0.3f
                    }
                } else {
                    findViewById<HcRelativeLayout>(R.id.rlLogin).alpha = 0.3f
                }
            }
        })

        findViewById<EditText>(R.id.etPassword).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Mirrors the phone watcher: the button is bright only with a non-empty password
                // and an 11-character trimmed phone number.
                if (!TextUtils.isEmpty(s.toString()) && phoneNumber.length == 11) {
                    findViewById<HcRelativeLayout>(R.id.rlLogin).alpha = 1.0f
                } else {
                    findViewById<HcRelativeLayout>(R.id.rlLogin).alpha = 0.3f
                }
            }
        })

        findViewById<EditText>(R.id.etPhoneRe).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    findViewById<ImageView>(R.id.ivDelete1).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.ivDelete1).visibility = View.VISIBLE
                }
                // Each of the three register fields calls the same updater, so the button reflects
                // all of them whichever one changed.
                updateRegisterButton()
            }
        })

        findViewById<EditText>(R.id.etCode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateRegisterButton()
            }
        })

        findViewById<EditText>(R.id.etPwd).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateRegisterButton()
            }
        })
        if (AppConfig.isDebug) {
            appUpdater = AppUpdater(this)
            findViewById<TextView>(R.id.tvVersionName).visibility = View.VISIBLE
            // The debug label shows the version name, the base URL and the useAltKey flag on three
            // lines. trimIndent removes the literal's common indentation.
            findViewById<TextView>(R.id.tvVersionName).text =
                """
                    ${AppUtils.getVersionName()}
                    ${AppConfig.baseUrl}
                    isTest:${AppConfig.useAltKey}
                """.trimIndent()
            findViewById<ImageView>(R.id.imgLogin).setOnClickListener {
                appUpdater?.showPopupWindow()
            }
        } else {
            findViewById<TextView>(R.id.tvVersionName).visibility = View.GONE
        }
        // A launch extra type of 1 posts an EventMessage with code 40 on the default EventBus as
        // soon as the views are set up.
        if (intent.getIntExtra("type", 0) == 1) {
            EventBus.getDefault().post(EventMessage(40))
        }
        // Evaluated once, synchronously, during initViews, using whatever loginConfig holds at
        // that moment.
        if ("1" == loginConfig?.resValue) {
            val statusBarHeight = ColorUtils.getStatusBarHeight()
            findViewById<View>(R.id.vStatusBar).layoutParams.height = statusBarHeight
            setTitleBar(true, "")
        } else {
            setTitleBar(false, "")
        }
        // Every account picked in the popup goes through the same handleLoginResult path as a
        // single-account login.
        accountPicker = MerchantSelectPopup(this)
        accountPicker?.setListener(object : MerchantSelectPopup.OnMerchantSelectListener {
            override fun onSelect(bean: LoginResult) {
                handleLoginResult(bean)
            }
        })

        // The saved MERCHANT_TYPE defaults to 100 when unset, so a fresh install starts with the
        // first brand tab styled as selected and background bg_bk_1.
        if (SpUtils.getInt("MERCHANT_TYPE", 100) == 100) {
            findViewById<TextView>(R.id.tabName2).setTextColor(Color.parseColor("#FFB18588"))
            findViewById<TextView>(R.id.tabName1).setTextColor(Color.parseColor("#FFB8242F"))
            findViewById<LinearLayout>(R.id.llBrand).setBackgroundResource(R.mipmap.bg_bk_1)
        } else {
            findViewById<TextView>(R.id.tabName1).setTextColor(Color.parseColor("#FFB18588"))
            findViewById<TextView>(R.id.tabName2).setTextColor(Color.parseColor("#FFB8242F"))
            findViewById<LinearLayout>(R.id.llBrand).setBackgroundResource(R.mipmap.bg_bk_2)
        }
    }

    override fun onDestroy() {
        // The countdown ticks on after the screen is gone unless it is stopped here.
        countdownDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * The checks run in a fixed order and only the first failure is toasted: empty phone, then
     * length other than 11, then a first character other than "1", then empty password, then an
     * unticked agreement.
     */
    private fun validateLogin(): Boolean {
        val phone = phoneNumber
        val password = readTrimmedText(findViewById<EditText>(R.id.etPassword))
        if (phone.isEmpty()) {
            showToast("请输入手机号码")
            return false
        }
        if (phone.length != 11) {
            showToast("手机号码输入错误")
            return false
        }

        if (phone.length == 11 && !phone.startsWith("1")) {
            showToast("手机号码输入错误")
            return false
        }

        if (password.isEmpty()) {
            showToast("请输入密码")
            return false
        }

        if (!findViewById<CheckBox>(R.id.cvAgree).isChecked) {
            showToast("需阅读并同意协议")
            return false
        }
        return true
    }

    private fun login() {
        if (!validateLogin()) {
            return
        }
        // The values are read again from the fields rather than passed in from validateLogin, so
        // they match what was just validated.
        val map = HashMap<String, Any?>()
        map["phone"] = phoneNumber
        map["loginType"] = 200
        map["password"] = readTrimmedText(findViewById<EditText>(R.id.etPassword))
        showLoading()
        RxUtils.subscribe(ApiServiceHolder.getService().loginMiniApp(RequestFactory.buildRequestBody(map)), this, object : BaseObserver<ResponseInfo<MutableList<LoginResult>>>(this@LoginActivity) {
            override fun onNext(t: ResponseInfo<MutableList<LoginResult>>) {
                if (t.isSuccessResult) {
                    // Exactly one account is stored straight away. Any other count, including
                    // zero, goes to accountPicker.
                    if (t.data.size == 1) {
                        handleLoginResult(t.data[0])
                    } else {
                        accountPicker?.setData(t.data)
                        accountPicker?.showPopupWindow()
                    }
                }
            }
        })
    }

    /**
     * The token and the merchant id, code, name and status are all written before navigating. The
     * screen finishes only in onArrival, so if the route is not reached, the user stays on this
     * screen.
     */
    fun handleLoginResult(data: LoginResult) {
        SpUtils.saveToken(data.token)
        SpUtils.putString("MERCHANT_ID", data.id)
        SpUtils.putString("MERCHANT_CODE", data.code)
        // Saves the login field's current text, not a value from the server result.
        SpUtils.putString("LOGIN_NAME", phoneNumber)
        SpUtils.putInt("MERCHANT_STATUS", data.status)

        ARouter.getInstance().build("/app/main").navigation(this@LoginActivity, object : NavCallback() {
            override fun onArrival(postcard: Postcard) {
                finish()
            }
        })

    }


    /**
     * Dispatches by view id. Ids without a branch here are ignored.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.ivDelete -> {
                findViewById<EditText>(R.id.etPhone).setText("")
            }

            R.id.ivDelete1 -> {
                findViewById<EditText>(R.id.etPhoneRe).setText("")
            }

            R.id.ivEye -> {
                val text = findViewById<EditText>(R.id.etPassword)
                togglePasswordVisibility(text, findViewById(R.id.ivEye))
            }

            R.id.ivEye1 -> {
                val text = findViewById<EditText>(R.id.etPwd)
                togglePasswordVisibility(text, findViewById(R.id.ivEye1))
            }

            R.id.rlLogin -> {
                hideKeyboard(this)
                login()
            }

            R.id.rlRegister -> {
                hideKeyboard(this)
                register()
            }

            R.id.tvForget -> {
                ARouter.getInstance().build("/app/forgetPwd").navigation()
            }

            // The styling and background set here match the startup branch for MERCHANT_TYPE 100.
            R.id.tabName1 -> {
                findViewById<TextView>(R.id.tabName2).setTextColor(Color.parseColor("#FFB18588"))
                findViewById<TextView>(R.id.tabName1).setTextColor(Color.parseColor("#FFB8242F"))
                findViewById<LinearLayout>(R.id.llBrand).setBackgroundResource(R.mipmap.bg_bk_1)
                // Picking a tab both restyles it and persists that brand's domain, type and name
                // through saveBrand, once the list holds that brand.
                if (brandResults.isNotEmpty()) {
                    saveBrand(brandResults[0])
                }
            }

            R.id.tabName2 -> {
                findViewById<TextView>(R.id.tabName1).setTextColor(Color.parseColor("#FFB18588"))
                findViewById<TextView>(R.id.tabName2).setTextColor(Color.parseColor("#FFB8242F"))
                findViewById<LinearLayout>(R.id.llBrand).setBackgroundResource(R.mipmap.bg_bk_2)
                // The second brand is saved only when at least two were parsed; otherwise the tab
                // restyles but nothing is stored.
                if (brandResults.size > 1) {
                    saveBrand(brandResults[1])
                }
            }

            R.id.tvCode -> {
                requestSmsCode()
            }


        }
    }

    private fun togglePasswordVisibility(text: EditText, eye: ImageView) {
        // passwordVisible is read from the field itself, and the field's own eye icon is updated.
        passwordVisible = text.transformationMethod !is PasswordTransformationMethod
        // Example: a hidden field gives passwordVisible = false, so it switches to plain text, the
        // flag flips to true, and the open-eye icon is shown.
        if (!passwordVisible) {
            text.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            text.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Moves the cursor to the end of the trimmed text. If the text ends in spaces, the cursor
        // lands before them, since the trimmed length is shorter.
        text.setSelection(readTrimmedText(text).length)
        passwordVisible = !passwordVisible
        text.postInvalidate()
        if (passwordVisible) {
            eye.setImageResource(R.mipmap.eye)
        } else {
            eye.setImageResource(R.mipmap.eye_close)
        }
    }

    /**
     * 注册接口
     */
    private fun register() {
        // validateRegister has already toasted the reason, so this returns silently.
        if (!validateRegister()) {
            return
        }
        val phone = readTrimmedText(findViewById<EditText>(R.id.etPhoneRe))
        val code = readTrimmedText(findViewById<EditText>(R.id.etCode))
        val pwd = readTrimmedText(findViewById<EditText>(R.id.etPwd))
        val map = HashMap<String, Any>()
        map["phone"] = phone
        map["password"] = pwd
        map["smsCode"] = code
        showLoading()
        // A successful registration does not log in. It fills the login phone field and returns to
        // the login tab for the user to sign in.
        RxUtils.subscribe(ApiServiceHolder.getService().register(RequestFactory.buildRequestBody(map)), this, object : BaseObserver<ResponseInfo<LoginResult?>>(this@LoginActivity) {
            override fun onNext(t: ResponseInfo<LoginResult?>) {
                if (t.isSuccessResult) {
                    showToast("注册成功")
                    findViewById<EditText>(R.id.etPhone).setText(phone)
                    findViewById<CommonTabLayout>(R.id.tabLogin).currentTab = 0
                    // Both panels are set here directly, matching what onTabSelect(0) does.
                    findViewById<LinearLayout>(R.id.llRegister).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llLoginCenter).visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * 切换商户
     */
    private fun saveBrand(result: BrandResult) {
        LogUtils.log("======type:set", result.entranceType.toString())
        LogUtils.log("=======url:set", result.domain)
        // The three values written here are read back as MERCHANT_TYPE on the next startup in
        // initViews, which picks which tab looks selected.
        SpUtils.putString("MERCHANT_DOMAIN", result.domain)
        SpUtils.putInt("MERCHANT_TYPE", result.entranceType)
        SpUtils.putString("MERCHANT_TYPE_NAME", result.tabName)
    }

    private fun setupAgreementText() {
        val ssb = SpannableStringBuilder().apply {
            // The first link covers characters 7 to 18, the first bracketed title that follows the
            // seven leading characters. The second link covers 19 to the end, the second bracketed
            // title after the separator at index 18.
            append("我已阅读并同意《示例宝用户服务协议》、《示例宝隐私政策》")

            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (userAgreement != null) {
                        ARouter.getInstance().build("/business/commonWeb")
                            .apply {
                                withString("path", userAgreement?.resValue)
                                withString("title", userAgreement?.remark)
                            }
                            .navigation()
                    }
                }

                // Draws both links in the blue colour resource with no underline, replacing the
                // default link styling.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(this@LoginActivity, R.color.color_2475FE)
                    ds.isUnderlineText = false
                }
            }, 7, 18, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (privacyPolicy != null) {
                        ARouter.getInstance().build("/business/commonWeb")
                            .apply {
                                withString("path", privacyPolicy?.resValue)
                                withString("title", privacyPolicy?.remark)

                            }
                            .navigation()
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(this@LoginActivity, R.color.color_2475FE)
                    ds.isUnderlineText = false
                }
            }, 19, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }

        findViewById<TextView>(R.id.tvAgreeMsg)?.text = ssb
        findViewById<TextView>(R.id.tvAgreeMsg)?.gravity = Gravity.LEFT
        // LinkMovementMethod is what lets taps on the ClickableSpans reach their onClick.
        findViewById<TextView>(R.id.tvAgreeMsg).movementMethod = LinkMovementMethod.getInstance()
    }


    /**
     * 根据注册输入项更新注册按钮透明度
     */
    fun updateRegisterButton() {
        // Reads untrimmed text and only dims or brightens the button; the real checks run in
        // validateRegister when it is tapped.
        val phone = findViewById<EditText>(R.id.etPhoneRe).text.toString()
        val code = findViewById<EditText>(R.id.etCode).text.toString()
        val pwd = findViewById<EditText>(R.id.etPwd).text.toString()

        if (phone.length != 11 || TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd)) {
            findViewById<HcRelativeLayout>(R.id.rlRegister).alpha = 0.3f
        } else {
            findViewById<HcRelativeLayout>(R.id.rlRegister).alpha = 1.0f
        }
    }


    /**
     * 开启倒计时
     */
    private fun startCountdown() {
        // Ticks arrive with a running elapsed count, and the subscription is handed over in
        // onSubscribe before the first tick.
        CountdownUtils.start(1000, object : CountdownUtils.Listener {
            override fun onTick(elapsedSeconds: Long) {
                if (findViewById<TextView>(R.id.tvCode) != null) {
                    // Each tick shows the seconds left out of 60. For example, elapsedSeconds = 5 shows
                    // "55s后再获取".
                    findViewById<TextView>(R.id.tvCode).text = (60 - elapsedSeconds).toString() + "s" + "后再获取"
                }
                // At elapsedSeconds = 60 the label goes back to its idle text, the subscription saved in
                // onSubscribe is disposed to stop further ticks, and tvCode becomes clickable
                // again. It was made unclickable when the SMS was sent.
                if (elapsedSeconds == 60L && countdownDisposable != null) {
                    findViewById<TextView>(R.id.tvCode).text = "获取验证码"
                    countdownDisposable?.dispose()
                    findViewById<TextView>(R.id.tvCode).isClickable = true
                }
            }

            override fun onSubscribe(disposable: Disposable) {
                countdownDisposable = disposable
            }
        })
    }

    /**
     * Subclassing TypeToken keeps the List<BrandResult> element type at runtime so Gson can build
     * BrandResult objects.
     */
    private class BrandListType : TypeToken<List<BrandResult>>()

    /**
     * 多商户列表解析
     */
    private fun parseBrandList() {
        try {
            val gson = Gson()
            val key = "<BRAND_LIST_KEY>"
            // The brand list arrives encrypted in the config value and is decrypted here before
            // parsing. Any failure in decrypting or parsing falls to the catch below.
            val brandJson = CryptoUtil.decrypt(brandListConfig?.resValue, key)

            brandResults = gson.fromJson(brandJson, BrandListType().type)
            // Only the first two brands' domains are stored, under separate keys; any further
            // entries are parsed but not saved.
            for ((index, result) in brandResults.withIndex()) {
                if (index == 0) {
                    SpUtils.putString("MERCHANT_DOMAIN1", result.domain)
                } else if (index == 1) {
                    SpUtils.putString("MERCHANT_DOMAIN2", result.domain)
                }
            }
            LogUtils.log("======gson", Gson().toJson(brandResults))

            // A list with zero or one brand hides the brand tabs and rounds the card's top
            // corners. The catch branch gives the same layout.
            if (brandResults.size < 2) {
                // 如果列表数据为空或数量不足，隐藏tab导航栏
                findViewById<LinearLayout>(R.id.llBrand).visibility = View.GONE
                findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
                findViewById<HcLinearLayout>(R.id.hcLinerLayout)?.setLeftTopRadius(ColorUtils.dimenToPx(R.dimen.qb_px_10))
                findViewById<HcLinearLayout>(R.id.hcLinerLayout)?.setRightTopRadius(ColorUtils.dimenToPx(R.dimen.qb_px_10))
                findViewById<HcLinearLayout>(R.id.hcLinerLayout)?.applyRadius()

                return
            } else {
                findViewById<TextView>(R.id.emptyView).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llBrand).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tabName1)?.text = brandResults[0].tabName
                findViewById<TextView>(R.id.tabName2)?.text = brandResults[1].tabName
                // With the brand tabs shown above it, the card's top corners are squared so it
                // joins the tab strip.
                findViewById<HcLinearLayout>(R.id.hcLinerLayout)?.setLeftTopRadius(0f)
                findViewById<HcLinearLayout>(R.id.hcLinerLayout)?.setRightTopRadius(0f)
                findViewById<HcLinearLayout>(R.id.hcLinerLayout)?.applyRadius()
            }
        } catch (e: Exception) {
            // 解析失败，隐藏tab导航栏
            findViewById<LinearLayout>(R.id.llBrand).visibility = View.GONE
            findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
            findViewById<HcLinearLayout>(R.id.hcLinerLayout)?.setLeftTopRadius(ColorUtils.dimenToPx(R.dimen.qb_px_10))
            findViewById<HcLinearLayout>(R.id.hcLinerLayout)?.setRightTopRadius(ColorUtils.dimenToPx(R.dimen.qb_px_10))
            findViewById<HcLinearLayout>(R.id.hcLinerLayout)?.applyRadius()
        }
    }

    /**
     * 验证注册的参数
     *
     * @return 如果所有参数有效，返回true；否则提示错误并返回false
     */
    private fun validateRegister(): Boolean {
        // The checks run in order and the first failure is toasted: phone format, empty code,
        // password shorter than 8, password format from CallUtil.isPasswordValid, then the
        // agreement box.
        val phone = readTrimmedText(findViewById<EditText>(R.id.etPhoneRe))
        if (!CallUtil.isPhoneNumber(phone)) {
            showToast("手机号填写有误")
            return false
        }
        val code = readTrimmedText(findViewById<EditText>(R.id.etCode))
        if (TextUtils.isEmpty(code)) {
            showToast("请填写验证码")
            return false
        }
        val pwd = readTrimmedText(findViewById<EditText>(R.id.etPwd))
        // Only the minimum length is checked here; any other rules on the password come from
        // CallUtil.isPasswordValid.
        if (pwd.length < 8) {
            showToast("密码长度8~20位")
            return false
        }

        if (!CallUtil.isPasswordValid(pwd)) {
            showToast("密码由字母大小写及数字组成")
            return false
        }
        if (!findViewById<CheckBox>(R.id.cvAgree).isChecked) {
            showToast("需阅读并同意协议")
            return false
        }

        return true
    }

    override fun onBackPressed() {
        // When resValue is "1", the back key is ignored, so the screen can only be left by logging
        // in.
        if ("1" != loginConfig?.resValue) {
            super.onBackPressed()
        }
    }
}
