/*
 * Variant of RHIndexCondition that also carries rhCurr. It inherits the type checks, so it too
 * answers true only to isJrtjCondition, and it extends the parent's toString fields, equality and
 * hash with rhCurr.
 */
package com.telnoto.crms.publicdata.condition;

public class RHIndexConditionX extends RHIndexCondition {

    private String rhCurr;  //人行币种
    
    

    @Override
    public String toString() {
        // Prints every field itself rather than calling the parent's toString, so fields added to
        // RHIndexCondition must be added here too.
        StringBuffer buffer = new StringBuffer();
        buffer.append("RHIndexConditionX [rhCurr=");
        buffer.append(rhCurr);
        buffer.append(", indexAtri=");
        buffer.append(indexAtri);
        buffer.append(", periodFreq=");
        buffer.append(periodFreq);
        buffer.append(", index=");
        buffer.append(index);
        buffer.append(", bank=");
        buffer.append(bank);
        buffer.append(", date=");
        buffer.append(date);
        buffer.append(']');
        return buffer.toString();
    }


    public RHIndexConditionX(String index, String indexAtri, String date, String bank, String periodFreq, String rhCurr) {
        super(index, indexAtri, date, bank, periodFreq);
        this.rhCurr = rhCurr;
    }

    public String getRhCurr() {
        return rhCurr;
    }

    
    @Override
    public int hashCode() {
        final int prime = 31;
        // Builds on RHIndexCondition's hash, which already includes indexAtri and periodFreq, then
        // adds rhCurr.
        int result = super.hashCode();
        result = prime * result + ((rhCurr == null) ? 0 : rhCurr.hashCode());
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The parent's equals, including its getClass test, must pass before rhCurr is compared.
        if (!super.equals(obj)) return false;
        if (getClass() != obj.getClass()) return false;
        RHIndexConditionX other = (RHIndexConditionX) obj;
        if (rhCurr == null) {
            if (other.rhCurr != null) return false;
        } else if (!rhCurr.equals(other.rhCurr)) return false;
        return true;
    }

}
