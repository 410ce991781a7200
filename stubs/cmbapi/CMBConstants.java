// Stand-in for the CMB (招商银行 一网通) payment SDK's CMBConstants; not the real SDK.
package cmbapi;

public class CMBConstants {

    public static final String TAG = "cmbapi";

    private CMBConstants() {
    }
}
