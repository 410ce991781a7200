/*
 * Holds one user id string, set through the constructor or the setter, and toString prints it as
 * RefreshRedEnvBalance{userid='...'}.
 */
package com.talvatro.cxnj.njzxc.event;

public class RefreshRedEnvBalance {
    private String userid;

    public RefreshRedEnvBalance() {
    }

    public RefreshRedEnvBalance(String userid) {
        this.userid = userid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Override
    public String toString() {
        return "RefreshRedEnvBalance{" +
                "userid='" + userid + '\'' +
                '}';
    }
}
