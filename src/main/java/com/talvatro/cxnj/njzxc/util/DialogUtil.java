/*
 * Provides the same dialog and toast helpers as DialogMy: a static dialog replaced on each show
 * call, a checkbox result kept in a static field, and one reused toast, plus cancelToast to drop
 * it.
 */
package com.talvatro.cxnj.njzxc.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatro.cxnj.njzxc.R;

public class DialogUtil {
	private static Dialog dialog;
	private static Toast toast;
	private static CheckBox checkBox;
	private static Boolean checked;

	/**
	 * 显示提示弹出框
	 */
	public static void show(	Context context,
							String title,
							String content,
							final Boolean withCheckBox,
							int buttonNmuber,
							String posButName,
							String negButName,
							final DialogButCallback listener) {
		// Dismisses only a dialog created by this class; DialogMy keeps a separate field.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		dialog = new Dialog(context,R.style.dialog_my);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	    dialog.setContentView(R.layout.dialog_my);

	    TextView tv_title = dialog.findViewById(R.id.dialog_title);
	    tv_title.setText(title);

	    TextView tv_cotent = dialog.findViewById(R.id.dialog_content);
		tv_cotent.setText(content);

		// 需要勾选框时显示
		if (withCheckBox){
			dialog.findViewById(R.id.checkbox_lin).setVisibility(View.VISIBLE);
			checkBox = dialog.findViewById(R.id.checkbox_my);
		}

		Button button= dialog.findViewById(R.id.dialog_confirm);
		button.setText(posButName);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (withCheckBox){
					// checked is written only when withCheckBox is true, so other dialogs report
					// the last stored value, which is null at first.
					checked = checkBox.isChecked();
				}
				if (listener != null){
					listener.DialogConfirm(checked);
				}
			}
		});

		Button button_cancel= dialog.findViewById(R.id.dialog_cancel);
		button_cancel.setText(negButName);
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (listener != null){
					listener.DialogCancel();
				}
			}
		});
		//隐藏取消按钮
		if(buttonNmuber == 1) {
			// Only a buttonNmuber of 1 hides the cancel button; other values show both.
			button_cancel.setVisibility(View.GONE);
		}

		dialog.show();
	}

	public static void showToast(Context context,String text){
		if(toast != null){
			toast.setText(text);
		}else {
			// The application context keeps the long-lived static Toast from referencing the
			// caller's Activity.
			toast = Toast.makeText(context.getApplicationContext(),text,Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	public static void cancelToast() {
		if(toast != null) {
			toast.cancel();
			// Clearing the field makes the next showToast build a fresh Toast rather than reuse
			// the cancelled one.
			toast = null;
			System.out.println("====mtoast关闭");
		}
	}
}
