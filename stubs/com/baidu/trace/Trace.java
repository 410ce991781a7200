// Stand-in for the Baidu trace SDK's Trace: names the service and entity a ride is recorded for;
// not the real SDK.
package com.baidu.trace;

import android.content.Context;

public class Trace {

    final long serviceId;
    final String entityName;
    final int traceType;

    public Trace(Context context, long serviceId, String entityName, int traceType) {
        this.serviceId = serviceId;
        this.entityName = entityName;
        this.traceType = traceType;
    }
}
