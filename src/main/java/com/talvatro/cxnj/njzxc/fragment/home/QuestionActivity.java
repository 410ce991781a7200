/*
 * Shows a frequently-asked-questions list in which a tapped row expands to reveal its answer.
 * onCreate calls initBaseViews, which wires the list and creates the progress dialog, then
 * loadQuestions shows the dialog and has a worker thread post message 1. The handler, on the main
 * thread, reads the question and answer string arrays, builds the adapter and closes the dialog.
 * selectedPosition is shared by the click listener, which changes it, and the adapter, which reads
 * it on each bind, so at most one row is expanded at a time.
 */
package com.talvatro.cxnj.njzxc.fragment.home;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;
import com.talvatro.cxnj.njzxc.base.BaseActivity;
import com.talvatro.cxnj.njzxc.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 常见问题
 */
public class QuestionActivity extends BaseActivity {
	
	private ListView listView = null;
	private List<String> questions = null;
	private List<String> answers = null;
	private QuestionAdapter adapter = null;
	/**
	 * -1 means no row is expanded; any other value is the index of the one expanded row.
	 */
	private int selectedPosition = -1;
	private CustomProgressDialog progressDialog = null;
	
	private void loadQuestions() {
		progressDialog.show();
		// The worker thread only sends the message; the resource reading happens in the handler on
		// the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Resources res = QuestionActivity.this.getResources();
			String[] questionArray = res.getStringArray(R.array.question_array);
			// Questions and answers are matched by index, so answer_array needs at least as many
			// entries as question_array, or getView fails on the later rows.
			questions = Arrays.asList(questionArray);
			String[] answerArray = res.getStringArray(R.array.answer_array);
			answers = Arrays.asList(answerArray);
			adapter = new QuestionAdapter(QuestionActivity.this, questions, answers);
			// The list has no adapter and therefore no rows until this point, so the click
			// listener never runs before adapter is set.
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			progressDialog.dismiss();
		}
	};

	@Override
	public void initBaseViews() {
		super.initBaseViews();
		setTitleText("常见问题");
		listView = (ListView) findViewById(R.id.lv_question);
		listView.setOnItemClickListener(onItemClickListener);
		// Placeholders only; the handler replaces both lists with the resource arrays.
		questions = new ArrayList<String>();
		answers = new ArrayList<String>();
		progressDialog = CustomProgressDialog.createDialog(this);
	}

	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		initBaseViews();
		loadQuestions();
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping the expanded row collapses it, and tapping another row moves the expansion
			// there: tap 2 sets 2, tap 2 again sets -1, then tap 5 sets 5.
			if (position == selectedPosition) {
				selectedPosition = -1;
			} else {
				selectedPosition = position;
			}
			adapter.notifyDataSetChanged();
			// For the last three rows, for example positions 7 to 9 of 10, the list scrolls so the
			// tapped row is at the top and the answer that opens below it comes into view.
			if (position >= (questions.size()-3)) {
				listView.setSelection(position);
			}
		}
		
	};
	
	private class QuestionAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> questions = null;
		private List<String> answers = null;

		public QuestionAdapter(Context context, List<String> questions, List<String> answers) {
			inflater = LayoutInflater.from(context);
			this.questions = questions;
			this.answers = answers;
		}

		@Override
		public int getCount() {
			// The count follows the questions only; answers are looked up by the same position.
			return (questions == null) ? 0 : questions.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when none can be reused, and its holder is kept in the
			// tag so later binds skip the findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_question_listview, null);
				convertView.setTag(new ViewHolder(convertView));
			}
			if (convertView != null && convertView.getTag() instanceof ViewHolder) {
				ViewHolder holder = (ViewHolder) convertView.getTag();
				// Every bind resets the answer text to wrap_content in both directions.
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.questionView.setText(questions.get(position));
				holder.answerView.setText(answers.get(position));
				holder.answerView.setLayoutParams(textParams);
				// Visibility and the arrow icon are set on every bind, because a reused row may
				// still show the expanded state of the row it was used for before.
				holder.answerLayout.setVisibility((position == selectedPosition) ? View.VISIBLE : View.GONE);
				holder.arrowView.setImageResource((position == selectedPosition) ? R.drawable.down : R.drawable.arrow);
			}
			return convertView;
		}
		
		private class ViewHolder {
			public View itemView = null;
			public TextView questionView = null;
			public TextView answerView = null;
			public LinearLayout answerLayout = null;
			public ImageView arrowView = null;

			public ViewHolder(View itemView) {
				this.itemView = itemView;
				this.questionView = (TextView) itemView.findViewById(R.id.tv_question);
				this.answerView = (TextView) itemView.findViewById(R.id.tv_answer);
				this.answerLayout = (LinearLayout) itemView.findViewById(R.id.ll_around_answer);
				this.arrowView = (ImageView) itemView.findViewById(R.id.iv_more_content);
			}
		}
	}

}
