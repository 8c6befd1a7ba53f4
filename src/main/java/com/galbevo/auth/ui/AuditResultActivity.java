/*
 * Shows the result of an audit from values passed in the launching Intent. loadIntentExtras reads
 * the extras and makes one of three states visible: a success panel with optional tips or a bind
 * prompt, an under-review panel, or a failure panel with an HTML error message. The stage field it
 * sets is read later by the back-row listener and by onClick to decide whether to open "/app/main"
 * before finishing. Views come from findCachedView, so setContentView must run before
 * loadIntentExtras. Destroying the screen always posts an EventMessage with code 20 on the default
 * EventBus.
 */
package com.galbevo.auth.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.core.BaseActivity;
import app.core.business.event.EventMessage;
import com.galbevo.auth.R;
import com.galbevo.commonbase.widget.HcLinearLayout;
import com.galbevo.commonbase.widget.HcTextView;

import androidx.core.text.HtmlCompat;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public final class AuditResultActivity extends BaseActivity {

    /**
     * Maps Integer view ids to views; findCachedView creates it on its first call.
     */
    public HashMap viewCache;
    public boolean success;
    public boolean bound;
    public String errorMsg;
    public String bindMsg;
    public int status;
    /**
     * Stays 0 unless loadIntentExtras reaches the under-review branch, which sets 3; no other
     * value is assigned in this class.
     */
    public int stage;

    public final void loadIntentExtras() {
        success = getIntent().getBooleanExtra("isSuccess", false);
        bound = getIntent().getBooleanExtra("bindStatus", false);
        String errorExtra = getIntent().getStringExtra("errorMsg");
        // A missing extra becomes an empty string, so errorMsg and bindMsg are non-null once this
        // method has run.
        if (errorExtra == null) {
            errorExtra = "";
        }
        errorMsg = errorExtra;
        String bindMsgExtra = getIntent().getStringExtra("bindMsg");
        if (bindMsgExtra == null) {
            bindMsgExtra = "";
        }
        bindMsg = bindMsgExtra;
        // Defaults to 400 when absent. A success Intent without "status" shows the success panel,
        // while isSuccess true with status 200 shows the review panel instead.
        status = getIntent().getIntExtra("status", 400);
        if (success) {
            if (status == 200) {
                // The back button and tvModify check for stage 3 to open "/app/main"
                // instead of only closing.
                stage = 3;
                // The failure layout is reused for the review state, with its image and text
                // swapped for a check mark and the review message.
                LinearLayout failLayout = (LinearLayout) findCachedView(R.id.llFail);
                failLayout.setVisibility(View.VISIBLE);
                ((ImageView) findCachedView(R.id.failImg)).setImageResource(R.drawable.business_ic_check_mark);
                TextView failText = (TextView) findCachedView(R.id.failText);
                failText.setText("资料审核中");
                HcTextView modifyButton = (HcTextView) findCachedView(R.id.tvModify);
                modifyButton.setText("返回首页");
                return;
            }
            LinearLayout successLayout = (LinearLayout) findCachedView(R.id.llSuccess);
            successLayout.setVisibility(View.VISIBLE);
            String tips = getIntent().getStringExtra("tips");
            // Null and empty tips both count as empty. For example, tips "" hides llTips and
            // leaves tvSuccess visible.
            boolean tipsEmpty;
            if (tips == null || tips.length() == 0) {
                tipsEmpty = true;
            } else {
                tipsEmpty = false;
            }
            if (tipsEmpty) {
                HcLinearLayout tipsLayout = (HcLinearLayout) findCachedView(R.id.llTips);
                tipsLayout.setVisibility(View.GONE);
            } else {
                TextView successText = (TextView) findCachedView(R.id.tvSuccess);
                successText.setVisibility(View.GONE);
                HcLinearLayout tipsLayout = (HcLinearLayout) findCachedView(R.id.llTips);
                tipsLayout.setVisibility(View.VISIBLE);
                TextView tipsText = (TextView) findCachedView(R.id.tvTips);
                tipsText.setText(tips);
            }
            // An unbound result shows the bind button and puts bindMsg into tvTips. This
            // overwrites any tips text set above and shows llTips even when tips was empty.
            if (!bound) {
                HcTextView bindSnButton = (HcTextView) findCachedView(R.id.tvBindsn);
                bindSnButton.setVisibility(View.VISIBLE);
                HcLinearLayout tipsLayout = (HcLinearLayout) findCachedView(R.id.llTips);
                tipsLayout.setVisibility(View.VISIBLE);
                TextView tipsText = (TextView) findCachedView(R.id.tvTips);
                tipsText.setText(bindMsg);
                return;
            }
            return;
        }
        LinearLayout failLayout = (LinearLayout) findCachedView(R.id.llFail);
        failLayout.setVisibility(View.VISIBLE);
        TextView errorText = (TextView) findCachedView(R.id.tvErrorMsg);
        // The error text is parsed as HTML in compact mode, so markup in errorMsg is rendered
        // rather than shown literally.
        errorText.setText(HtmlCompat.fromHtml(errorMsg != null ? errorMsg : "", HtmlCompat.FROM_HTML_MODE_COMPACT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_audit_result);
        setStatusBar(R.color.common_bg_white, true);
        setTitleBar(true, "");
        // Must follow setContentView, because it looks views up in the inflated layout.
        loadIntentExtras();
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Only stage 3 opens "/app/main" before closing; every other stage just
                // closes.
                if (stage == 3) {
                    ARouter.getInstance().build("/app/main").navigation();
                    finish();
                    return;
                }
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, whichever panel was shown and however the screen was closed.
        EventBus.getDefault().post(new EventMessage(20));
    }

    /**
     * Click handler keyed by view id: the bind button goes to "/machine/bindSn" and tvBackMain
     * goes to "/app/main". Each route also finishes this screen.
     */
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvBindsn) {
            ARouter.getInstance().build("/machine/bindSn").navigation();
            finish();
        } else if (id == R.id.tvBackMain) {
            ARouter.getInstance().build("/app/main").navigation();
            finish();
        } else if (id == R.id.tvModify) {
            // Stage 0 (the default) and stage 2 only close the screen; any other stage also opens
            // "/app/main".
            if (stage == 0 || stage == 2) {
                finish();
            } else {
                ARouter.getInstance().build("/app/main").navigation();
                finish();
            }
        }
    }

    // Looks a view up by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        // A missing id stores null, which the check above treats as absent, so that lookup runs
        // again on every call.
        View found = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), found);
        return found;
    }
}
