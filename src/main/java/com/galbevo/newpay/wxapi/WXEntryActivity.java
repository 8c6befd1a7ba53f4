package com.galbevo.newpay.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调入口，回调逻辑由 WXCallbackActivity 处理
 */
public final class WXEntryActivity extends WXCallbackActivity {

}
