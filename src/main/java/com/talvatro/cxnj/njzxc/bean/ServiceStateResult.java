/*
 * Adds a single String field, serviceStates, to whatever BaseBean declares.
 */
package com.talvatro.cxnj.njzxc.bean;

public class ServiceStateResult extends BaseBean {

    private String serviceStates;

    public String getServiceStates() {
        return serviceStates;
    }

    public void setServiceStates(String serviceStates) {
        this.serviceStates = serviceStates;
    }
    
}
