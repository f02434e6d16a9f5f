/*
 * Paged billing list with pull-to-refresh. initListeners creates the presenter and requests page
 * 1. Pulling down resets to page 1, and pulling up requests the current pageNo. Each page arrives
 * in onListLoaded, which hands it to the adapter with its page number, advances pageNo, and sets
 * the refresh mode: fewer than 30 entries allows only pull-down, and 30 or more also allows
 * pull-up. onLoadFailed only ends the refresh animation and shows the empty tip.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.ffb.desnutilslib.log.LogUtils;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.BillingPresenter;
import com.calrolix.xuhangjiaxgh.view.NamedListCallback;
import com.calrolix.xuhangjiaxgh.view.adapter.BillingAdapter;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Billing;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BillingInquiryAct extends BaseAct implements NamedListCallback {

    private PullToRefreshListView listView;

    private BillingAdapter adapter;

    private BillingPresenter presenter;

    private TextView emptyTips;

    /**
     * Holds only the most recent page; its contents are replaced on every onListLoaded call.
     */
    private List<Billing> billings = new ArrayList<>();

    /**
     * Number of the next page to request. It starts at 1, is reset to 1 on pull-down, and is
     * incremented after each page arrives.
     */
    private int pageNo = 1;

    @Override
    public void onListLoaded(List<?> data) {

        // The page is copied on the calling thread before the UI work is posted. The posted code
        // then reads billings for the size checks and the adapter call.
        this.billings.clear();
        this.billings.addAll((Collection<? extends Billing>) data);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();

                // The empty tip follows the size of the page just received. For an empty page both
                // this choice and the 30-entry rule below give PULL_FROM_START.
                if (billings.size() == 0) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    emptyTips.setVisibility(View.VISIBLE);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    emptyTips.setVisibility(View.GONE);
                }

                // An empty page is not handed to the adapter, so rows already shown stay in place.
                if (billings.size() > 0) adapter.appendBillings(billings, pageNo);

                // Example: after a full page 1 of 30 rows pageNo becomes 2, and the next pull-up
                // asks for page 2. The counter also advances after an empty page.
                pageNo++;

                // a page shorter than 30 entries is the last one
                if (billings.size() < 30) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
    }

    @Override
    public void onLoadFailed(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();

                // The failure message is not shown. The empty tip appears even if earlier rows are
                // still in the list.
                emptyTips.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRightButtonClick(int position) {
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_billing_list);
    }

    @Override
    public void initViews() {
        setTitleText(getString(R.string.str_billing_quiry));

        listView = (PullToRefreshListView) findViewById(R.id.ptplv_alarm_list);
        emptyTips = (TextView) findViewById(R.id.tv_load_empty_picture_tips);
        initList();
    }

    private void initList() {
        listView = (PullToRefreshListView) findViewById(R.id.ptplv_alarm_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        setRefreshLabels();

        adapter = new BillingAdapter(this);

        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                LogUtils.d("TAG", "onPullDownToRefresh");
                // The header's last-updated label shows the current date and time in abbreviated
                // form.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // pageNo is reset before the request, so the reply is passed to the adapter as
                // page 1.
                pageNo = 1;
                presenter.loadPage(pageNo);


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.d("TAG", "onPullUpToRefresh");
                // Pull-up sends no request when the adapter holds fewer than 30 rows or the last
                // page was empty, since no further page is expected.
                if (adapter.getCount() < 30 || billings.size() == 0) {
                    return;
                }

                presenter.loadPage(pageNo);
            }
        });
    }

    private void setRefreshLabels() {
        // getLoadingLayoutProxy(true, false) addresses only the pull-down header, and (false,
        // true) only the pull-up footer, whose refreshing label alone is set.
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.str_pull_down_update));
        startLabels.setRefreshingLabel(getString(R.string.str_updating));
        startLabels.setReleaseLabel(getString(R.string.str_release_update));

        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setRefreshingLabel(getString(R.string.str_loading));
    }

    @Override
    public void initListeners() {
        // The presenter is created here, after initViews has built the list and adapter that its
        // callbacks write to.
        presenter = new BillingPresenter(this, this);
        presenter.loadPage(pageNo);
    }
}
