/*
 * setupList wires the RecyclerView and both refresh listeners to this activity, then triggers
 * autoRefresh, which leads through onRefresh into the first loadPage call. loadPage moves
 * pageIndex and posts it with the page size to findTransCards. Its callbacks stop the refresh
 * indicator, record total, toggle the empty view and replace or append adapter data. The shared
 * pageIndex and total fields tie these together: onLoadMore only requests while the adapter holds
 * fewer than total items, and a failed load more steps pageIndex back. Returning RESULT_OK from
 * the card auth screen reloads the list.
 */
package com.galbevo.auth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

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
import com.umeng.analytics.MobclickAgent;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

import io.reactivex.Observable;

/**
 * Paged list of magnetic stripe cards, 10 per request. onRefresh reloads from page 1, and onLoadMore appends
 * the next page.
 */
public final class MagneticCardListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    public HashMap viewCache;
    public BankCardAdapter adapter;
    /**
     * Page last requested; starts at 1 and is reset to 1 by each pull-to-refresh.
     */
    public int pageIndex = 1;
    /**
     * Item count reported by the latest successful response; 0 until then.
     */
    public int total;

    /**
     * Must run after setContentView. It ends with autoRefresh, which starts the first load through
     * the refresh listener, so both listeners are registered before that call.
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
        // The page number moves before the request is built; any other mode sends the current
        // pageIndex unchanged.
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
        // Fixed page size. With 23 cards the pages hold 10, 10 and 3; after the third page the
        // list size reaches total, so onLoadMore stops requesting.
        params.put("pageSize", 10);
        Observable<ResponseInfo<PagingBean<BankInfo>>> observable = AuthNetWork.getAuthApi().findTransCards(RequestFactory.buildRequestBody(params));
        RxUtils.subscribe(observable, this, new BaseObserver<ResponseInfo<PagingBean<BankInfo>>>() {
            @Override
            public void onNext(ResponseInfo<PagingBean<BankInfo>> t) {
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) MagneticCardListActivity.this.findCachedView(R.id.refreshLayout);
                // The indicator is closed before the result is inspected, so it stops even when
                // the response reports failure.
                MagneticCardListActivity.this.finishRefresh(refreshMode, true, refreshLayout);
                if (t.isSuccessResult()) {
                    // total changes only on a success response, and onLoadMore compares the list size
                    // against it.
                    MagneticCardListActivity.this.total = t.getData().getDataTotal();
                    // The empty view follows the reported total, not the size of the returned
                    // page.
                    if (t.getData().getDataTotal() == 0) {
                        LinearLayout emptyLayout = (LinearLayout) MagneticCardListActivity.this.findCachedView(R.id.llEmpty);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        LinearLayout emptyLayout = (LinearLayout) MagneticCardListActivity.this.findCachedView(R.id.llEmpty);
                        emptyLayout.setVisibility(View.GONE);
                    }
                    switch (refreshMode) {
                        case PulltoRefresh:
                            // Refresh replaces the adapter's list and load more appends to it;
                            // other modes update only total and the empty view.
                            MagneticCardListActivity.this.adapter.setNewInstance(t.getData().getData());
                            break;
                        case LoadMore:
                            MagneticCardListActivity.this.adapter.addData(t.getData().getData());
                            break;
                        default:
                            break;
                    }
                } else if (refreshMode == RefreshMode.LoadMore) {
                    // Undoes the increment from loadPage. A failed request for page 3 leaves
                    // pageIndex at 2, so the next load more asks for page 3 again.
                    MagneticCardListActivity.this.pageIndex--;
                }
            }

            @Override
            public void onError(Throwable e) {
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) MagneticCardListActivity.this.findCachedView(R.id.refreshLayout);
                // finishRefresh receives false here, unlike the true passed in onNext.
                MagneticCardListActivity.this.finishRefresh(refreshMode, false, refreshLayout);
                if (refreshMode == RefreshMode.LoadMore) {
                    MagneticCardListActivity.this.pageIndex--;
                }
                // The base observer's error handling runs after the local page state has been
                // restored.
                super.onError(e);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.auth_activity_magnetic_card_list);
        setStatusBar(R.color.common_color_FFF7F3F3, true);
        setTitleBar(true, "");
        // Records an analytics event each time this screen is created.
        MobclickAgent.onEvent(this, "HomeIconClick", "我的磁条卡");
        setupList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadPage(RefreshMode.PulltoRefresh);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Once the size of adapter.getData() reaches total, no request is made and setNoMoreData(true)
        // is called instead. While total is still 0, this branch is taken at once.
        if (adapter.getData().size() >= this.total) {
            refreshLayout.setNoMoreData(true);
        } else {
            loadPage(RefreshMode.LoadMore);
        }
    }

    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rlAuth || id == R.id.AddCard) {
            // Request code 100 is the one onActivityResult checks before reloading.
            startActivityForResult(new Intent(this, MagneticCardAuthActivity.class), 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when the auth screen returns RESULT_OK for request code
        // 100.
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
        // Views are stored lazily by id; a null result is kept but queried again, because null is
        // read as a miss.
        View found = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), found);
        return found;
    }
}
