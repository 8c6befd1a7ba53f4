package app.auth.popup;

import android.content.Context;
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
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import razerdp.basepopup.BasePopupWindow;

/**
 * @title 通道列表弹出框
 */
public final class ChannelPopup extends BasePopupWindow {
    /**
     * Found once in the constructor; initChannelList uses it, so it must be set before that call.
     */
    public final RecyclerView channelList;

    public Function1<? super BrandStatusBean, Unit> onChannelSelected;
    public BrandChannelAdapter channelAdapter;

    /**
     * Builds the list and wires up click handling. The adapter field is assigned before use, so
     * the null checks below always pass here.
     */
    public final void initChannelList() {
        channelList.setLayoutManager(new LinearLayoutManager(getContext()));
        BrandChannelAdapter brandChannelAdapter = new BrandChannelAdapter();
        this.channelAdapter = brandChannelAdapter;
        channelList.setAdapter(brandChannelAdapter);
        BrandChannelAdapter brandChannelAdapter2 = this.channelAdapter;
        if (brandChannelAdapter2 != null) {
            brandChannelAdapter2.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                // On a click, both the previous and the new row are redrawn, the callback receives
                // the clicked bean, and y() runs last.
                @Override
                public final void onItemClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
                    Intrinsics.checkParameterIsNotNull(baseAdapter, "<anonymous parameter 0>");
                    Intrinsics.checkParameterIsNotNull(view, "view");
                    BrandChannelAdapter channelAdapter = ChannelPopup.this.getChannelAdapter();
                    // Read before the position changes so the old row can be redrawn; 0 is used
                    // when there is no adapter. Clicking the row that is already selected redraws
                    // it twice.
                    int selectedPosition = channelAdapter != null ? channelAdapter.getSelectedPosition() : 0;
                    BrandChannelAdapter channelAdapter2 = ChannelPopup.this.getChannelAdapter();
                    if (channelAdapter2 != null) {
                        channelAdapter2.setSelectedPosition(position);
                    }
                    RecyclerView.Adapter<?> channelAdapter3 = ChannelPopup.this.getChannelAdapter();
                    if (channelAdapter3 != null) {
                        channelAdapter3.notifyItemChanged(selectedPosition);
                    }
                    RecyclerView.Adapter<?> channelAdapter4 = ChannelPopup.this.getChannelAdapter();
                    if (channelAdapter4 != null) {
                        channelAdapter4.notifyItemChanged(position);
                    }
                    // With no callback set, a click only moves the selection.
                    Function1 callback = ChannelPopup.access$getOnChannelSelected$p(ChannelPopup.this);
                    if (callback != null) {
                        BaseQuickAdapter adapter = ChannelPopup.this.getChannelAdapter();
                        if (adapter != null) {
                            Unit unit = (Unit) callback.invoke((BrandStatusBean) adapter.getData().get(position));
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
        setContentView(onCreateContentView());
        Intrinsics.checkParameterIsNotNull(context, "context");
        setPopupGravity(80);
        // The list comes from the inflated popup layout and must be found before initChannelList
        // runs.
        View view = findViewById(R.id.channelList);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.channelList)");
        RecyclerView recyclerView = (RecyclerView) view;
        this.channelList = recyclerView;
        setOutSideDismiss(true);
        initChannelList();
    }

    public static final Function1 access$getOnChannelSelected$p(ChannelPopup channelPopup) {
        return channelPopup.onChannelSelected;
    }

    public View onCreateContentView() {
        View view = createPopupById(R.layout.auth_change_channel_popup);
        Intrinsics.checkExpressionValueIsNotNull(view, "createPopupById(R.layout…uth_change_channel_popup)");
        return view;
    }

    /**
     * Replaces any earlier listener; null stops selections from being reported.
     */
    public final void setOnChannelSelected(Function1<? super BrandStatusBean, Unit> listener) {
        this.onChannelSelected = listener;
        showPopupWindow();
    }

    public final BrandChannelAdapter getChannelAdapter() {
        return this.channelAdapter;
    }

    /**
     * Loads the brand list for a merchant. An empty merchantId leaves the key out of the request
     * body.
     */
    public final int loadBrands(String merchantId, final String channelName) {
        Intrinsics.checkParameterIsNotNull(merchantId, "merchantId");
        Intrinsics.checkParameterIsNotNull(channelName, "channelName");
        HashMap<String, Object> hashMap = new HashMap<>();
        if (!(merchantId.length() == 0)) {
            hashMap.put("merchantId", merchantId);
        }
        Observable<ResponseInfo<List<BrandStatusBean>>> observable = MachineNetWork.getMachineApi().getBrandStatusList(RequestFactory.buildRequestBody(hashMap));
        Intrinsics.checkExpressionValueIsNotNull(observable, "MachineNetWork.getMachin…elp.mapToRawBody(params))");
        RxUtils.subscribe(observable, new BaseObserver<ResponseInfo<List<BrandStatusBean>>>() {
            @Override
            public void onNext(ResponseInfo<List<BrandStatusBean>> t) {
                Intrinsics.checkParameterIsNotNull(t, "t");
                if (t.isSuccessResult()) {
                    BrandChannelAdapter channelAdapter2 = ChannelPopup.this.getChannelAdapter();
                    if (channelAdapter2 != null) {
                        channelAdapter2.setNewInstance(t.getData());
                    }
                    BrandChannelAdapter channelAdapter3 = ChannelPopup.this.getChannelAdapter();
                    // Preselection runs only while nothing is selected (-1), so a choice the user
                    // already made survives a reload. If several items share channelName, the last
                    // match ends up selected.
                    if (channelAdapter3 != null && channelAdapter3.getSelectedPosition() == -1) {
                        List<BrandStatusBean> data = t.getData();
                        Intrinsics.checkExpressionValueIsNotNull(data, "t.data");
                        int index = 0;
                        for (Object obj : data) {
                            int nextIndex = index + 1;
                            // Guards against int overflow of the running index.
                            if (index < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            BrandStatusBean brandStatusBean = (BrandStatusBean) obj;
                            if (Intrinsics.areEqual(channelName, brandStatusBean.getChannelName())) {
                                BrandChannelAdapter channelAdapter4 = ChannelPopup.this.getChannelAdapter();
                                if (channelAdapter4 != null) {
                                    channelAdapter4.setSelectedPosition(index);
                                }
                                RecyclerView.Adapter<?> channelAdapter5 = ChannelPopup.this.getChannelAdapter();
                                if (channelAdapter5 != null) {
                                    BrandChannelAdapter channelAdapter6 = ChannelPopup.this.getChannelAdapter();
                                    if (channelAdapter6 != null) {
                                        channelAdapter5.notifyItemChanged(channelAdapter6.getSelectedPosition());
                                    } else {
                                        Intrinsics.throwNpe();
                                        throw null;
                                    }
                                }
                            }
                            index = nextIndex;
                        }
                    }
                }
            }
        });
        // Throws if there is no adapter; the constructor always creates one.
        BaseQuickAdapter adapter = this.channelAdapter;
        if (adapter != null) {
            return adapter.getData().size();
        }
        Intrinsics.throwNpe();
        throw null;
    }
}
