/*
 * Shows the title and content of one notice or news item handed over in the intent. The isNotice
 * extra decides whether the "notice" or the "news" extra is read, and the chosen object fills two
 * text views.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import android.os.Bundle;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.bean.News;
import com.talvatro.cxnj.njzxc.bean.Notice;

public class NoticeDetailActivity extends BaseActivity {
	
	private TextView titleView = null;
	private TextView contentView = null;

	@Override
	public void initBaseViews() {
		setStatusColor(getResources().getColor(R.color.bg_other_title));
		super.initBaseViews();
		setTitleBackgroundColor(getResources().getColor(R.color.bg_other_title));
		titleView = (TextView) findViewById(R.id.tv_notice_detail_title);
		contentView = (TextView) findViewById(R.id.tv_notice_detail_content);
		// With no isNotice extra the default is false, so the news branch runs and expects a
		// "news" extra; callers must always send the matching pair of extras.
		boolean isNotice = getIntent().getBooleanExtra("isNotice", false);
		if (isNotice) {
			setTitleText("通告");
			Notice notice = (Notice) getIntent().getSerializableExtra("notice");
			titleView.setText(notice.getTitle());
			contentView.setText(notice.getContent());
		} else {
			setTitleText("新闻");
			News news = (News) getIntent().getSerializableExtra("news");
			titleView.setText(news.getTitle());
			contentView.setText(news.getContent());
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
		setContentView(R.layout.activity_notice_detail);
		initBaseViews();
	}

}
