// Stand-in for the Baidu trace SDK's OnEntityListener: the answers to entity queries; not the real
// SDK.
package com.baidu.trace;

public interface OnEntityListener {

    void onRequestFailedCallback(String message);

    void onQueryEntityListCallback(String message);

    void onReceiveLocation(TraceLocation location);

    void onAddEntityCallback(String message);
}
