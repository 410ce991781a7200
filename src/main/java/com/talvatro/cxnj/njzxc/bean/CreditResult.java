/*
 * Extends BaseBean with a list of points entries, each an inner Ccoininfos holding an int points
 * count and a long addtime.
 */
package com.talvatro.cxnj.njzxc.bean;

import java.util.List;

/**
 * 积分记录返回结果
 * 
 */
public class CreditResult extends BaseBean {
    /**
     * The list is stored and returned as the same reference, so changes made through getCcoininfos
     * show up here; it stays null until set.
     */
    private List<Ccoininfos> ccoininfos;
    
    public List<Ccoininfos> getCcoininfos() {
        return ccoininfos;
    }
    
    public void setCcoininfos(final List<Ccoininfos> ccoininfos) {
        this.ccoininfos = ccoininfos;
    }
    
    public CreditResult(final List<Ccoininfos> ccoininfos) {
        super();
        this.ccoininfos = ccoininfos;
    }
    
    public CreditResult() {
        super();
    }
    
    /**
     * Ccoininfos is an inner class, not static, so each instance needs an enclosing CreditResult,
     * as in result.new Ccoininfos(5, t).
     */
    public class Ccoininfos {
        
        private int points;
        private long addtime;
        
        public long getAddtime() {
            return addtime;
        }
        
        public int getPoints() {
            return points;
        }
        
        public void setAddtime(final long addtime) {
            this.addtime = addtime;
        }
        
        public void setPoints(final int points) {
            this.points = points;
        }
        
        public Ccoininfos() {
            super();
        }
        
        public Ccoininfos(final int points, final long addtime) {
            super();
            this.points = points;
            this.addtime = addtime;
        }
        
    }
}
