/*
 * No-op base implementation of the xUtils CommonCallback, so that subclasses override only the
 * callbacks they need. Each of the four methods does nothing.
 */
package com.talvatro.cxnj.njzxc.util;

import org.xutils.common.Callback;

public class MyCallBack<ResultType> implements Callback.CommonCallback<ResultType> {

    @Override
    public void onSuccess(ResultType result) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
