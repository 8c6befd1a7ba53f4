/*
 * Shows a bottom popup that lists brand channels and reports the one the user taps. The
 * constructor inflates the layout, finds the RecyclerView and wires a BrandChannelAdapter through
 * initChannelList. loadBrands fetches the status list for a merchant and, if no row is selected
 * yet, marks the row whose channel name matches. setOnChannelSelected stores the callback and
 * opens the popup. A tap moves the adapter's selection, hands the tapped bean to the callback and
 * dismisses the popup.
 */
package app.auth.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import auth.adapter.BrandChannelAdapter;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.resource.RxUtils;
import com.galbevo.machine.net.MachineNetWork;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galbevo.auth.R;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.auth.entity.BrandStatusBean;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import razerdp.basepopup.BasePopupWindow;

/**
 * @title 通道列表弹出框
 */
public final class ChannelPopup extends BasePopupWindow {
    public final RecyclerView channelList;

    /**
     * Receives the tapped row's bean; while it is null, a tap only moves the selection and
     * dismisses.
     */
    public Function1<? super BrandStatusBean, Unit> onChannelSelected;
    public BrandChannelAdapter channelAdapter;

    /**
     * Must run after channelList has been found, because it sets that view's layout manager and
     * adapter; the constructor calls it as its last step.
     */
    public final void initChannelList() {
        channelList.setLayoutManager(new LinearLayoutManager(getContext()));
        BrandChannelAdapter newAdapter = new BrandChannelAdapter();
        this.channelAdapter = newAdapter;
        channelList.setAdapter(newAdapter);
        BrandChannelAdapter adapter = this.channelAdapter;
        if (adapter != null) {
            adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                // On a click, both the previous and the new row are redrawn, the callback receives
                // the clicked bean, and dismiss() runs last.
                @Override
                public final void onItemClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
                    Intrinsics.checkParameterIsNotNull(baseAdapter, "<anonymous parameter 0>");
                    Intrinsics.checkParameterIsNotNull(view, "view");
                    BrandChannelAdapter channelAdapter = ChannelPopup.this.getChannelAdapter();
                    // The old selection is read before it is overwritten so its row can be redrawn
                    // without the highlight; 0 is used only when no adapter exists.
                    int selectedPosition = channelAdapter != null ? channelAdapter.getSelectedPosition() : 0;
                    if (channelAdapter != null) {
                        channelAdapter.setSelectedPosition(position);
                    }
                    if (channelAdapter != null) {
                        channelAdapter.notifyItemChanged(selectedPosition);
                    }
                    if (channelAdapter != null) {
                        channelAdapter.notifyItemChanged(position);
                    }
                    Function1 callback = ChannelPopup.this.onChannelSelected;
                    if (callback != null) {
                        BaseQuickAdapter adapter = ChannelPopup.this.getChannelAdapter();
                        if (adapter != null) {
                            // position indexes the adapter's current data, so the bean passed on
                            // is the row shown at the tapped place.
                            callback.invoke((BrandStatusBean) adapter.getData().get(position));
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    }
                    ChannelPopup.this.dismiss();
                }
            });
        }
    }

    public ChannelPopup(Context context) {
        super(context);
        // The content view is set before findViewById so that channelList can be looked up in the
        // inflated auth_change_channel_popup layout.
        setContentView(onCreateContentView());
        Intrinsics.checkParameterIsNotNull(context, "context");
        setPopupGravity(Gravity.BOTTOM);
        this.channelList = findViewById(R.id.channelList);
        // Touching outside dismisses the popup without invoking onChannelSelected, which only the
        // item click handler calls.
        setOutSideDismiss(true);
        initChannelList();
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.auth_change_channel_popup);
    }

    /**
     * Setting the listener also shows the popup, so this is the call that opens it; a second call
     * replaces the earlier listener.
     */
    public final void setOnChannelSelected(Function1<? super BrandStatusBean, Unit> listener) {
        this.onChannelSelected = listener;
        showPopupWindow();
    }

    public final BrandChannelAdapter getChannelAdapter() {
        return this.channelAdapter;
    }

    public final int loadBrands(String merchantId, final String channelName) {
        Intrinsics.checkParameterIsNotNull(merchantId, "merchantId");
        Intrinsics.checkParameterIsNotNull(channelName, "channelName");
        HashMap<String, Object> params = new HashMap<>();
        // An empty merchantId leaves the key out of the request body instead of sending an empty
        // value.
        if (!(merchantId.length() == 0)) {
            params.put("merchantId", merchantId);
        }
        Observable<ResponseInfo<List<BrandStatusBean>>> observable = MachineNetWork.getMachineApi().getBrandStatusList(RequestFactory.buildRequestBody(params));
        RxUtils.subscribe(observable, new BaseObserver<ResponseInfo<List<BrandStatusBean>>>() {
            @Override
            public void onNext(ResponseInfo<List<BrandStatusBean>> t) {
                // A reply that is not successful leaves the list and the selection as they were.
                if (t.isSuccessResult()) {
                    BrandChannelAdapter adapter = ChannelPopup.this.getChannelAdapter();
                    if (adapter != null) {
                        adapter.setNewInstance(t.getData());
                    }
                    // The name match runs only while the selection is -1, so a selection the
                    // adapter already holds is not overridden. Every matching row is selected in
                    // turn and the last match wins: for names A, B, A and channelName A, the
                    // selection goes to 0 and then to 2.
                    if (adapter != null && adapter.getSelectedPosition() == -1) {
                        List<BrandStatusBean> data = t.getData();
                        int index = 0;
                        for (BrandStatusBean brandStatusBean : data) {
                            int nextIndex = index + 1;
                            if (Intrinsics.areEqual(channelName, brandStatusBean.getChannelName())) {
                                if (adapter != null) {
                                    adapter.setSelectedPosition(index);
                                }
                                if (adapter != null) {
                                    adapter.notifyItemChanged(adapter.getSelectedPosition());
                                }
                            }
                            index = nextIndex;
                        }
                    }
                }
            }
        });
        // The count is read straight from the adapter at this point, not from the reply that
        // onNext handles.
        BaseQuickAdapter adapter = this.channelAdapter;
        if (adapter != null) {
            return adapter.getData().size();
        }
        Intrinsics.throwNpe();
        throw null;
    }
}
