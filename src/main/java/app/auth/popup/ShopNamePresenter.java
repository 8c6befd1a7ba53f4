package app.auth.popup;

import android.content.Context;

import com.galbevo.auth.entity.MccBeanResult;

import app.base.core.LoadingView;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The MCC chooser of ShopNamePopup: the MccPicker of the host screen's channel type.
 */
public final class ShopNamePresenter {
    public final MccPicker mccPicker;

    /**
     * context is the host screen, a LoadingView.
     */
    public ShopNamePresenter(Context context) {
        mccPicker = new MccPicker((LoadingView) context);
    }

    public void loadMccList(String channelTypeId) {
        mccPicker.setSelectedId(channelTypeId);
    }

    /**
     * Shows the picker; the pick reaches callback.
     */
    public void selectMcc(Function1<? super MccBeanResult, Unit> callback) {
        mccPicker.setOnMccSelected(callback);
    }
}
