/*
 * Serializable holder for the values collected after a code scan: eight private Strings, each
 * reached only through its getter and setter, with no checks or conversion.
 */
package net.telvonix.mobileZhhx.entity;

import java.io.Serializable;

/**
 * 扫描二维码完的封装实体类
 */
public class ScanInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or
     * removing members changes it, and older serialized forms then fail to load.
     */
    private String codeNo;
    private String codeNam;
    private String codeTyp;
    private String codeImg;
    /**
     * spotNum and stockedNum are Strings, so any count arithmetic needs parsing by the caller.
     */
    private String spotNum;
    private String stockedNum;
    private String sourceNo;
    /**
     * A separate field from sourceNo with its own accessors; setting one leaves the other
     * unchanged.
     */
    private String sourcelNo;

    public String getSourceNo() {
        return sourceNo;
    }

    public void setSourceNo(String sourceNo) {
        this.sourceNo = sourceNo;
    }

    public String getSourcelNo() {
        return sourcelNo;
    }

    public void setSourcelNo(String sourcelNo) {
        this.sourcelNo = sourcelNo;
    }

    public String getCodeNo() {
        return codeNo;
    }

    public void setCodeNo(String codeNo) {
        this.codeNo = codeNo;
    }

    public String getCodeNam() {
        return codeNam;
    }

    public void setCodeNam(String codeNam) {
        this.codeNam = codeNam;
    }

    public String getCodeTyp() {
        return codeTyp;
    }

    public void setCodeTyp(String codeTyp) {
        this.codeTyp = codeTyp;
    }

    public String getCodeImg() {
        return codeImg;
    }

    public void setCodeImg(String codeImg) {
        this.codeImg = codeImg;
    }

    public String getSpotNum() {
        return spotNum;
    }

    public void setSpotNum(String spotNum) {
        this.spotNum = spotNum;
    }

    public String getStockedNum() {
        return stockedNum;
    }

    public void setStockedNum(String stockedNum) {
        this.stockedNum = stockedNum;
    }
}
