/*
 * The Builder collects the title, message, button texts and listeners. create() then inflates the
 * layout without a title bar, fills in the two texts and wires each button through button(). Each
 * call to create() gives a new dialog built from the values set so far.
 */
package com.ixvibex.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talvatro.cxnj.njzxc.R;

/**
 * Asks before dialling: a title, the number, and two buttons whose listeners get this dialog.
 */
public class TelPhonePromptDialog extends Dialog {

	public TelPhonePromptDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public TelPhonePromptDialog create() {
			TelPhonePromptDialog dialog = new TelPhonePromptDialog(context);
			// Android needs window features requested before setContentView adds content, so this
			// step must stay first.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.ixvibex_dialog_tel);
			((TextView) dialog.findViewById(R.id.ixvibex_tel_title)).setText(title);
			((TextView) dialog.findViewById(R.id.ixvibex_tel_message)).setText(message);
			button(dialog, R.id.ixvibex_tel_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			button(dialog, R.id.ixvibex_tel_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void button(final TelPhonePromptDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			// A button with no text is hidden and gets no click listener, so calling only
			// setPositiveButton gives a dialog with one button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener, a click just closes the dialog. A supplied listener
					// replaces that step, so it has to call dismiss itself if the dialog should
					// close.
					if (listener != null) {
						// which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can tell
						// the two buttons apart.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}

}
