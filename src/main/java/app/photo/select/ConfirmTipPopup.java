/*
 * Shows a centred tip dialog with a title, content text and one confirm button, whose texts come
 * from setTexts. Tapping the button area always closes the popup. When the button text equals the
 * marker string, the tap first routes through ARouter to one of two auth pages, picked from the
 * cached merchant type. The choice is made from the displayed text at tap time, so calling
 * setTexts again changes what the same instance does.
 */
package app.photo.select;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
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

public final class ConfirmTipPopup extends BasePopupWindow {
    public TextView titleView;
    public TextView contentView;
    public TextView sureView;

    public ConfirmTipPopup(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        setContentView(onCreateContentView());
        setPopupGravity(Gravity.CENTER);
        titleView = findViewById(R.id.tvTitle);
        contentView = findViewById(R.id.tvContent);
        sureView = findViewById(R.id.tvSure);
        // The listener sits on the container around sureView, so the whole button area responds to
        // taps.
        findViewById(R.id.flSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Only the exact button text "去补充" triggers navigation. Any other text set through
                // setTexts just runs dismiss().
                if (Intrinsics.areEqual(sureView.getText().toString(), "去补充")) {
                    // getValue() reads the cache's current value without observing it. A null
                    // LiveData, a null value or a null merchant type all fall through to the shop
                    // auth page.
                    LiveData data = AppCache.Companion.getInstance().getMerchantInfo();
                    MerchantInfo info;
                    CommonEnum merchantType;
                    // Merchant type 100 goes to the main auth page, every other type to the shop auth page
                    if (data != null && (info = (MerchantInfo) data.getValue()) != null
                            && (merchantType = info.getMerchantType()) != null && merchantType.getId() == 100) {
                        ARouter.getInstance().build("/auth/main").navigation();
                    } else {
                        Postcard postcard = ARouter.getInstance().build("/auth/business/shop");
                        // Only the shop auth route gets an extra, query=true; the main auth route
                        // is opened with none.
                        postcard.withBoolean("query", true);
                        postcard.navigation();
                    }
                }
                ConfirmTipPopup.this.dismiss();
            }
        });
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.business_popup_common_tip);
    }

    /**
     * The parameter order is button, title, content. Passing the marker string as button is what
     * turns on navigation.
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
