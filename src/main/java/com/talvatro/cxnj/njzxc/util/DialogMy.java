/*
 * Builds modal dialogs from layout resources and keeps one reusable short toast, all through
 * static methods that share one dialog field and one toast field. show fills the dialog_my layout
 * with a title, content, an optional checkbox and one or two buttons. startDialog shows an
 * AlertDialog whose window content is replaced by the dialog_customize layout. Both cancel the
 * dialog first and then report the button press to the caller's DialogButCallback.
 */
package com.talvatro.cxnj.njzxc.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatro.cxnj.njzxc.R;

public class DialogMy {

    private static Dialog dialog;
    private static Toast toast;
    private static CheckBox checkBox;
    private static Boolean checked;


    /**
     * 显示提示弹出框
     */
    public static void show(Context context, String title, String content, final Boolean withCheckBox,
                            int buttonNmuber, String posButName, String negButName,
                            final com.talvatro.cxnj.njzxc.util.DialogButCallback listener) {
        // Closes a dialog from an earlier show or startDialog that is still on screen, so it does
        // not stay open behind the new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.dialog_my);
        // Back press cancels the dialog, but neither listener method runs then; only the two
        // buttons report to the listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_my);

        TextView tv_title = dialog.findViewById(R.id.dialog_title);
        tv_title.setText(title);

        TextView tv_cotent = dialog.findViewById(R.id.dialog_content);
        tv_cotent.setText(content);

        // 需要勾选框时显示
        if (withCheckBox) {
            // withCheckBox is unboxed, so it must not be null.
            dialog.findViewById(R.id.checkbox_lin).setVisibility(View.VISIBLE);
            checkBox = dialog.findViewById(R.id.checkbox_my);
        }

        Button button = dialog.findViewById(R.id.dialog_confirm);
        button.setText(posButName);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (withCheckBox) {
                    // checked is static and written only here, so with withCheckBox false the
                    // listener gets whatever an earlier checkbox dialog stored, or null if none
                    // has been confirmed yet.
                    checked = checkBox.isChecked();
                }
                if (listener != null) {
                    listener.DialogConfirm(checked);
                }
            }
        });

        Button button_cancel = dialog.findViewById(R.id.dialog_cancel);
        button_cancel.setText(negButName);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (listener != null) {
                    listener.DialogCancel();
                }
            }
        });
        //隐藏取消按钮
        if (buttonNmuber == 1) {
            // GONE also removes the button's space, so a buttonNmuber of 1 leaves only the confirm
            // button, and any other value keeps both.
            button_cancel.setVisibility(View.GONE);
        }

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showSimpleView(){
    }

    /**
     * One Toast is reused for every call, so a new message replaces the current text instead of
     * queueing another; it is built from the application context because the static field outlives
     * any Activity passed in.
     */
    public static void showToast(Context context, String text) {
        if (toast != null) {
            toast.setText(text);
        } else {
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    // 不可取消的确认弹框
    public static void startDialog(Context context, String title, String desp,
                                   final com.talvatro.cxnj.njzxc.util.DialogButCallback listener){
             dialog = new AlertDialog.Builder(context).create();
        // show() comes before the layout is installed because AlertDialog installs its own content
        // when first shown, which would replace a layout set earlier.
        dialog.show();
        // Neither back press nor an outside touch closes it; only the two text views end the
        // dialog.
        dialog.setCancelable(false);
        Window win = dialog.getWindow();
        if (win == null) return;
         win.setContentView(R.layout.dialog_customize);
        win.setGravity(Gravity.CENTER);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width with a 50% dim behind; assigning flags replaces every existing window flag
        // with FLAG_DIM_BEHIND alone.
        WindowManager.LayoutParams params = win.getAttributes();
                 params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                 params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                 params.dimAmount = 0.5f;
                win.setAttributes(params);
                TextView descriptionView=win.findViewById(R.id.tv_1);
                 descriptionView.setText(desp);
                TextView cancel=win.findViewById(R.id.tv_cancel);
                TextView confirmView=win.findViewById(R.id.tv_agree);
                 cancel.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                                dialog.cancel();
                             if (listener != null) {
                                listener.DialogCancel();
                             }
                                 }
                     });
                confirmView.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                                 dialog.cancel();
                                 if (listener != null) {
                                        // Always reports false, since this layout has no checkbox.
                                        listener.DialogConfirm(false);
                                    }
                                }
                        });
                // This lookup searches the window content installed above, so it must stay after
                // setContentView.
                TextView tvTitle = dialog.findViewById(R.id.tv_title);
                tvTitle.setText(title);
            }


            /**
             * This nested interface extends the package-level DialogButCallback, which is the type
             * both show methods accept.
             */
            public interface DialogButCallback extends com.talvatro.cxnj.njzxc.util.DialogButCallback {

                /**
                 * show passes the checkbox state, which may be null; startDialog always passes
                 * false.
                 */
                void DialogConfirm(Boolean isCheck);

                void DialogCancel();
            }
        }
