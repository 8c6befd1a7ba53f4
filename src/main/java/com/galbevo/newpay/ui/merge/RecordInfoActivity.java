/*
 * Shows a paged list of entry records for one id passed in the launching intent, with a summary
 * line of count and formatted amount above it. onCreate sets up the views, reads the isDY and
 * channelType extras, and loads page 1. Pull-to-refresh and load-more from the SmartRefreshLayout
 * go through the same two loaders. loadList queries by drawOrderNo, while loadDyList queries by
 * batch and day and picks one of two endpoints by channelType. Each response ends the refresh,
 * rewrites the summary and dataTotal, then replaces or appends adapter rows. Tapping a row opens
 * TradeDetailActivity.
 */
package com.galbevo.newpay.ui.merge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.newpay.R;
import com.galbevo.newpay.entity.EntryOrderBean;
import com.galbevo.newpay.entity.MergeBase;
import com.galbevo.trade.ui.TradeDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.base.core.BaseActivity;
import app.base.core.RefreshMode;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.base.util.CallUtil;
import app.resource.RxUtils;
import app.network.NewPayWork;
import app.newpay.ui.merge.EntryOrderAdapter;

import java.util.HashMap;

import io.reactivex.Observable;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The activity is its own refresh and load-more listener; setupViews registers it on the
 * SmartRefreshLayout.
 */
