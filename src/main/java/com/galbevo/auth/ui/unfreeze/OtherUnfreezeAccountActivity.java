/*
 * Loads the freeze reason and the explanatory questions once in onCreate from getFreezeQuestion
 * and shows them in two text views. The customer-service button is wired before the request, so it
 * works whatever the reply.
 */
package com.galbevo.auth.ui.unfreeze;

import android.os.Bundle;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.QuestionInfoBean;
import com.galbevo.auth.net.AuthNetWork;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import app.base.core.BaseActivity;
import app.core.business.util.CustomerServiceUtil;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.resource.RxUtils;

/**
 * Other ways to unfreeze a frozen account: why it is frozen and the answers the server gives, with
 * a way to reach customer service.
 */
public class OtherUnfreezeAccountActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_other_unfreeze);
        setTitleBar(true, "其他解冻方式");
        // Opens customer service through CustomerServiceUtil, independent of the request below.
        findViewById(R.id.tvContactService).setOnClickListener(v -> CustomerServiceUtil.open());
        RxUtils.subscribe(AuthNetWork.getAuthApi().getFreezeQuestion(RequestFactory.buildEmptyRequestBody()), this,
                new BaseObserver<ResponseInfo<QuestionInfoBean>>(this) {
                    @Override
                    public void onNext(ResponseInfo<QuestionInfoBean> response) {
                        QuestionInfoBean info = response.getData();
                        // A failed reply or one without data shows the server message and leaves
                        // both views as laid out.
                        if (!response.isSuccessResult() || info == null) {
                            showToast(response.getMsg());
                            return;
                        }
                        ((TextView) findViewById(R.id.tvFreezeReason)).setText(info.isFreeze() ? info.getReason() : "账户状态正常");
                        StringBuilder text = new StringBuilder();
                        // A null question list leaves the text empty.
                        if (info.getQuestions() != null) {
                            for (QuestionInfoBean.Question question : info.getQuestions()) {
                                // Each question becomes a subject line, a content line and a blank
                                // line; the trim below drops the trailing blank lines after the
                                // last one.
                                text.append(question.getSubject()).append('\n').append(question.getContent()).append("\n\n");
                            }
                        }
                        ((TextView) findViewById(R.id.tvQuestions)).setText(text.toString().trim());
                    }
                });
    }
}
