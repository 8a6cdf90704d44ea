/*
 * Lists past search terms from a database cursor. newView inflates a row and stores its holder in
 * the tag once. bindView then reads the id and history columns of the current cursor row by the
 * DAO's column names and shows the history text.
 */
package com.pelvonix.model.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.pelvonix.R;
import com.pelvonix.db.SearchHistoryDao;
import com.pelvonix.model.bean.SearchHistoryInfo;

public class SearchHistoryAdapter extends CursorAdapter {

	private LayoutInflater inflater;
	private Context context;

	public SearchHistoryAdapter(Context context, Cursor cursor) {
		super(context, cursor);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View convertView = inflater.inflate(R.layout.item_search_layout, parent, false);
		SearchHistoryHolder holder = new SearchHistoryHolder(convertView);
		convertView.setTag(holder);
		// Sizes are rescaled only when a row is created, since bindView changes just the text.
		com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
		return convertView;
	}

	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {
		SearchHistoryHolder holder = (SearchHistoryHolder) convertView.getTag();

		SearchHistoryInfo history = new SearchHistoryInfo();
		// getColumnIndexOrThrow throws if the cursor's query did not select this column, so the
		// query must include both the id and history columns. The id is read, but only the history
		// text is shown.
		int idColumn = cursor.getColumnIndexOrThrow(SearchHistoryDao.Properties.Id.columnName);
		history.setId(cursor.getLong(idColumn));
		int historyColumn = cursor.getColumnIndexOrThrow(SearchHistoryDao.Properties.History.columnName);
		history.setHistory(cursor.getString(historyColumn));
		holder.titleText.setText(history.getHistory());
	}

	class SearchHistoryHolder {
		private TextView titleText;

		public SearchHistoryHolder(View convertView) {
			titleText = (TextView) convertView.findViewById(R.id.text_item_search_history);
		}
	}
}
