/*
 * Holds one payment choice: an image id, a type name, a pay type string and a selection flag.
 */
package com.talvatro.cxnj.njzxc.bean;

/*自定义javabean类型*/
public class MyPayType {
    private int imgId;
    private String typeName;
    private String payType;
    private boolean isSelect;

    public int getImgId() {
        return imgId;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public String getPayType() {
        return payType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    /**
     * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws
     * NullPointerException; setSelect writes the same field from a primitive.
     */
    public void setIsSelect(Boolean b) {
        this.isSelect = b;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
