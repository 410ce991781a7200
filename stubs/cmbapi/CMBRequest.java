// Stand-in for the CMB (招商银行 一网通) payment SDK's CMBRequest: a payment request; not the real
// SDK.
package cmbapi;

public class CMBRequest {

    /** The server's order JSON. */
    public String requestData;
    public String CMBJumpAppUrl;
    public String CMBH5Url;
    public String method;
    public boolean isShowNavigationBar;
}
