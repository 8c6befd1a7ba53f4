/*
 * Loads a zone list from the common API into a two-level picker. The first-level reply fills the
 * first column. The second column is filled from the children nested inside the selected or tapped
 * zone, with no further request. loaded is set after the first successful reply. showPicker opens
 * the picker directly once loaded is set; otherwise it requests the first level and opens the
 * picker when the reply arrives.
 */
package app.auth.popup;

import app.base.core.LoadingView;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.main.base.widget.TwoLinePickView;
import app.network.CommonNetWork;
import app.resource.RxUtils;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.ZoneInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import kotlin.jvm.internal.Intrinsics;

/**
 * zonePicker
 */
public final class ZonePicker {
    /**
     * Set to true by a successful first-level reply, even one with an empty list; showPicker reads
     * it to choose between opening and loading.
     */
    public boolean loaded;
    public LoadingView baseView;

    public TwoLinePickView twoLinePickView;

    public ZonePicker(LoadingView loadingView) {
        Intrinsics.checkParameterIsNotNull(loadingView, "baseView");
        this.baseView = loadingView;
        initTwoLinePickView();
        // parentId is 0 and showAfterLoad is false: the first level loads without showing.
        requestZones(0, true, false);
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final TwoLinePickView getTwoLinePickView() {
        TwoLinePickView twoLinePickView = this.twoLinePickView;
        if (twoLinePickView != null) {
            return twoLinePickView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("twoLinePickView");
        throw null;
    }

    public final void showZones(List<ZoneInfo> datas) {
        twoLinePickView.setSecondLevelItems(datas);
    }

    public final void resetZones(List<ZoneInfo> list) {
        twoLinePickView.setFirstLevelItems(list);
        twoLinePickView.setSecondLevelItems(new ArrayList());
        // The selected zone must carry a non-null children list; a null list ends in a
        // NullPointerException through throwNpe.
        Object selectedItem = twoLinePickView.getSelectedItem();
        if (selectedItem != null) {
            List<ZoneInfo> children = ((ZoneInfo) selectedItem).getChildren();
            if (children != null) {
                showZones(children);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    public final void initTwoLinePickView() {
        twoLinePickView = new TwoLinePickView(baseView.getContext());
        twoLinePickView.setOnItemClickListener(new TwoLinePickView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                if (item instanceof ZoneInfo) {
                    // Children are read from the tapped ZoneInfo itself, so the second column
                    // changes without a network call; the same non-null rule as in resetZones
                    // applies.
                    List<ZoneInfo> children = ((ZoneInfo) item).getChildren();
                    if (children != null) {
                        showZones(children);
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
            }
        });
        twoLinePickView.setOnItemSelectedListener(ZoneEmptyListener.INSTANCE);
    }

    public final void requestZones(long parentId, final boolean firstLevel, final boolean showAfterLoad) {
        HashMap<String, Object> params = new HashMap<>();
        // For the first level the parent is sent as an empty string rather than left out, and
        // parentId is ignored; other levels send the numeric id.
        if (!firstLevel) {
            params.put("parent", parentId);
        } else {
            params.put("parent", "");
        }
        Observable<ResponseInfo<List<ZoneInfo>>> observable = CommonNetWork.getCommonApi().getZoneList(RequestFactory.buildRequestBody(params));
        RxUtils.subscribe(observable, baseView, new BaseObserver<ResponseInfo<List<ZoneInfo>>>() {
            @Override
            public void onNext(ResponseInfo<List<ZoneInfo>> t) {
                if (t.isSuccessResult()) {
                    if (firstLevel) {
                        List<ZoneInfo> data = t.getData();
                        // An empty first level skips resetZones, so the columns keep what they
                        // held, yet loaded is still set and the picker may still open.
                        if (!data.isEmpty()) {
                            ZonePicker.this.resetZones(data);
                        }
                        ZonePicker.this.setLoaded(true);
                        if (showAfterLoad) {
                            ZonePicker.this.getTwoLinePickView().show();
                        }
                    } else {
                        // A reply for a deeper level replaces only the second column.
                        ZonePicker.this.showZones(t.getData());
                    }
                }
            }
        });
    }

    public final void showPicker() {
        if (loaded) {
            twoLinePickView.show();
        } else {
            // showAfterLoad is true, so the picker opens once the first level has loaded.
            requestZones(0, true, true);
        }
    }
}
