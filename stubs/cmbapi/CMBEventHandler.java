// Stand-in for the CMB (招商银行 一网通) payment SDK's CMBEventHandler: receives payment answers;
// not the real SDK.
package cmbapi;

public interface CMBEventHandler {

    void onResp(CMBResponse response);
}
