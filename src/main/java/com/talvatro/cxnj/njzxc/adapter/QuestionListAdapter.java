/*
 * Shows a question-and-answer list in which at most one answer is expanded. questions and answers
 * are parallel lists set together by setData. openIndex names the row to toggle; the caller sets
 * it with setOpenIndex and then triggers a redraw. During getView, the row at openIndex flips
 * between open and closed according to its question view's selected state, and every other row is
 * closed.
 */
package com.talvatro.cxnj.njzxc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter{
	private List<String> questions = null;
	private List<String> answers = null;
	private Context context = null;
	/**
	 * -1 means no row is open.
	 */
	private int openIndex = -1;

	public QuestionListAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return questions == null ? 0 : questions.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		QuestionViewHolder holder = null;
		if (convertView==null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_question_listview, null);
			holder = new QuestionViewHolder(view);
			view.setTag(holder);
		}else {
			//如果不为空，直接使用
			view = convertView;
			holder = (QuestionViewHolder) view.getTag();
		}
		
		String question = questions.get(position);
		// answers must have at least as many entries as questions, because the count comes from
		// questions alone.
		String answer = answers.get(position);
		//  设置获取的问题
		holder.questionView.setText(question);
		holder.answerView.setText(answer);
 		if(openIndex == position){//如果当前的position等于传过来的值
			// The selected state serves as the open flag. For example, setOpenIndex(2) and a
			// redraw open row 2; calling setOpenIndex(2) again and redrawing finds row 2 selected,
			// closes it, and resets openIndex to -1.
			if(holder.questionView.isSelected()){ //如果当前的状态是被选中的
				holder.questionView.setSelected(false);//变为默认
				holder.answerLayout.setVisibility(View.GONE);//关闭布局
                openIndex = -1;
			}else{//否则变为被选中
				holder.questionView.setSelected(true);
				holder.answerLayout.setVisibility(View.VISIBLE);
			}
        }else{
        	// Other rows are reset explicitly because a recycled view may still carry the open
        	// state of a different position.
        	holder.answerLayout.setVisibility(View.GONE);
            holder.questionView.setSelected(false);
        }
		return view;
	}
	
	public void setData(List<String> questions, List<String> answers){
		this.questions = questions;
		this.answers = answers;
		notifyDataSetChanged();
	}
	public void setOpenIndex(int position){
		this.openIndex = position;
	}
	class QuestionViewHolder{
		View itemView;
		TextView questionView;
		TextView answerView;
		LinearLayout answerLayout;
		public QuestionViewHolder(View itemView) {
			this.itemView = itemView;
			questionView = (TextView) itemView.findViewById(R.id.tv_question);
			answerView = (TextView) itemView.findViewById(R.id.tv_answer);
			answerLayout = (LinearLayout) itemView.findViewById(R.id.ll_around_answer);
		}
		
	}
}
