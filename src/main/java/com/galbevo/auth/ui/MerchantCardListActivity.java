/*
 * Lists merchant cards page by page with the same flow as the magnetic card list, but it calls
 * findCreditCards and has no empty-state view. setupList registers this activity for
 * pull-to-refresh and load more, then calls autoRefresh, which reaches loadPage through onRefresh.
 * loadPage shifts pageIndex and requests 10 items. Its callbacks end the refresh animation, store
 * total and replace or extend adapter data, and a failed load more rolls pageIndex back.
 * onLoadMore checks total to decide whether to request, and a successful return from
 * MerchantCardAuthActivity triggers a reload.
 */
package com.galbevo.auth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import auth.adapter.BankCardAdapter;
import com.galbevo.auth.net.AuthNetWork;
import app.base.core.BaseActivity;
import app.base.core.RefreshMode;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.resource.RxUtils;
import com.galbevo.auth.R;
import com.galbevo.auth.entity.BankInfo;
import com.galbevo.commonbusiness.entity.PagingBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

import io.reactivex.Observable;

public final class MerchantCardListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Cache of views by Integer id, built on first use by findCachedView.
     */
    public HashMap viewCache;
    public BankCardAdapter adapter;
    /**
     * Index of the last page requested; reset to 1 on refresh and raised by 1 for each load more.
     */
    public int pageIndex = 1;
    /**
     * Total count from the last successful response; stays 0 before the first one.
     */
    public int total;

    /**
     * Ends with autoRefresh, which triggers onRefresh, so the listeners must be registered first,
     * as they are here.
     */
    public final void setupList() {
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.rvList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SmartRefreshLayout) findCachedView(R.id.refreshLayout)).setOnRefreshListener(this);
        ((SmartRefreshLayout) findCachedView(R.id.refreshLayout)).setOnLoadMoreListener(this);
        adapter = new BankCardAdapter();
        recyclerView.setAdapter(adapter);
        ((SmartRefreshLayout) findCachedView(R.id.refreshLayout)).autoRefresh();
    }

    public final void loadPage(RefreshMode refreshMode) {
        // Refresh always starts from page 1. For example, after pages 1 to 3 have loaded, a
        // pull-down sends pageIndex 1 and the list becomes just that page's 10 items.
        switch (refreshMode) {
            case PulltoRefresh:
                pageIndex = 1;
                break;
            case LoadMore:
                pageIndex++;
                break;
            default:
                break;
        }
        HashMap params = new HashMap();
        params.put("pageIndex", Integer.valueOf(pageIndex));
        // With 25 cards the pages hold 10, 10 and 5; after page 3 the list size equals total and onLoadMore
        // stops requesting.
        params.put("pageSize", 10);
        Observable<ResponseInfo<PagingBean<BankInfo>>> observable = AuthNetWork.getAuthApi().findCreditCards(RequestFactory.buildRequestBody(params));
        RxUtils.subscribe(observable, this, new BaseObserver<ResponseInfo<PagingBean<BankInfo>>>() {
            @Override
            public void onNext(ResponseInfo<PagingBean<BankInfo>> t) {
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) MerchantCardListActivity.this.findCachedView(R.id.refreshLayout);
                // The refresh indicator is closed with true before the result code is checked, so
                // a failed result still stops it.
                MerchantCardListActivity.this.finishRefresh(refreshMode, true, refreshLayout);
                if (t.isSuccessResult()) {
                    // Updated only on success; onLoadMore compares the list size against it.
                    MerchantCardListActivity.this.total = t.getData().getDataTotal();
                    switch (refreshMode) {
                        case PulltoRefresh:
                            // Refresh swaps in the new page as the whole list; load more adds it
                            // to the end.
                            MerchantCardListActivity.this.adapter.setNewInstance(t.getData().getData());
                            break;
                        case LoadMore:
                            MerchantCardListActivity.this.adapter.addData(t.getData().getData());
                            break;
                        default:
                            break;
                    }
                } else if (refreshMode == RefreshMode.LoadMore) {
                    // Rolls back the increment made in loadPage. A failed request for page 2
                    // leaves pageIndex at 1, so the next load more asks for page 2 again.
                    MerchantCardListActivity.this.pageIndex--;
                }
            }

            @Override
            public void onError(Throwable e) {
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) MerchantCardListActivity.this.findCachedView(R.id.refreshLayout);
                MerchantCardListActivity.this.finishRefresh(refreshMode, false, refreshLayout);
                if (refreshMode == RefreshMode.LoadMore) {
                    MerchantCardListActivity.this.pageIndex--;
                }
                // The local rollback happens before the base observer handles the error.
                super.onError(e);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.auth_activity_merchant_card_list);
        setStatusBar(R.color.common_bg_white, true);
        setTitleBar(true, "");
        setupList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadPage(RefreshMode.PulltoRefresh);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // At or above total no request is made, and setNoMoreData(true) is called instead.
        if (adapter.getData().size() >= this.total) {
            refreshLayout.setNoMoreData(true);
        } else {
            loadPage(RefreshMode.LoadMore);
        }
    }

    public final void onClick(View view) {
        if (view.getId() == R.id.rlAuth) {
            // Request code 100 must match the check in onActivityResult for the list to reload.
            startActivityForResult(new Intent(this, MerchantCardAuthActivity.class), 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request code 100 with RESULT_OK from MerchantCardAuthActivity.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            ((SmartRefreshLayout) findCachedView(R.id.refreshLayout)).autoRefresh();
        }
    }

    // Looks a view up by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        // A null lookup result is stored but still treated as a miss, so it is searched for again
        // on each call.
        View found = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), found);
        return found;
    }
}
