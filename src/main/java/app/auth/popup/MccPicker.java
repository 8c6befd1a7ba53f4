/*
 * Loads MCC entries from the auth API into a two-level picker and reports the user's pick. The
 * constructor builds the TwoLinePickView and requests the first level. That reply fills the first
 * column, and a selected or tapped first-level entry triggers a request for its children, which
 * fill the second column. The loaded flag gates showPicker: once it is set the picker simply
 * opens, otherwise the first level is requested again and the picker opens when it arrives.
 * setSelectedId changes the channel filter and clears loaded, so the next show reloads.
 */
package app.auth.popup;

import com.galbevo.auth.net.AuthNetWork;
import app.base.core.LoadingView;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.main.base.widget.TwoLinePickView;
import app.resource.RxUtils;
import com.galbevo.auth.entity.MccBeanResult;
import com.galbevo.auth.entity.MerchantMccBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * mccPicker
 */
public final class MccPicker {
    /**
     * Set by a successful first-level reply and cleared by setSelectedId; it decides whether
     * showPicker opens the picker directly or reloads first.
     */
    public boolean loaded;
    public LoadingView baseView;
    /**
     * Zero keeps merchantType out of requests; see requestMccs for how other values are mapped.
     */
    public int merchantType;

    public TwoLinePickView twoLinePickView;

    public MccPicker(LoadingView loadingView, int merchantType) {
        Intrinsics.checkParameterIsNotNull(loadingView, "baseView");
        this.baseView = loadingView;
        this.merchantType = merchantType;
        initTwoLinePickView();
        // showAfterLoad is false, so the first level loads without showing.
        requestMccs("", true, false);
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Throws instead of returning null when the view is absent; the constructor builds the view
     * before anything else uses it.
     */
    public final TwoLinePickView getTwoLinePickView() {
        TwoLinePickView twoLinePickView = this.twoLinePickView;
        if (twoLinePickView != null) {
            return twoLinePickView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        throw null;
    }

    public final void showMccs(List<MerchantMccBean> datas) {
        twoLinePickView.setSecondLevelItems(datas);
    }

    /**
     * 重置mcc
     *
     * @param datas datas
     */
    public final void resetMccs(List<MerchantMccBean> datas) {
        // The second column is cleared first so that children of a former parent do not stay
        // beside the new first level; the selected entry's children then arrive through a separate
        // request.
        twoLinePickView.setFirstLevelItems(datas);
        twoLinePickView.setSecondLevelItems(new ArrayList<Object>());
        Object selectedItem = twoLinePickView.getSelectedItem();
        if (selectedItem != null) {
            try {
                // An exception from the cast or the request is caught and dropped, which leaves
                // the second column empty.
                requestMccs(String.valueOf(((MerchantMccBean) selectedItem).getId()), false, false);
            } catch (Exception ignored) {

            }
        }
    }

    public final void initTwoLinePickView() {
        twoLinePickView = new TwoLinePickView(baseView.getContext());
        twoLinePickView.setOnItemClickListener(new TwoLinePickView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                if (item instanceof MerchantMccBean) {
                    // Any tapped MerchantMccBean starts a child request keyed by its id; the reply
                    // goes to showMccs.
                    requestMccs(String.valueOf(((MerchantMccBean) item).getId()), false, false);
                }
            }
        });
        twoLinePickView.setOnItemSelectedListener(MccEmptyListener.INSTANCE);
    }

    public final void requestMccs(String parentId, final boolean firstLevel, final boolean showAfterLoad) {
        Intrinsics.checkParameterIsNotNull(parentId, "parentId");
        HashMap<String, Object> params = new HashMap<>();
        // A first-level request sends no parent, so parentId is ignored then; the constructor and
        // showPicker pass an empty string.
        if (!firstLevel) {
            params.put("parent", parentId);
        }
        int type = merchantType;
        // Any nonzero type is reduced to one of two values: 150 sends 200, while 100, 5 or a
        // negative number sends 100.
        if (type != 0) {
            params.put("merchantType", Integer.valueOf(type > 100 ? 200 : 100));
        }
        // The field initializer for selectedId runs before any constructor body, so the
        // constructor's first request finds it empty rather than null.
        if (!selectedId.isEmpty()) {
            params.put("channelType", selectedId);
        }
        Observable observable = AuthNetWork.getAuthApi().getMerchantMcc(RequestFactory.buildRequestBody(params));
        RxUtils.subscribe(observable, baseView, new BaseObserver<ResponseInfo<ArrayList<MerchantMccBean>>>() {
            @Override
            public void onNext(ResponseInfo<ArrayList<MerchantMccBean>> t) {
                // A failed reply changes nothing, so loaded stays false and the next showPicker
                // retries the first level.
                if (t.isSuccessResult()) {
                    if (firstLevel) {
                        MccPicker.this.resetMccs(t.getData());
                        MccPicker.this.setLoaded(true);
                        if (showAfterLoad) {
                            MccPicker.this.showPicker();
                        }
                    } else {
                        MccPicker.this.showMccs(t.getData());
                    }
                }
            }
        });
    }

    public final void showPicker() {
        if (loaded) {
            twoLinePickView.show();
        } else {
            requestMccs("", true, true);
        }
    }

    /**
     * The channel type whose MCCs are listed; empty lists them all.
     */
    public String selectedId = "";

    public MccPicker(LoadingView loadingView) {
        this(loadingView, 0);
    }

    /**
     * Clearing loaded makes the next showPicker request the first level again with the new
     * channelType; the current columns stay until that reply arrives.
     */
    public final void setSelectedId(String channelTypeId) {
        selectedId = channelTypeId == null ? "" : channelTypeId;
        loaded = false;
    }

    /**
     * Shows the picker; a pick gives the MCC's name and code with its category name.
     */
    public final void setOnMccSelected(final Function1<? super MccBeanResult, Unit> listener) {
        // item1 is the first-column category and item2 the chosen MCC entry; a pick whose second
        // item is not a MerchantMccBean is ignored, and a category that is not a bean is passed as
        // an empty string.
        getTwoLinePickView().setOnPickListener((position1, item1, position2, item2) -> {
            if (item2 instanceof MerchantMccBean) {
                MerchantMccBean mcc = (MerchantMccBean) item2;
                String category = item1 instanceof MerchantMccBean ? ((MerchantMccBean) item1).getName() : "";
                listener.invoke(new MccBeanResult(mcc.getName(), String.valueOf(mcc.getMcc()), false, category));
            }
        });
        showPicker();
    }
}
