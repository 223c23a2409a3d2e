/*
 * Drives the app-market search screen. It has a text field and a panel of saved search history,
 * which shows while the field is empty. Every non-empty edit sends a name search through
 * SearchPresenter. History is kept in DownloadSession, and pressing the keyboard's search action
 * saves the current text there. Results come back through showSearchResult, which swaps the
 * history panel for the result list. The base class creates and attaches the presenter before
 * initView runs, so the listeners set up there can send a search at once.
 */
package com.galtator.pro.modules.market.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.ggp.R;
import com.galtator.pro.modules.DownloadSession;
import com.galtator.pro.modules.market.index.adapter.ListRecyclerAdapter;
import com.galtator.pro.modules.market.search.adapter.SearchHisListRecyclerAdapter;
import com.galtator.pro.modules.mvp.AbsMvpActivity;
import com.galtator.pro.modules.mvp.BasePresenter;
import com.galtator.pro.modules.mydownload.MyDownloadActivity2;

import java.util.ArrayList;

import unnamed.AppListRequest;
import unnamed.AppListResponse;

/**
 * Extends the raw AbsMvpActivity, so the inherited presenter field is typed as BasePresenter and
 * onRetry has to cast it to SearchPresenter.
 */
public class AppSearchAct extends AbsMvpActivity implements SearchContract.SearchView {
    EditText searchEdit;
    ListRecyclerAdapter appListAdapter;
    SearchHisListRecyclerAdapter historyAdapter;

    RelativeLayout historyLayout;
    RecyclerView historyRecycler;
    RecyclerView appListRecycler;
    /**
     * Set from DownloadSession.getInstance() in initView; the other methods call getInstance()
     * again rather than reading this field.
     */
    DownloadSession historyManager;

    TextView clearHistoryView;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void showSearchResult(AppListResponse result) {
        // A null result list and an empty one both count as no result. For example, a response
        // with zero apps shows the empty state and leaves the adapter's previous items in place.
        if (result.getAppResults() != null && result.getAppResults().size() > 0) {
            appListAdapter.setItems(result.getAppResults());
            showAppList();
            showContent();
        } else {
            showEmpty();
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        setContentView(R.layout.activity_app_search);
        findViewById(R.id.iv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppSearchAct.this, MyDownloadActivity2.class);
                startActivity(intent);
            }
        });
        historyManager = DownloadSession.getInstance();
        appListRecycler = (RecyclerView) findViewById(R.id.rc_app_list);
        historyLayout = (RelativeLayout) findViewById(R.id.rl_search_his);
        historyRecycler = (RecyclerView) findViewById(R.id.rc_search_his);
        clearHistoryView = (TextView) findViewById(R.id.tv_clear);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        appListRecycler.setLayoutManager(layoutManager1);
        appListAdapter = new ListRecyclerAdapter(this);
        appListRecycler.setAdapter(appListAdapter);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        historyRecycler.setLayoutManager(layoutManager2);
        historyAdapter = new SearchHisListRecyclerAdapter(this);
        historyRecycler.setAdapter(historyAdapter);

        // loadHistory needs historyAdapter, historyLayout and clearHistoryView, so it must run
        // after they are assigned above.
        loadHistory();

        searchEdit = (EditText) findViewById(R.id.edt);
        showKeyboard(searchEdit);
        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only hides the history panel; historyAdapter keeps its old rows until
                // loadHistory runs again when the field is emptied.
                DownloadSession.getInstance().clearSearchHistory();
                showAppList();
            }
        });

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(searchEdit);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; other actions return false so default
                // handling runs. An empty query is swallowed without being saved. No request is
                // sent here, because afterTextChanged already searched on the last edit; this step
                // only records the text in history and closes the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String name = searchEdit.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        return true;
                    }
                    logDebug("onEditorAction key:" + name);
                    DownloadSession.getInstance().addSearchHistory(name);
                    hideKeyBoard(searchEdit);
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                // Emptying the field returns to the history panel. Each non-empty edit stores the
                // text in keyword and fires a new request through onRetry, so typing "ab" sends a
                // search for "a" and then for "ab".
                if (TextUtils.isEmpty(key)) {
                    showContent();
                    loadHistory();
                } else {
                    keyword = key;
                    onRetry();
                }
            }
        });
    }

    @Override
    public int getDataViewId() {
        return R.id.rl_data_view;
    }

    /**
     * Last query set by the text watcher; onRetry reads it, so it must be assigned before onRetry
     * runs.
     */
    String keyword;

    @Override
    protected void onRetry() {
        super.onRetry();
        showLoading2();
        showKeyboard(searchEdit);
        AppListRequest request = new AppListRequest();
        request.appName = keyword;
        ((SearchPresenter) presenter).search(request);
    }

    @Override
    protected void handleFail(int errCode, String failMsg, long timestamp) {

    }

    public ArrayList<String> getSearchHistory() {
        return DownloadSession.getInstance().getSearchHistory();
    }

    private void loadHistory() {
        ArrayList<String> items = getSearchHistory();
        // The clear control appears whenever there is at least one saved entry. With no history
        // at all the result list is shown instead.
        if (items != null && items.size() > 0) {
            historyAdapter.setItems(items);
            historyLayout.setVisibility(View.VISIBLE);
            if (items.size() >= 1) {
                clearHistoryView.setVisibility(View.VISIBLE);
            } else {
                clearHistoryView.setVisibility(View.GONE);
            }
            appListRecycler.setVisibility(View.GONE);
        } else {
            showAppList();
        }
    }

    public void showAppList() {
        historyLayout.setVisibility(View.GONE);
        appListRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * requestFocus comes first because the input method shows the keyboard for the focused view;
     * without an InputMethodManager nothing happens.
     */
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    //隐藏键盘
    public static void hideKeyBoard(View view) {
        // Closes the soft keyboard for the window that holds the given view; does nothing if the
        // service is unavailable.
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Pairs the network data source with this activity as the view; AbsMvpActivity.onCreate then
     * attaches the view through createPresenter.
     */
    public SearchPresenter newPresenter() {
        return new SearchPresenter(new SearchRemoteDataSource(), this);
    }

}
