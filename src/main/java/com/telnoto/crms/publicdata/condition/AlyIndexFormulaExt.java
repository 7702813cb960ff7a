/*
 * Serializable holder for one index fetch, carrying its keys and its string, number or error
 * outcome, with two checks on the numeric type code.
 */
package com.telnoto.crms.publicdata.condition;

import java.io.Serializable;
import java.util.Date;

/**
 * 
 * @Description  指标取数的数据对象
 */
public class AlyIndexFormulaExt implements Serializable{

    /**
     * Fixed serialization id; deserialization rejects a stream whose id differs.
     */
    private static final long serialVersionUID = -6163764579485098763L;
    private Long subIndexId;
    private Long sysType;
    private String currId;
    private String dataAttr;
    private Date dataDate;
    private String bankId;
    private String valueStr;
    /**
     * Boxed Double, so it may be null, unlike a primitive whose default is zero.
     */
    private Double valueNumber;
    private String errMsg;
    
    /** 是IV指标 **/
    public boolean isIVindex() {
        // The Long is unboxed for the comparison, so sysType must be set first, because a null
        // value throws NullPointerException.
        if(this.sysType==1){
            return true;
        }else{
            return false;
        }     
    }
    /** 是JRTJ指标 **/
    public boolean isJrtjIndex() {
        // Same test against 2; a sysType other than 1 or 2 makes both checks false.
        if(this.sysType==2){
            return true;
        }else{
            return false;
        }     
    }
    /** 哪个分行 */
    public String getBankId() {
        return this.bankId;
    }
    /** 设置分行 */
    public void setBankId(String bankId) {
        this.bankId = bankId;
    }
    /** 币种ID */
    public String getCurrId() {
        return this.currId;
    }
    /** 设置币种ID */
    public void setCurrId(String currId) {
        this.currId = currId;
    }

    /** 取数维度 */
    public String getDataAttr() {
        return this.dataAttr;
    }
    /** 设置取数维度 */
    public void setDataAttr(String dataAttr) {
        this.dataAttr = dataAttr;
    }

    /** 取数日期 */
    public Date getDataDate() {
        return this.dataDate;
    }
    /** 设置取数日期 */
    public void setDataDate(Date dataDate) {
        this.dataDate = dataDate;
    }
    /** 子指标ID */
    public Long getSubIndexId() {
        return this.subIndexId;
    }
    /** 设置子指标ID */
    public void setSubIndexId(Long subIndexId) {
        this.subIndexId = subIndexId;
    }

    /** 指标类型，1为IV指标，2为JRTJ指标 */
    public Long getSysType() {
        return this.sysType;
    }
    /** 设置子指标类型 */
    public void setSysType(Long sysType) {
        this.sysType = sysType;
    }

    /** 数值结果 */
    public Double getValueNumber() {
        return this.valueNumber;
    }
    /** 设置数值结果 */
    public void setValueNumber(Double valueNumber) {
        this.valueNumber = valueNumber;
    }
    
    /** 字符串结果 */
    public String getValueStr() {
        return this.valueStr;
    }
    /** 设置字符串结果 */
    public void setValueStr(String valueStr) {
        this.valueStr = valueStr;
    }
    
    /** 错误信息 */
    public String getErrMsg() {
        return this.errMsg;
    }
    /** 设置错误信息 */
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
