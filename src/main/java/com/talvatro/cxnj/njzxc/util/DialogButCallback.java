/*
 * Callback for a dialog's confirm and cancel buttons; confirm passes a Boolean check state.
 */
package com.talvatro.cxnj.njzxc.util;

/**
 * 对话框按钮回调
 */
public interface DialogButCallback {

    void DialogConfirm(Boolean isCheck);

    void DialogCancel();
}
