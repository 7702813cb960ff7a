/*
 * Index condition that adds an attribute and a period frequency to the index, date and bank of
 * AbstractIndexCondition. Its toString, equals and hashCode include both fields, and it reports
 * itself as a JRTJ condition. Both fields are protected so RHIndexConditionX can print them.
 */
package com.telnoto.crms.publicdata.condition;

public class RHIndexCondition extends AbstractIndexCondition {

    protected String periodFreq;    //周期频度
    protected String indexAtri; // 指标属性
    
    
    @Override
    public String toString() {
        return new StringBuilder().append("RHIndexCondition [indexAtri=").append(indexAtri).append(", periodFreq=")
                .append(periodFreq).append(", index=").append(index).append(", bank=").append(bank)
                .append(", date=").append(date).append("]").toString();
    }


    /**
     * Argument order differs from field order: indexAtri comes second and periodFreq last.
     */
    public RHIndexCondition(String index, String indexAtri, String date, String bank, String periodFreq) {
        super(index, date, bank);
        this.periodFreq = periodFreq;
        this.indexAtri = indexAtri;
    }

    public String getPeriodFreq() {
        return periodFreq;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Both fields fold in as 31*result+h over the parent hash, with null counting as 0.
        result = prime * result + ((indexAtri == null) ? 0 : indexAtri.hashCode());
        result = prime * result + ((periodFreq == null) ? 0 : periodFreq.hashCode());
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!super.equals(obj)) return false;
        // Uses getClass rather than instanceof, so an RHIndexCondition never equals an
        // RHIndexConditionX, even with the same fields.
        if (getClass() != obj.getClass()) return false;
        RHIndexCondition other = (RHIndexCondition) obj;
        if (indexAtri == null) {
            if (other.indexAtri != null) return false;
        } else if (!indexAtri.equals(other.indexAtri)) return false;
        if (periodFreq == null) {
            if (other.periodFreq != null) return false;
        } else if (!periodFreq.equals(other.periodFreq)) return false;
        return true;
    }


    @Override
    public boolean isDVcondition() {
        return false;
    }

    @Override
    public boolean isIVcondition() {
        return false;
    }

    @Override
    public boolean isJrtjCondition() {
        // Only this check answers true, and RHIndexConditionX inherits it.
        return true;
    }
    
    @Override
    public boolean isPVcondition() {
        return false;
    }
    

}
