/*
 * Describes one service outlet by its name, address, opening time and type, all Strings with plain
 * accessors. Nothing here parses the time or limits the type to any set of values.
 */
package com.talvatro.cxnj.njzxc.bean;

/**
 * 服务网点
 */
public class WebsiteBean {

    private String name;
    private String address;
    private String time;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
