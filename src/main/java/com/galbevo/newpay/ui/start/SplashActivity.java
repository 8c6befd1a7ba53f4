/*
 * Launch screen that decides where the app starts. It logs an analytics event, loads the user
 * agreement and privacy policy entries from the session config, and then either shows a consent
 * popup or goes straight to a version check. Agreeing stores PRIVACY_AGREE and starts push and X5
 * web setup before that check. The check may show an update popup; the other outcomes end in
 * navigateNext, which routes to main or login by the saved login state. The update request's
 * Disposable is kept in a field so onDestroy can cancel it.
 */
package com.galbevo.newpay.ui.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.newpay.R;
import com.galbevo.newpay.entity.UpdateInfo;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;

import app.base.core.BaseActivity;
import app.base.core.BaseApplication;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.base.util.ColorUtils;
import app.base.util.SpUtils;
import app.base.util.TimeUtil;
import app.resource.AppConfigCache;
import app.resource.RxHelper;
import app.resource.RxUtils;
import app.photo.select.CompleteInfoPopup;
import app.pay.X5Helper;
import app.network.ApiServiceHolder;
import app.push.PushManager;
import app.renew.popup.UpdatePopup;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SplashActivity extends BaseActivity {

    /**
     * Assigned in the version request's onSubscribe and disposed in onDestroy; stays null if the
     * request never started.
     */
    public Disposable disposable;
    /**
     * Created in showPrivacyDialog; its button handlers read this field to dismiss the popup.
     */
    public CompleteInfoPopup privacyDialog;
    /**
     * Built once in initSplash and reused by showUpdateDialog, which replaces its info and click
     * listener on each call.
     */
    public UpdatePopup updatePopup;
    /**
     * Both protocol beans are filled asynchronously from the session config, so they can still be
     * null when a link is tapped; the link handlers then load them again.
     */
    public StaticCommonBean serviceAgreementBean;
    public StaticCommonBean privacyPolicyBean;

    /**
     * Starts the config load and the consent-or-update branch without waiting for each other, so
     * the beans may arrive after the privacy dialog is already shown.
     */
    public final void initSplash() {
        MobclickAgent.onEvent(this, "HomeIconClick", "启动页");
        RxHelper.runWithSession(new RxHelper.SessionCallback() {
            @Override
            public final void onSessionReady(AppConfigCache appConfigCache) {
                SplashActivity.this.privacyPolicyBean = appConfigCache.getMerPrivacyProtocol();
                SplashActivity.this.serviceAgreementBean = appConfigCache.getUserProtocol();
            }
        });
        this.updatePopup = new UpdatePopup(this);
        // The privacy dialog is shown until the agreement flag is saved. Otherwise the update check
        // runs at once.
        if (SpUtils.getBoolean("PRIVACY_AGREE", false)) {
            requestUpdateInfo();
        } else {
            showPrivacyDialog();
        }
    }

    /**
     * Common exit for every path that continues into the app, chosen by SpUtils.isLogin().
     */
    public final void navigateNext() {
        if (SpUtils.isLogin()) {
            navigateToMain();
        } else {
            navigateToLogin();
        }
    }

    public final void navigateToLogin() {
        // Finishes this screen only once ARouter reports arrival, so the splash does not remain
        // under the login screen.
        ARouter.getInstance().build("/app/login").navigation(this, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                SplashActivity.this.finish();
            }
        });
    }

    public final void navigateToMain() {
        // Same arrival-then-finish pattern as navigateToLogin, for the main screen.
        ARouter.getInstance().build("/app/main").navigation(this, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                SplashActivity.this.finish();
            }
        });
    }

    public final void requestUpdateInfo() {
        // The 5-second timeout makes a slow server end in onError, which still moves the user on
        // instead of leaving them on the splash.
        Observable<ResponseInfo<UpdateInfo>> observable = ApiServiceHolder.getService().getVersionUpdate(RequestFactory.buildEmptyRequestBody()).timeout(5L, TimeUnit.SECONDS);
        RxUtils.subscribe(observable, this, new BaseObserver<ResponseInfo<UpdateInfo>>() {
            @Override
            public void onNext(ResponseInfo<UpdateInfo> t) {
                if (t.isSuccessResult()) {
                    UpdateInfo bean = t.getData();
                    // Code 2 always shows the update popup, code 1 shows it at most about once a
                    // day per version, and any other value skips straight to navigation.
                    int update = bean.isUpdate();
                    if (update != 1) {
                        if (update != 2) {
                            SplashActivity.this.navigateNext();
                        } else {
                            SplashActivity.this.showUpdateDialog(t.getData());
                        }
                    } else {
                        // Same version is prompted again only after more than a day
                        int version = bean.getVersion();
                        // With 0 as the default, a version not seen before, such as 7, never
                        // matches, so it is saved with the current time and shown at once. If 7
                        // was already saved and TimeUtil.daysBetween gives 2, the popup shows
                        // again and the time is reset; a result of 1 or less goes to navigateNext.
                        int savedVersion = SpUtils.getInt("UPDATE_VERSION", 0);
                        long time = new Date().getTime();
                        if (version == savedVersion) {
                            if (TimeUtil.daysBetween(time, SpUtils.getLong("UPDATE_TIME", 0L)) > 1L) {
                                SpUtils.putInt("UPDATE_VERSION", version);
                                SpUtils.putLong("UPDATE_TIME", time);
                                SplashActivity.this.showUpdateDialog(bean);
                            } else {
                                SplashActivity.this.navigateNext();
                            }
                        } else {
                            SpUtils.putInt("UPDATE_VERSION", version);
                            SpUtils.putLong("UPDATE_TIME", time);
                            SplashActivity.this.showUpdateDialog(bean);
                        }
                    }
                } else {
                    // An unsuccessful result is treated like no update, so a server-side failure
                    // never blocks startup.
                    SplashActivity.this.navigateNext();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network failures and the timeout both land here.
                SplashActivity.this.navigateNext();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can cancel the request and stop a late reply from navigating
                // out of a destroyed activity.
                SplashActivity.this.disposable = d;
            }
        });
    }

    /**
     * The listener captures this call's updateInfo, so the "now" button always opens the URL of
     * the info currently shown.
     */
    public final void showUpdateDialog(final UpdateInfo updateInfo) {
        this.updatePopup.setUpdateInfo(updateInfo);
        this.updatePopup.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer id;
                if (view != null) {
                    id = view.getId();
                } else {
                    id = null;
                }
                // "Later" dismisses and continues into the app, "now" leaves for the download URL,
                // and a null view or any other id does nothing, leaving the popup open.
                if (id == null || id.intValue() != R.id.tvUpdateLater) {
                    if (id != null && id.intValue() == R.id.tvUpdateNow) {
                        SplashActivity.this.launchUrlAndFinish(updateInfo.getDownloadUrl());
                    }
                } else {
                    SplashActivity.this.updatePopup.dismiss();
                    SplashActivity.this.navigateNext();
                }
            }
        });
        this.updatePopup.showPopupWindow();
    }

    /**
     * Finishing right after starting the view intent removes the splash, so returning from the
     * browser does not resume the update flow.
     */
    public final void launchUrlAndFinish(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a message with two tappable, smaller-text ranges and two buttons; only the agree
     * button goes on to the update check.
     */
    public final void showPrivacyDialog() {
        this.privacyDialog = new CompleteInfoPopup(this);
        this.privacyDialog.setTips("服务协议及隐私政策");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("亲爱的用户，欢迎您选择并使用云启通APP！\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必仔细阅读《云启通用户服务协议》、《云启通隐私政策》的全部内容。\n您点击同意后，我们将严格按照政策内容使用和保护您的个人信息，如您不同意政策内容，您可以点击退出，我们将停止为您提供云启通服务。");
        // The offsets 72, 83, 84 and 93 are character positions in the text appended above. They must
        // be moved with any edit to that text.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // If initSplash's config load has not finished yet, this loads the entry again and
                // opens it once the session is ready; otherwise the cached address is opened at
                // once.
                if (SplashActivity.this.serviceAgreementBean == null) {
                    RxHelper.runWithSession(new RxHelper.SessionCallback() {
                        @Override
                        public final void onSessionReady(AppConfigCache appConfigCache) {
                            SplashActivity.this.serviceAgreementBean = appConfigCache.getUserProtocol();
                            StaticCommonBean bean = SplashActivity.this.serviceAgreementBean;
                            // With no entry in the config there is no address to open.
                            if (bean == null) {
                                return;
                            }
                            Uri uri = Uri.parse(bean != null ? bean.getResValue() : null);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            SplashActivity.this.startActivity(intent);
                        }
                    });
                } else {
                    StaticCommonBean bean = SplashActivity.this.serviceAgreementBean;
                    Uri uri = Uri.parse(bean != null ? bean.getResValue() : null);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    SplashActivity.this.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(SplashActivity.this, R.color.color_link));
                ds.setUnderlineText(false);
            }
        }, 72, 83, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Sets the linked range to the font_small dimension so it matches the rest of the message.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(ColorUtils.getDimen(R.dimen.font_small)), 72, 83, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Same lazy-load-then-open logic as the agreement link, here for the privacy
                // policy bean.
                if (SplashActivity.this.privacyPolicyBean == null) {
                    RxHelper.runWithSession(new RxHelper.SessionCallback() {
                        @Override
                        public final void onSessionReady(AppConfigCache appConfigCache) {
                            SplashActivity.this.privacyPolicyBean = appConfigCache.getMerPrivacyProtocol();
                            StaticCommonBean bean = SplashActivity.this.privacyPolicyBean;
                            // With no entry in the config there is no address to open.
                            if (bean == null) {
                                return;
                            }
                            Uri uri = Uri.parse(bean != null ? bean.getResValue() : null);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            SplashActivity.this.startActivity(intent);
                        }
                    });
                } else {
                    StaticCommonBean bean = SplashActivity.this.privacyPolicyBean;
                    Uri uri = Uri.parse(bean != null ? bean.getResValue() : null);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    SplashActivity.this.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(SplashActivity.this, R.color.color_link));
            }
        }, 84, 93, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same smaller font size for the privacy policy range.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(ColorUtils.getDimen(R.dimen.font_small)), 84, 93, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (this.privacyDialog != null) {
            TextView messageView = this.privacyDialog.getMessageView();
            if (messageView != null) {
                messageView.setText(spannableStringBuilder);
            }
        }
        if (this.privacyDialog != null) {
            TextView messageView = this.privacyDialog.getMessageView();
            if (messageView != null) {
                // Left-aligned, so the long message is not centered.
                messageView.setGravity(Gravity.LEFT);
            }
        }
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, and
        // the links would do nothing.
        this.privacyDialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
        if (this.privacyDialog != null) {
            this.privacyDialog.setCloseButton("不同意，退出应用", new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // Declining closes the activity without saving PRIVACY_AGREE, so the dialog
                    // appears again on the next launch.
                    SplashActivity.this.finish();
                    SplashActivity.this.privacyDialog.dismiss();
                    return Unit.INSTANCE;
                }
            });
        }
        if (this.privacyDialog != null) {
            this.privacyDialog.setCompleteButton("同意，继续使用", new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // The flag is saved before anything else, so the next launch skips the dialog
                    // even if a later step fails. Within this screen, push and SDK setup are
                    // reached only from this handler, after consent.
                    SpUtils.putBoolean("PRIVACY_AGREE", true);
                    SplashActivity.this.privacyDialog.dismiss();
                    PushManager.init(BaseApplication.Companion.getInstance());
                    SplashActivity.this.initThirdPartySdk();
                    SplashActivity.this.requestUpdateInfo();
                    return Unit.INSTANCE;
                }
            });
        }
        this.privacyDialog.showPopupWindow();
    }

    /**
     * Sets X5 (Tencent web engine) loader options before X5Helper.init, so the settings apply to
     * that initialization.
     */
    public final void initThirdPartySdk() {
        Map<String, Object> settings = new HashMap<>();
        settings.put("use_speedy_classloader", Boolean.TRUE);
        settings.put("use_dexloader_service", Boolean.TRUE);
        // Allows the web engine download over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initTbsSettings(settings);
        X5Helper.INSTANCE.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initStatusBar(false);
        initSplash();
    }

    @Override
    public void onDestroy() {
        // Cancels a version request still in flight so its callbacks cannot navigate or show
        // popups after the screen is gone.
        if (this.disposable != null) {
            this.disposable.dispose();
        }
        super.onDestroy();
    }
}
