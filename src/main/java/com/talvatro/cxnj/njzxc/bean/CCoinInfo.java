/*
 * Describes one points record as six String fields, built either empty and filled through setters
 * or in one step through the six-argument constructor. No field is converted or checked, so the
 * timestamp and the points count stay as text.
 */
package com.talvatro.cxnj.njzxc.bean;

/**
 * 积分领取信息实体类
 * 
 */
public class CCoinInfo {
    
    /**
     * addtime is kept as the string it was given, not parsed into a number.
     */
    private String addtime; // String 获取时间时间戳
    private String get_type; // String 获取类型id
    private String points; // String 获取积分数
    private String userid; // String id
    private String type; // String 积分类型
    private String get_typename; // String 获取类型名称
    
    /**
     * Parameters run addtime, get_type, points, userid, type, get_typename; since all are Strings,
     * a swapped pair compiles and lands in the wrong fields, so keep call sites in this order.
     */
    public CCoinInfo(final String addtime, final String get_type, final String points,
            final String userid, final String type, final String get_typename) {
        super();
        this.addtime = addtime;
        this.get_type = get_type;
        this.points = points;
        this.userid = userid;
        this.type = type;
        this.get_typename = get_typename;
    }
    
    public CCoinInfo() {
        super();
    }
    
    public String getAddtime() {
        return addtime;
    }
    
    public String getGet_type() {
        return get_type;
    }
    
    public String getGet_typename() {
        return get_typename;
    }
    
    public String getPoints() {
        return points;
    }
    
    public String getType() {
        return type;
    }
    
    public String getUserid() {
        return userid;
    }
    
    public void setAddtime(final String addtime) {
        this.addtime = addtime;
    }
    
    public void setGet_type(final String get_type) {
        this.get_type = get_type;
    }
    
    public void setGet_typename(final String get_typename) {
        this.get_typename = get_typename;
    }
    
    public void setPoints(final String points) {
        this.points = points;
    }
    
    public void setType(final String type) {
        this.type = type;
    }
    
    public void setUserid(final String userid) {
        this.userid = userid;
    }
    
    /**
     * Lists all six fields in declaration order, showing null for any left unset.
     */
    @Override
    public String toString() {
        return "CCoinInfo [addtime=" + addtime + ", get_type=" + get_type + ", points=" + points
                + ", userid=" + userid + ", type=" + type + ", get_typename=" + get_typename + "]";
    }
    
}
