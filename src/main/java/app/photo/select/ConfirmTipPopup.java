package app.photo.select;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbusiness.R;
import com.galbevo.commonbusiness.entity.MerchantInfo;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.cache.AppCache;

import kotlin.jvm.internal.Intrinsics;
import razerdp.basepopup.BasePopupWindow;

/**
 * Tip popup with a title, a message and one button. The button text also decides what a tap does.
 */
public final class ConfirmTipPopup extends BasePopupWindow {
    public TextView titleView;
    public TextView contentView;
    public TextView sureView;

    public ConfirmTipPopup(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        setContentView(onCreateContentView());
        setPopupGravity(17);
        View title = findViewById(R.id.tvTitle);
        Intrinsics.checkNotNullExpressionValue(title, "findViewById(R.id.tvTitle)");
        titleView = (TextView) title;
        View content = findViewById(R.id.tvContent);
        Intrinsics.checkNotNullExpressionValue(content, "findViewById(R.id.tvContent)");
        contentView = (TextView) content;
        View sure = findViewById(R.id.tvSure);
        Intrinsics.checkNotNullExpressionValue(sure, "findViewById(R.id.tvSure)");
        sureView = (TextView) sure;
        ((FrameLayout) findViewById(R.id.flSure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Only the exact button text "去补充" triggers navigation. Any other text set through
                // setTexts just runs dismiss().
                if (Intrinsics.areEqual(ConfirmTipPopup.getSureView(ConfirmTipPopup.this).getText().toString(), "去补充")) {
                    LiveData data = AppCache.Companion.getInstance().getMerchantInfo();
                    MerchantInfo info;
                    CommonEnum merchantType;
                    // Merchant type 100 goes to the main auth page, every other type to the shop auth page
                    if (data != null && (info = (MerchantInfo) data.getValue()) != null
                            && (merchantType = info.getMerchantType()) != null && merchantType.getId() == 100) {
                        ARouter.getInstance().build("/auth/main").navigation();
                    } else {
                        Postcard postcard = ARouter.getInstance().build("/auth/business/shop");
                        // The shop route is opened with "query" set to true; the main route gets
                        // no extras.
                        postcard.withBoolean("query", true);
                        postcard.navigation();
                    }
                }
                // Runs after navigation, and also when no navigation happened.
                ConfirmTipPopup.this.dismiss();
            }
        });
    }

    public static final TextView getSureView(ConfirmTipPopup popup) {
        return popup.sureView;
    }

        public View onCreateContentView() {
        View view = createPopupById(R.layout.business_popup_common_tip);
        Intrinsics.checkNotNullExpressionValue(view, "createPopupById(R.layout…usiness_popup_common_tip)");
        return view;
    }

    /**
     * Returns this so calls can be chained right after construction.
     */
    public final ConfirmTipPopup setTexts(String button, String tipTitle, String content) {
        Intrinsics.checkNotNullParameter(button, "button");
        Intrinsics.checkNotNullParameter(tipTitle, "tipTitle");
        Intrinsics.checkNotNullParameter(content, "content");
        sureView.setText(button);
        contentView.setText(content);
        titleView.setText(tipTitle);
        return this;
    }

    public final void show() {
        showPopupWindow();
    }
}
