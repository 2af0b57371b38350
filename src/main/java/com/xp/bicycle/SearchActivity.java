/*
 * Lets the user filter stored entries by name and pick one to return to the caller. Every text
 * change reruns the query and refills, in place, the list that backs the adapter. The raw rows are
 * kept alongside, so a tapped position maps back to its row, and that row's gpsx, gpsy and netGuid
 * go back as the activity result. The database opened in loadData is closed in onDestroy.
 */
package com.xp.bicycle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xp.base.BaseFragmentActivity;
import com.xp.util.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseFragmentActivity implements TextWatcher,AdapterView.OnItemClickListener, View.OnClickListener {
	private DatabaseUtil databaseUtil;
	private EditText et_search;
	private ListView lv_search;
	private ArrayAdapter adapter;
	/**
	 * Backing list of the adapter; it is cleared and refilled rather than replaced, so
	 * notifyDataSetChanged picks up the new items.
	 */
	private List<String> datas = new ArrayList<String>();
	/**
	 * Rows from the last query, in the same order as datas.
	 */
	private List<Map<String,Object>> listDatas;
	private TextView tv_back,tv_msg;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		lv_search = (ListView)findViewById(R.id.lv_search);
		et_search = (EditText)findViewById(R.id.et_search);
		et_search.addTextChangedListener(this);
		tv_msg = (TextView)findViewById(R.id.tv_msg);
		tv_back = (TextView)findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		databaseUtil = new DatabaseUtil(context);
		databaseUtil.openDB(context);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,datas);
		lv_search.setAdapter(adapter);
		lv_search.setOnItemClickListener(this);
		// The initial query uses an empty name, so the list is filled before any typing.
		queryDatas("");
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, deletions included, so the list follows the full current text.
		queryDatas(s.toString());
	}
	private void queryDatas(String name)
	{
		datas.clear();
		listDatas = databaseUtil.queryByName(name);
		// A null or empty result leaves datas cleared, empties the list and shows the message view
		// instead.
		if(listDatas!=null&&listDatas.size()>0)
		{
			if(tv_msg.isShown()){
				tv_msg.setVisibility(View.GONE);
			}
			for (int i=0;i<listDatas.size();i++) {
				Map<String, Object> map = listDatas.get(i);
				datas.add(map.get("netName").toString());
			}
			adapter.notifyDataSetChanged();
		}else{
			adapter.notifyDataSetChanged();
			tv_msg.setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	protected void onDestroy() {
		databaseUtil.closeDB(context);
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes listDatas directly because datas was built from it in the same order.
		Map<String, Object> map = listDatas.get(position);
		Intent intent = new Intent();
		intent.putExtra("gpsx", map.get("gpsx").toString());
		intent.putExtra("gpsy", map.get("gpsy").toString());
		intent.putExtra("netGuid", map.get("netGuid").toString());
		// The coordinates go back as strings, not doubles.
		setResult(RESULT_OK, intent);
		this.finishActivity();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.finishActivity();
			break;

		default:
			break;
		}
	}
}
