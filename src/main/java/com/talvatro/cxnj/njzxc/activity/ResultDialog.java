/*
 * Small dialog that shows one message and a button that dismisses it. Each of the three
 * constructors runs initViews after super, so setResult can set the message and show the dialog
 * right away.
 */
package com.talvatro.cxnj.njzxc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;

public class ResultDialog extends Dialog{
	private TextView confirmButton;
	private TextView resultText;
	
	public ResultDialog(Context context) {
		super(context);
		
		initViews();
	}

	public ResultDialog(Context context, int theme) {
		super(context, theme);
		
		initViews();
	}

	public ResultDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
		initViews();
	}

	private void initViews(){
	    // Android requires window features to be requested before setContentView, so this order is
	    // needed.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.dialog_result);
	    
	    confirmButton = (TextView)findViewById(R.id.dialog_button);
	    resultText = (TextView)findViewById(R.id.dialog_result);
	    
	    setTitle("提示");
	    
	    confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
	
	public void setResult(String result){
		resultText.setText(result);
		show();
	}
}
