/*
 * Hosts the ID-card page and the device page in one ViewPager and fills both from the merchant's
 * saved steps returned by upInfo. The device page is handed stepOne as well, so it can use the ID
 * data. goNextStep moves one page forward, and a SelectionItem event moves one page back. The
 * activity is registered on EventBus from onCreate to onDestroy, and it forwards scanner results
 * for REQUEST_SCAN to the device fragment. refreshAuthStatus either closes the screen or runs
 * loadStepInfo again.
 */
package com.galbevo.auth.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.StepResult;
import com.galbevo.auth.net.AuthNetWork;
import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import app.base.adapter.TabPagerAdapter;
import app.base.core.BaseActivity;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.resource.RxUtils;
import auth.facestep.AuthStepFourFragment;
import auth.facestep.StepOneFragment;
import auth.model.SelectionItem;

/**
 * The onboarding steps: the ID card (StepOneFragment), then the device (AuthStepFourFragment).
 * Fills both from what the merchant already submitted, and leaves when the certification can no
 * longer change.
 */
public class AuthMainActivity extends BaseActivity {
    /**
     * Request code of the scan started for the device step; onActivityResult forwards only this
     * code to stepFour.
     */
    public static final int REQUEST_SCAN = 119;

    public ViewPager stepPager;
    public StepOneFragment stepOne;
    public AuthStepFourFragment stepFour;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_main);
        setStatusBar(R.color.common_color_FFF7F3F3, true);
        setTitleBar(true, "完善信息");
        // Both fragments are kept in fields so that loadStepInfo and onActivityResult can call
        // them directly.
        stepOne = StepOneFragment.Companion.newInstance();
        stepFour = AuthStepFourFragment.Companion.newInstance();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(stepOne);
        fragments.add(stepFour);
        stepPager = findViewById(R.id.stepPager);
        // With a limit of 2, both pages stay created while either one shows, so fill calls and
        // scanner results reach a live fragment.
        stepPager.setOffscreenPageLimit(fragments.size());
        // Tab titles go by position and must match the order of the fragments list.
        stepPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, new String[]{"身份信息", "设备信息"}));
        // Registered before the first load so that back events from the pages are caught;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        loadStepInfo();
    }

    public void goNextStep(boolean smoothScroll) {
        // Adds one to the current index; smoothScroll false jumps to the page without animation.
        stepPager.setCurrentItem(stepPager.getCurrentItem() + 1, smoothScroll);
    }

    /**
     * The server says the certification changed (code 7000): re-read the merchant and leave when
     * it is under review or passed, else reload the steps.
     */
    public void refreshAuthStatus() {
        AppCache.MerchantCache.getInstance().refresh(true, info -> {
            MerchantInfo merchant = info.getValue();
            // A missing merchant counts as status 0, which falls to the reload branch.
            int status = merchant == null ? 0 : merchant.getStatus().getId();
            if (status == 200 || status == 400) {
                finish();
            } else {
                loadStepInfo();
            }
            // The Kotlin callback returns Unit, so Java has to return Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        }, null);
    }

    public void loadStepInfo() {
        // Passing this as the owner binds the request to the activity's lifecycle through
        // provideLifecycle.
        RxUtils.subscribe(AuthNetWork.getAuthApi().upInfo(RequestFactory.buildEmptyRequestBody()), this,
                new BaseObserver<ResponseInfo<StepResult>>(this) {
                    @Override
                    public void onNext(ResponseInfo<StepResult> response) {
                        StepResult data = response.getData();
                        // A failed reply or one with no data leaves both pages as they are,
                        // without a message.
                        if (!response.isSuccessResult() || data == null) {
                            return;
                        }
                        // An empty ID number means nothing has been submitted yet, so neither page
                        // is filled.
                        if (data.getStepOne() != null && !data.getStepOne().getIdCardNo().isEmpty()) {
                            stepOne.fillStepOneData(data.getStepOne());
                            stepFour.fillStepInfo(data.getStepFour(), data.getStepOne());
                        }
                    }
                });
    }

    /**
     * Step four's "上一步" posts type 2: back to the page before.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectionItem(SelectionItem item) {
        // Any other type is ignored, and so is a type 2 event on the first page (index 0).
        if (item.getType() == 2 && stepPager.getCurrentItem() > 0) {
            stepPager.setCurrentItem(stepPager.getCurrentItem() - 1, false);
        }
    }

    /**
     * The scanner answers the activity it was started from: the device step waits for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN) {
            // Other request codes go only to the super call.
            stepFour.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so that no event reaches the activity while it is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
