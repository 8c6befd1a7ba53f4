package app.photo.select;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbusiness.R;
import com.galbevo.commonbusiness.entity.MerchantInfo;

import app.photo.cache.AppCache;

import l.z.c.k_2;
import s.a.c;

/**
 * Tip popup with a title, a message and one button. The button text also decides what a tap does.
 */
public final class ConfirmTipPopup extends c {
    public TextView titleView;
    public TextView contentView;
    public TextView sureView;

    public ConfirmTipPopup(Context context) {
        super(context);
        k_2.f(context, "context");
        j0(17);
        View title = C(R.id.tvTitle);
        k_2.b(title, "findViewById(R.id.tvTitle)");
        titleView = (TextView) title;
        View content = C(R.id.tvContent);
        k_2.b(content, "findViewById(R.id.tvContent)");
        contentView = (TextView) content;
        View sure = C(R.id.tvSure);
        k_2.b(sure, "findViewById(R.id.tvSure)");
        sureView = (TextView) sure;
        ((FrameLayout) C(R.id.flSure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Only the exact button text "去补充" triggers navigation. Any other text set through
                // setTexts just runs y().
                if (k_2.a(ConfirmTipPopup.getSureView(ConfirmTipPopup.this).getText().toString(), "去补充")) {
                    LiveData data = AppCache.Companion.getInstance().getMerchantInfo();
                    MerchantInfo info;
                    CommonEnum merchantType;
                    // Merchant type 100 goes to the main auth page, every other type to the shop auth page
                    if (data != null && (info = (MerchantInfo) data.getValue()) != null
                            && (merchantType = info.getMerchantType()) != null && merchantType.getId() == 100) {
                        i.b.a.a.e.a_2.c().a("/auth/main").A();
                    } else {
                        i.b.a.a.d.a_2 postcard = i.b.a.a.e.a_2.c().a("/auth/business/shop");
                        // The shop route is opened with "query" set to true; the main route gets
                        // no extras.
                        postcard.G("query", true);
                        postcard.A();
                    }
                }
                // Runs after navigation, and also when no navigation happened.
                ConfirmTipPopup.this.y();
            }
        });
    }

    public static final TextView getSureView(ConfirmTipPopup popup) {
        return popup.sureView;
    }

    @Override // s.a.c
    public View b() {
        View view = x(R.layout.business_popup_common_tip);
        k_2.b(view, "createPopupById(R.layout…usiness_popup_common_tip)");
        return view;
    }

    /**
     * Returns this so calls can be chained right after construction.
     */
    public final ConfirmTipPopup setTexts(String button, String tipTitle, String content) {
        k_2.f(button, "button");
        k_2.f(tipTitle, "tipTitle");
        k_2.f(content, "content");
        sureView.setText(button);
        contentView.setText(content);
        titleView.setText(tipTitle);
        return this;
    }
}
