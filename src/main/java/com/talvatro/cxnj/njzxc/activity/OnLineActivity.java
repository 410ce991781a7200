package com.talvatro.cxnj.njzxc.activity;

import com.talvatro.cxnj.njzxc.fragment.home.TestCycling;

/**
 * 骑行轨迹: the ride-track screen under the name HomeV2Fragment opens.
 */
public class OnLineActivity extends TestCycling {
}
