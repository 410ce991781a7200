/*
 * Single-method callback through which a task reports an integer progress value.
 */
package com.talvatro.cxnj.njzxc.util;

public interface ProgressCallback {

	void progress(int progress);
	
}
