/*
 * Shows the stored search history newest first and turns a typed or tapped keyword into a search.
 * initData opens a database cursor over the history table, sorted by "_id desc", and hands it to
 * the list adapter. Item clicks and saveAndSearch read that same cursor, it is requeried after
 * every change, and onDestroy closes it. The keyboard search action and a history tap both go
 * through saveAndSearch, which moves the keyword to the top of the history and then opens
 * SearchResultActivity with it under "searchMsg".
 */
package com.pelvonix.ui._home;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvonix.R;
import com.pelvonix.app.NestHomeApplication;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.db.SearchHistoryDao;
import com.pelvonix.model.adapter.SearchHistoryAdapter;
import com.pelvonix.model.bean.SearchHistoryInfo;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.ViewUtils;

public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    private EditText searchInput;
    private TextView cancelText;
    private ImageView deleteIcon;
    private ListView historyList;

    private SearchHistoryDao historyDao;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Owned by this activity from initData until onDestroy; the adapter shows its rows directly,
     * so a requery refreshes the list.
     */
    private Cursor historyCursor;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home_search);

        searchInput = (EditText) findViewById(R.id.edit_search_input);

        cancelText = (TextView) findViewById(R.id.text_search_cancel);
        deleteIcon = (ImageView) findViewById(R.id.image_search_delete);

        historyList = (ListView) findViewById(R.id.list_search_content);

        cancelText.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        historyList.setOnItemClickListener(this);

        searchInput.setOnEditorActionListener(this);

    }

    @Override
    protected void initData() {
        historyDao = NestHomeApplication.getInstance().getDaoSession().getSearchHistoryDao();
        historyCursor = NestHomeApplication.getInstance().getDatabase().query(historyDao.getTablename(), historyDao.getAllColumns(), null, null, null, null,
                "_id desc");
        historyAdapter = new SearchHistoryAdapter(this, historyCursor);
        historyList.setAdapter(historyAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_search_cancel:
                finish();
                break;
            case R.id.image_search_delete:
                // Clears every saved keyword; the requery then empties the list the adapter shows.
                historyDao.deleteAll();
                historyCursor.requery();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header rows, so the tapped position is also the cursor row.
        historyCursor.moveToPosition(position);
        String keyword = historyCursor.getString(historyCursor.getColumnIndexOrThrow(SearchHistoryDao.Properties.History.columnName));
        // Puts the tapped keyword in the input before searching, so it is still there on return
        // from the results screen.
        searchInput.setText(keyword);
        saveAndSearch(keyword);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the search action is consumed; returning false for other actions leaves them to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ViewUtils.hideKeyboard(this);
            saveAndSearch(searchInput.getText().toString());
            handled = true;
        }
        return handled;
    }

    //保存到搜索记录，按时间降序,若有记录，删除原有以重新插入
    private void saveAndSearch(String keyword) {
        // An empty keyword neither enters the history nor opens results.
        if (StringUtils.isEmpty(keyword)) {
            return;
        }
        // Deletes only the first row with the same text, so running a search again does not add a
        // second copy.
        for (int i = 0; i < historyCursor.getCount(); i++) {
            historyCursor.moveToPosition(i);
            SearchHistoryInfo history = new SearchHistoryInfo(historyCursor.getLong(historyCursor.getColumnIndexOrThrow(SearchHistoryDao.Properties.Id.columnName)),
                    historyCursor.getString(historyCursor.getColumnIndexOrThrow(SearchHistoryDao.Properties.History.columnName)));
            if (history.getHistory().equals(keyword)) {
                historyDao.delete(history);
                break;
            }
        }

        // With a null id the DAO assigns the key on insert, and the "_id desc" order lists the
        // newest key first. Example: with rows 3 "shoes" and 2 "bag", searching "bag" deletes row
        // 2 and inserts a new row, which sits above "shoes" once its key is the highest.
        SearchHistoryInfo info = new SearchHistoryInfo(null, keyword);
        historyDao.insert(info);
        historyCursor.requery();
        openResults(keyword);
    }

    private void openResults(String keyword) {
        startActivity(new Intent(this, SearchResultActivity.class).putExtra("searchMsg", keyword));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor is not used after this point.
        historyCursor.close();
    }
}
