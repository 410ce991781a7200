/*
 * Shows notices passed in through intent extras and opens NoticeDetailActivity for them. Callers
 * use the static startActivity with a bundle that holds "noticeOrNews", a "serializableMap" whose
 * "list" entry is the notice list, and a single "notice". In the "notice" case, initBaseViews
 * opens the detail screen for that single notice right after initData has read the extras. Tapping
 * a row opens the detail for the notice or news item at that position, and showNotice decides
 * which.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.adapter.NoticeListViewAdapter;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.News;
import com.talvatro.cxnj.njzxc.bean.Notice;
import com.talvatro.cxnj.njzxc.util.SerializableMap;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity {

	private ListView listView = null;
	private NoticeListViewAdapter adapter = null;
	private List<String> titles = null;
	private List<Notice> notices = null;
	private List<News> newsList = null;
	/**
	 * Starts true and is not changed anywhere shown, so both openNoticeDetail and the click
	 * listener take the notice branch.
	 */
	private boolean showNotice = true;
	private String noticeOrNews = null;
	private SerializableMap serializableMap = null;
	private Notice notice = null;

	private void initData() {
		// With no extras, nothing below runs and noticeOrNews stays null, so initBaseViews skips
		// opening the detail screen.
		mBundle = getIntent().getExtras();
		if (mBundle != null) {
			noticeOrNews = mBundle.getString("noticeOrNews");
			serializableMap = (SerializableMap) mBundle.getSerializable("serializableMap");
			// Collects one title per notice, in the same order as the notice list.
			titles = new ArrayList<String>();
			if ("notice".equals(noticeOrNews)) {
				setTitleText("通告列表");
				// An unchecked cast of the map's "list" entry; a wrong element type fails only
				// later, when an element is read as a Notice.
				notices = (List<Notice>) serializableMap.getMap().get("list");
				notice = (Notice) mBundle.getSerializable("notice");
				if (notices != null) {
					int size = notices.size();
					if (notices != null && size > 0) {
						for (int i = 0; i < size; i++) {
							Notice n = notices.get(i);
							titles.add(n.getTitle());
						}

					}
				}
			} else if ("news".equals(noticeOrNews)) {
				setTitleText("新闻列表");
				loadNews();
			}
		}
	}

    private void loadNews() {
		
	}

	private void openNoticeDetail() {
    	Intent intent = new Intent(this, NoticeDetailActivity.class);
    	// Sends the single notice taken from the extras with isNotice true, the pair
    	// NoticeDetailActivity uses to decide which extra to read.
    	if (showNotice) {
    		intent.putExtra("notice", notice);
    		intent.putExtra("isNotice", showNotice);
    		startActivity(intent);
    	}
    }
    
	/**
	 * A null bundle starts the screen with no extras, which leaves initData with nothing to do.
	 */
	public static void startActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, NoticeActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
			boolean isNotice;
			if (showNotice) {
				intent.putExtra("notice", (Serializable) notices.get(position));
				isNotice = true;
			} else {
				intent.putExtra("news", (Serializable) newsList.get(position));
				isNotice = false;
			}
			// The flag must match the extra put above, because NoticeDetailActivity reads "notice"
			// or "news" based on it alone.
			intent.putExtra("isNotice", isNotice);
			startActivity(intent);
		}

	};

	@Override
	public void initBaseViews() {
		setStatusColor(getResources().getColor(R.color.bg_other_title));
		super.initBaseViews();
		setTitleBackgroundColor(getResources().getColor(R.color.bg_other_title));
		CustomProgressDialog.createDialog(this);
		listView = (ListView) findViewById(R.id.lv_notice);
		adapter = new NoticeListViewAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		// Must come before the check below, because initData is what sets noticeOrNews.
		initData();
		if ("notice".equals(noticeOrNews)) {
			openNoticeDetail();
		}
	}

	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		setStatusColor(getResources().getColor(R.color.c_19));
		initBaseViews();
	}

}
