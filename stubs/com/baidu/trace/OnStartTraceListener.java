// Stand-in for the Baidu trace SDK's OnStartTraceListener: the answer to startTrace; not the real
// SDK.
package com.baidu.trace;

public interface OnStartTraceListener {

    /** Code 0 when the trace started. */
    void onTraceCallback(int code, String message);

    void onTracePushCallback(byte type, String message);
}
