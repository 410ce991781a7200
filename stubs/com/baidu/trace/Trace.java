// Stand-in for the Baidu trace SDK's Trace: names the service and entity a ride is recorded for.
// The stand-in trace service has one device and no server, so the names choose nothing; not the
// real SDK.
package com.baidu.trace;

import android.content.Context;

public class Trace {

    public Trace(Context context, long serviceId, String entityName, int traceType) {
    }
}
