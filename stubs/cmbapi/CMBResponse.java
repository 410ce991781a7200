// Stand-in for the CMB (招商银行 一网通) payment SDK's CMBResponse: a payment answer (respCode 0
// paid, -1 failed, 8 cancelled); not the real SDK.
package cmbapi;

public class CMBResponse {

    public int respCode;
    public String respMsg;

    CMBResponse(int respCode, String respMsg) {
        this.respCode = respCode;
        this.respMsg = respMsg;
    }

    @Override
    public String toString() {
        return "CMBResponse{respCode=" + respCode + ", respMsg=" + respMsg + "}";
    }
}
