// Stand-in for the Baidu trace SDK's LocationMode: how the trace client locates the device; not
// the real SDK.
package com.baidu.trace;

public enum LocationMode {
    /** GPS, then network, then any fix the device kept. */
    High_Accuracy
}
