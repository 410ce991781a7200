/*
 * Extends BaseBean with a page number, a total page count and the records as one String, which
 * callers must parse themselves.
 */
package com.talvatro.cxnj.njzxc.bean;

/**
 * 骑行记录
 * 
 */
public class CardRecordResult extends BaseBean {
    private String rentrecords;
    private int page;
    private int totalpage;
    
    public CardRecordResult() {
        super();
    }
    
    /**
     * Parameter order is page, totalpage, rentrecords, unlike the field order; reqid, status and
     * desc from BaseBean stay unset here.
     */
    public CardRecordResult(final int page, final int totalpage, final String rentrecords) {
        super();
        this.page = page;
        this.totalpage = totalpage;
        this.rentrecords = rentrecords;
    }
    
    public int getPage() {
        return page;
    }
    
    public String getRentrecords() {
        return rentrecords;
    }
    
    public int getTotalpage() {
        return totalpage;
    }
    
    public void setPage(final int page) {
        this.page = page;
    }
    
    public void setRentrecords(final String rentrecords) {
        this.rentrecords = rentrecords;
    }
    
    public void setTotalpage(final int totalpage) {
        this.totalpage = totalpage;
    }
    
}
