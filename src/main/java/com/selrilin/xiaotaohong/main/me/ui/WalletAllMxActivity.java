/*
 * Shows the wallet's records page by page. onCreate loads page 1, and each load-more callback from
 * the list bumps pageNo and loads the next page. pageNo is shared by the request and showPage:
 * showPage clears the adapter only for page 1 and uses the page size to decide whether more pages
 * exist.
 */
package com.selrilin.xiaotaohong.main.me.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.widget.LMRecyclerView;

import java.util.List;

import app.api.repository.ApiRepository;
import app.client.core.session.SessionManager;
import app.common.core.adapter.RecordAdapter;
import app.core.common.ui.base.BaseActivity;
import app.core.common.util.ToastUtils;
import app.net.data.AmountPageInfo;
import app.net.data.InvoiceItem;

/**
 * Income details: every record of the money wallet (type 1), 20 a page.
 */
public class WalletAllMxActivity extends BaseActivity {

    private ApiRepository viewModel;
    private RecordAdapter adapter;
    private LMRecyclerView listView;
    /**
     * 1-based page number, sent as pn.
     */
    private int pageNo = 1;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, WalletAllMxActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet_all_mx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ApiRepository.class);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        listView = findViewById(R.id.wallet_detail_list);
        adapter = new RecordAdapter(this, null);
        adapter.setAmountType(1);
        adapter.setFooterVisible(true);
        listView.setAdapter(adapter);
        listView.setLoadMoreListener(() -> {
            // Incremented before loadPage, so the request asks for the next page.
            pageNo++;
            loadPage();
        });
        loadPage();
    }

    private void loadPage() {
        AmountPageInfo page = new AmountPageInfo();
        page.amountType = 1;
        page.pn = pageNo;
        String token = SessionManager.getInstance().getUserInfo().getAqsToken();
        viewModel.requestInvoices(token, page).observe(this, rsp -> {
            // These two codes are handled as an expired login.
            if (rsp.code == 4000302 || rsp.code == 4000353) {
                onLoginExpired();
            } else if (rsp.code != 200) {
                ToastUtils.show(rsp.message);
            } else {
                showPage(rsp.data);
            }
        });
    }

    private void showPage(List<InvoiceItem> items) {
        // Page 1 replaces the list; later pages are appended.
        if (pageNo == 1) {
            adapter.clear();
        }
        adapter.addAll(items);
        // A full page of 20 means more may follow. For example, 20 rows keep load-more on and 7
        // rows end it, and the footer state follows the same choice.
        boolean more = items.size() >= 20;
        listView.setHasMore(more);
        adapter.setFooterState(more ? 1 : 3);
        adapter.notifyDataSetChanged();
    }
}
