/*
 * Runs the search entry screen. It shows up to five recent keywords and starts a product search
 * when the user presses the keyboard search key, taps a history row, or stops typing for three
 * seconds. Every search path saves the keyword through saveSearchHistory, opens
 * SearchProductActivity with a "keyWord" extra and finishes this screen. The keyboard and
 * history-row paths also drop any pending delayed search so it cannot fire a second time. History
 * keys are formatted times, so sorting them as strings puts them in time order, which
 * showSearchHistory and delMoreSearchHistory both rely on. Trimming the store down to the display
 * limit waits until onDestroy.
 */
package com.zalvitor.zhongleyi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvitor.zhongleyi.R;
import com.zalvitor.zhongleyi.ui.fragment.adapter.SearchAdapter;
import com.zalvitor.zhongleyi.utils.SearchHistoryUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchActivity extends AppCompatActivity {

    // 最多显示历史记录条数
    private final int HISTORY_MAX = 5;
    // handler 发送的消息
    private final int MSG_SEARCH = 1;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.rl_search_layout)
    RelativeLayout mRlSearchLayout;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.ll_search_history)
    LinearLayout mLlSearchHistory;
    /**
     * Holds the history rows shown in mListView; its contents are replaced as a whole through
     * setDatas.
     */
    private SearchAdapter mAdapter;
    /**
     * Footer row placed after the history rows; clicking it clears all history, and it is hidden
     * whenever no history row is shown.
     */
    private View mFooterView;
    // 清除搜索历史
    private ImageButton mBottomImage;
    private TextView mBottomText;
    // 搜索历史记录的时间键格式
    private SimpleDateFormat mFormat;
    // 搜索结果集合
    private List<String> mResults = new ArrayList<>();
    /**
     * Runs the automatic search once MSG_SEARCH comes due. It reads the field when the message
     * fires, not the text that queued it. It needs API level N because saveSearchHistory formats
     * the key with mFormat.
     */
    private Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void handleMessage(Message msg) {
            // 实现查询功能
            String trim = String.valueOf(mEtSearch.getText()).trim();
            saveSearchHistory(trim);
            Intent intent = new Intent(SearchActivity.this, SearchProductActivity.class);
            intent.putExtra("keyWord", trim);
            startActivity(intent);
            SearchActivity.this.finish();
        }
    };

    /**
     * Opens the screen without a "keyWord" extra, so the search field starts empty.
     */
    public static void startSearchActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Requires API level N because mFormat is the android.icu SimpleDateFormat, which exists only
     * from that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        MainActivity.MIUISetStatusBarLightMode(this, true);

        mFooterView = LayoutInflater.from(this).inflate(R.layout.fragment_classify_bottom, null);
        mBottomImage = (ImageButton) mFooterView.findViewById(R.id.ib_delete);
        mBottomText = (TextView) mFooterView.findViewById(R.id.tv_delete);

        String keyWord = getIntent().getStringExtra("keyWord");
        // The text watcher is attached further down, so this prefill does not queue an automatic
        // search.
        mEtSearch.setText(keyWord);

        // 搜索历史
        mFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        mAdapter = new SearchAdapter(this);
        // The footer is added before setAdapter, which ListView on older Android versions
        // requires.
        mListView.addFooterView(mFooterView);
        mListView.setAdapter(mAdapter);
        showSearchHistory();

        // 监听搜索键响应搜索操作
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled; other actions return false so the
                // editor keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏软件盘
                    ((InputMethodManager) mEtSearch.getContext().getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String trim = String.valueOf(mEtSearch.getText()).trim();
                    // 若关键字为空
                    if (TextUtils.isEmpty(trim)) {
                        Toast.makeText(SearchActivity.this, "请输入搜索商品!", Toast.LENGTH_SHORT).show();
                        // Returning false leaves the action unconsumed and the screen stays open;
                        // the keyboard has already been hidden above.
                        return false;
                    }

                    // 实现查询功能
                    saveSearchHistory(trim);
                    Intent intent = new Intent(SearchActivity.this, SearchProductActivity.class);
                    intent.putExtra("keyWord", trim);
                    startActivity(intent);
                    // Drops any delayed search queued by typing, so the handler cannot open a
                    // second results screen after this one.
                    mHandler.removeMessages(MSG_SEARCH);
                    SearchActivity.this.finish();
                    return true;
                }
                return false;
            }
        });

        // 监听输入框文本变化
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Each edit cancels the pending message and queues a new one. For example, typing
            // "tea" in three keystrokes queues, removes and re-queues MSG_SEARCH each time, so one
            // search runs 3000 ms after the last key. Clearing the field cancels it and shows
            // history instead.
            @Override
            public void afterTextChanged(Editable s) {
                // 去除之前发送过的消息，有了新的消息就查询
                if (mHandler.hasMessages(MSG_SEARCH)) {
                    mHandler.removeMessages(MSG_SEARCH);
                }
                // 文本没有内容时，显示用户点击查询的历史记录
                if (TextUtils.isEmpty(s.toString().trim())) {
                    // 显示搜索历史
                    showSearchHistory();
                } else {
                    // 文本有变化时，发消息出去
                    mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 3000);
                }
            }
        });

        // 监听搜索历史点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There is no header and the footer comes after every history row, so a row's
                // position indexes the adapter directly.
                String item = (String) mAdapter.getItem(position);
                saveSearchHistory(item);
                Intent intent = new Intent(SearchActivity.this, SearchProductActivity.class);
                intent.putExtra("keyWord", item);
                startActivity(intent);
                mHandler.removeMessages(MSG_SEARCH);
                SearchActivity.this.finish();
            }
        });

        // 监听"删除所有搜索历史记录"点击事件
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearsearchHistory();
            }
        });
    }

    /**
     * 保存搜索记录
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void saveSearchHistory(String keyWords) {
        // Entries map timestamp keys from mFormat to keywords. Searching a keyword again moves it
        // to the newest slot, because matching entries are removed before it is stored.
        Map<String, String> all = (Map<String, String>) SearchHistoryUtils.getAll(this);
        Set<Map.Entry<String, String>> entries = all.entrySet();
        // 删除原来相同的搜索记录
        for (Map.Entry<String, String> entry : entries) {
            if (keyWords.equals(entry.getValue())) {
                SearchHistoryUtils.remove(this, entry.getKey());
            }
        }
        // The key is the current time to the second, so two saves within the same second share one
        // key.
        SearchHistoryUtils.put(this, mFormat.format(new Date()) + "", keyWords);
    }

    /**
     * 显示搜索历史
     */
    private void showSearchHistory() {
        // 读取搜索历史
        Map<String, String> all = (Map<String, String>) SearchHistoryUtils.getAll(this);
        // Keys are fixed-width yyyyMMddHHmmss strings, so the plain string sort of Arrays.sort
        // orders them oldest first.
        Object[] objects = all.keySet().toArray();
        Arrays.sort(objects);

        // 最多显示5条搜索记录
        int min;
        // min is the smaller of the entry count and HISTORY_MAX: 3 entries give 3, 7 entries give
        // 5, and an empty store gives 0 and an empty list.
        if (objects.length <= HISTORY_MAX) {
            min = objects.length;
        } else {
            min = HISTORY_MAX;
        }
        // 按时间倒序取最新的记录更新适配器
        mResults.clear();
        // Walks back from the end, newest first: with 7 keys, i = 1..5 reads objects[6] down to
        // objects[2].
        for (int i = 1; i <= min; i++) {
            mResults.add(all.get(objects[objects.length - i]));
        }
        mAdapter.setDatas(mResults);
        // The clear-history footer shows only when at least one row is listed.
        mFooterView.setVisibility(mResults.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 清除用户查询历史
     */
    private void clearsearchHistory() {
        // Empties the store and the shown list together so the screen matches storage; the footer
        // then hides because no rows remain.
        SearchHistoryUtils.clear(this);
        mResults.clear();
        mAdapter.setDatas(mResults);
        mFooterView.setVisibility(mResults.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 删除多余搜索历史记录
     */
    private void delMoreSearchHistory() {
        // Removes stored entries beyond the HISTORY_MAX newest; showSearchHistory only limits what
        // is displayed.
        Map<String, String> all = (Map<String, String>) SearchHistoryUtils.getAll(this);
        if (all.size() > HISTORY_MAX) {
            Object[] objects = all.keySet().toArray();
            Arrays.sort(objects);
            // Deletes from the oldest side: with 7 keys, i starts at 7 - 5 - 1 = 1 and removes
            // objects[1] then objects[0], leaving the 5 newest.
            for (int i = objects.length - HISTORY_MAX - 1; i > -1; i--) {
                SearchHistoryUtils.remove(this, (String) objects[i]);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A search still queued from typing does not run once the screen is gone.
        mHandler.removeMessages(MSG_SEARCH);
        // Trimming runs here once per screen, after any search path has saved its keyword, so the
        // store can hold more than five entries while the screen is open.
        delMoreSearchHistory();
    }

    /**
     * The back arrow and the cancel text both close the screen without searching or saving
     * anything.
     */
    @OnClick({R.id.iv_back, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_cancel:
                finish();
                break;
        }
    }
}