public final class RecordInfoActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Created on the first getValue call through AdapterFactory, and then the same adapter serves
     * the RecyclerView, the click handler and both loaders.
     */
    public final Lazy<EntryOrderAdapter> lazyAdapter = LazyKt.lazy(AdapterFactory.INSTANCE);
    /**
     * Set from the intent in onCreate, defaulting to 700, and read only by loadDyList to choose
     * the endpoint.
     */
    public int channelType;
    /**
     * Set from the isDY extra, default false, and checked in onCreate, onRefresh and onLoadMore to
     * choose loadDyList over loadList.
     */
    public boolean dyMode;
    /**
     * Raw map from boxed view id to View, created on the first getViewById call.
     */
    public HashMap viewCache;
    /**
     * Row total reported by the latest successful response; onLoadMore compares the adapter's row
     * count against it.
     */
    public int dataTotal;
    /**
     * pageIndex is shared by both load paths. Refresh resets it to 1, and load-more advances it
     * before the request is sent and steps it back when that request fails.
     */
    public int pageIndex = 1;

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // dataTotal is 0 until the first response arrives. So an empty adapter already meets the
        // limit, and the layout's setNoMoreData(true) is called with no request made.
        if (getAdapter().getData().size() >= this.dataTotal) {
            refreshLayout.setNoMoreData(true);
        } else if (this.dyMode) {
            loadDyList(RefreshMode.LoadMore);
        } else {
            loadList(RefreshMode.LoadMore);
        }
    }

    /**
     * Moves pageIndex first, so the request below always carries the page this call is meant to
     * fetch.
     */
    public final void loadList(RefreshMode refreshMode) {
        switch (refreshMode) {
            case PulltoRefresh:
                this.pageIndex = 1;
                break;
            case LoadMore:
                this.pageIndex++;
                break;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", this.pageIndex);
        // Page size is fixed at 10 for every request.
        params.put("pageSize", 10);
        String drawOrderNo = getIntent().getStringExtra("id");
        // A missing id extra still sends the drawOrderNo key, with an empty string as its value.
        if (drawOrderNo != null) {
            params.put("drawOrderNo", drawOrderNo);
        } else {
            params.put("drawOrderNo", "");
        }

        // The params map becomes the request body through RequestFactory.buildRequestBody, and
        // RxUtils.subscribe delivers the result to the observer below.
        Observable<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>> observable = NewPayWork.getNewPayapi().queryTransEntries(RequestFactory.buildRequestBody(params));

        RxUtils.subscribe(observable, this, new BaseObserver<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>>(this) {
            @Override
            public void onNext(ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>> responseInfo) {
                // finishRefresh runs before the result is checked, so it is reached for successful
                // and unsuccessful responses alike.
                RecordInfoActivity.this.finishRefresh(refreshMode, true, (SmartRefreshLayout) RecordInfoActivity.this.getViewById(R.id.refreshLayout));
                // On an unsuccessful refresh result, nothing here changes: rows, summary and
                // dataTotal keep their old values, and pageIndex stays at 1.
                if (responseInfo.isSuccessResult()) {
                    TextView tvNumber = (TextView) RecordInfoActivity.this.getViewById(R.id.tvNumber);
                    StringBuilder sb = new StringBuilder();
                    sb.append("共");
                    sb.append(responseInfo.getData().getSum().getCount());
                    sb.append("笔,合计金额：");
                    sb.append(CallUtil.formatAmount(responseInfo.getData().getSum().getAmount()));
                    tvNumber.setText(sb.toString());
                    // The total is overwritten on every page, so the stop check in onLoadMore always uses
                    // the latest server count.
                    dataTotal = responseInfo.getData().getVos().getDataTotal();
                    switch (refreshMode) {
                        case PulltoRefresh:
                            // Refresh replaces the adapter's rows; the LoadMore branch hands the
                            // page to the adapter's addData instead.
                            getAdapter().setList(responseInfo.getData().getVos().getData());
                            return;
                        case LoadMore:
                            // Appends the page after the rows already shown, so the adapter's size
                            // grows toward dataTotal.
                            getAdapter().addData(responseInfo.getData().getVos().getData());
                            return;
                    }
                } else if (refreshMode == RefreshMode.LoadMore) {
                    // The failed page is asked for again on the next load-more.
                    RecordInfoActivity.this.pageIndex--;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Matches the unsuccessful-result path: end the refresh and roll back a load-more
                // page. Only then is the base observer's error handling run.
                RecordInfoActivity.this.finishRefresh(refreshMode, true, (SmartRefreshLayout) RecordInfoActivity.this.getViewById(R.id.refreshLayout));
                if (refreshMode == RefreshMode.LoadMore) {
                    RecordInfoActivity.this.pageIndex--;
                }
                super.onError(e);
            }
        });
    }

    /**
     * Uses the same paging and response handling as loadList, but sends batch and day instead of
     * drawOrderNo and chooses between two endpoints.
     */
    public final void loadDyList(RefreshMode refreshMode) {
        switch (refreshMode) {
            case PulltoRefresh:
                this.pageIndex = 1;
                break;
            case LoadMore:
                this.pageIndex++;
                break;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", this.pageIndex);
        params.put("pageSize", 10);
        // The id extra is sent here as batch, and an empty string is sent when it is absent.
        String batch = getIntent().getStringExtra("id");
        if (batch != null) {
            params.put("batch", batch);
        } else {
            params.put("batch", "");
        }
        // The day comes from the yyyyMMdd extra, and an empty string is sent when it is missing.
        String day = getIntent().getStringExtra("yyyyMMdd");
        if (day != null) {
            params.put("yyyyMMdd", day);
        } else {
            params.put("yyyyMMdd", "");
        }
        // Only channelType 700 uses queryDyTransEntries. Any other value goes to queryTransEntryZf.
        if (this.channelType == 700){
            Observable<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>> observable = NewPayWork.getNewPayapi().queryDyTransEntries(RequestFactory.buildRequestBody(params));

            RxUtils.subscribe(observable, this, new BaseObserver<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>>(this) {
                @Override
                public void onNext(ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>> responseInfo) {
                    RecordInfoActivity.this.finishRefresh(refreshMode, true, (SmartRefreshLayout) RecordInfoActivity.this.getViewById(R.id.refreshLayout));
                    if (responseInfo.isSuccessResult()) {
                        TextView tvNumber = (TextView) RecordInfoActivity.this.getViewById(R.id.tvNumber);
                        StringBuilder sb = new StringBuilder();
                        sb.append("共");
                        sb.append(responseInfo.getData().getSum().getCount());
                        sb.append("笔,合计金额：");
                        sb.append(CallUtil.formatAmount(responseInfo.getData().getSum().getAmount()));
                        tvNumber.setText(sb.toString());
                        // As in loadList, the total is replaced on each successful page.
                        dataTotal = responseInfo.getData().getVos().getDataTotal();
                        switch (refreshMode) {
                            case PulltoRefresh:
                                getAdapter().setList(responseInfo.getData().getVos().getData());
                                return;
                            case LoadMore:
                                getAdapter().addData(responseInfo.getData().getVos().getData());
                                return;
                        }
                    } else if (refreshMode == RefreshMode.LoadMore) {
                        RecordInfoActivity.this.pageIndex--;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    RecordInfoActivity.this.finishRefresh(refreshMode, true, (SmartRefreshLayout) RecordInfoActivity.this.getViewById(R.id.refreshLayout));
                    if (refreshMode == RefreshMode.LoadMore) {
                        RecordInfoActivity.this.pageIndex--;
                    }
                    super.onError(e);
                }
            });
        }else{
            // Same request body and handling as the branch above; only the endpoint differs.
            Observable<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>> observable = NewPayWork.getNewPayapi().queryTransEntryZf(RequestFactory.buildRequestBody(params));

            RxUtils.subscribe(observable, this, new BaseObserver<ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>>>(this) {
                @Override
                public void onNext(ResponseInfo<MergeBase<PagingBean<EntryOrderBean>>> responseInfo) {
                    RecordInfoActivity.this.finishRefresh(refreshMode, true, (SmartRefreshLayout) RecordInfoActivity.this.getViewById(R.id.refreshLayout));
                    if (responseInfo.isSuccessResult()) {
                        TextView tvNumber = (TextView) RecordInfoActivity.this.getViewById(R.id.tvNumber);
                        StringBuilder sb = new StringBuilder();
                        sb.append("共");
                        sb.append(responseInfo.getData().getSum().getCount());
                        sb.append("笔,合计金额：");
                        sb.append(CallUtil.formatAmount(responseInfo.getData().getSum().getAmount()));
                        tvNumber.setText(sb.toString());
                        dataTotal = responseInfo.getData().getVos().getDataTotal();
                        switch (refreshMode) {
                            case PulltoRefresh:
                                getAdapter().setList(responseInfo.getData().getVos().getData());
                                return;
                            case LoadMore:
                                getAdapter().addData(responseInfo.getData().getVos().getData());
                                return;
                        }
                    } else if (refreshMode == RefreshMode.LoadMore) {
                        RecordInfoActivity.this.pageIndex--;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    RecordInfoActivity.this.finishRefresh(refreshMode, true, (SmartRefreshLayout) RecordInfoActivity.this.getViewById(R.id.refreshLayout));
                    if (refreshMode == RefreshMode.LoadMore) {
                        RecordInfoActivity.this.pageIndex--;
                    }
                    super.onError(e);
                }
            });
        }
    }

    /**
     * Looks views up by id, so it must run after setContentView. onCreate calls it before the
     * first load, so the adapter and listeners are in place when data arrives.
     */
    public final void setupViews() {
        // Records an analytics event each time the screen is set up.
        MobclickAgent.onEvent(this, "AccountBookClick", "入账详情");
        RecyclerView rvList = (RecyclerView) getViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        ((SmartRefreshLayout) getViewById(R.id.refreshLayout)).setOnRefreshListener(this);
        ((SmartRefreshLayout) getViewById(R.id.refreshLayout)).setOnLoadMoreListener(this);
        // This first getAdapter call is what creates the lazy adapter.
        rvList.setAdapter(getAdapter());
        getAdapter().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View v, int position) {
                // The row is read from the adapter's own data by the clicked position, so it
                // matches what is shown after setList or addData.
                EntryOrderBean item = getAdapter().getData().get(position);
                Intent intent = new Intent(RecordInfoActivity.this, TradeDetailActivity.class);
                // The transaction id is forwarded under the same id key this activity itself
                // reads.
                intent.putExtra("id", item.getTransId());
                CharSequence month = item.getMonth();
                // Without a month, the first six characters of the trade time are passed instead
                if (month == null || month.length() == 0) {
                    intent.putExtra("time", item.getTransTime().subSequence(0, 6));
                } else {
                    // When a month is present, it is passed unchanged as the time extra.
                    intent.putExtra("time", item.getMonth());
                }
                RecordInfoActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_record_info);
        setTitleBar(true, "入账详情");
        setStatusBar(R.color.record_info_status_bar, true);
        // Views are bound before the extras are read, and the extras are read before the first
        // load, because the loaders depend on dyMode and channelType.
        setupViews();
        this.dyMode = getIntent().getBooleanExtra("isDY", false);
        // Without a channelType extra, the value is 700, so a DY-mode screen then uses
        // queryDyTransEntries.
        this.channelType = getIntent().getIntExtra("channelType", 700);
        if (this.dyMode) {
            loadDyList(RefreshMode.PulltoRefresh);
        } else {
            loadList(RefreshMode.PulltoRefresh);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (this.dyMode) {
            loadDyList(RefreshMode.PulltoRefresh);
        } else {
            loadList(RefreshMode.PulltoRefresh);
        }
    }

    /**
     * Each id is found once and then served from the cache on later calls.
     */
    public View getViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(viewId);
        if (view != null) {
            return view;
        }
        // If findViewById returns null, null is cached, and the get above treats that the same as
        // a miss, so the lookup is retried on the next call.
        View found = findViewById(viewId);
        this.viewCache.put(viewId, found);
        return found;
    }

    /**
     * Every caller gets the one instance held by lazyAdapter.
     */
    public final EntryOrderAdapter getAdapter() {
        return lazyAdapter.getValue();
    }

}
