/*
 * Condition for an index with a currency, adding curr to the index, date and bank held by
 * AbstractIndexCondition. Equality and hashing extend the parent's with curr, and only
 * isIVcondition answers true.
 */
package com.telnoto.crms.publicdata.condition;

public class IVIndexCondition extends AbstractIndexCondition {

    private String curr;
    
    public IVIndexCondition(String index, String date, String bank, String curr) {
        super(index, date, bank);
        this.curr = curr;
    }

    public String getCurr() {
        return curr;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Adds curr's hash, or 0 when curr is null, to the parent hash with the usual 31
        // multiplier.
        result = prime * result + ((curr == null) ? 0 : curr.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Parent fields must match before curr is compared, and getClass keeps instances of
        // different classes unequal.
        if (!super.equals(obj)) return false;
        if (getClass() != obj.getClass()) return false;
        IVIndexCondition other = (IVIndexCondition) obj;
        if (curr == null) {
            if (other.curr != null) return false;
        } else if (!curr.equals(other.curr)) return false;
        return true;
    }

    @Override
    public boolean isDVcondition() {
        return false;
    }

    @Override
    public boolean isIVcondition() {
        return true;
    }

    @Override
    public String toString() {
        // ConditionCalcUnit appends a condition to its error memo, which uses this text.
        StringBuffer buffer = new StringBuffer();
        buffer.append("IVIndexCondition [curr=");
        buffer.append(curr);
        buffer.append(", index=");
        buffer.append(index);
        buffer.append(", bank=");
        buffer.append(bank);
        buffer.append(", date=");
        buffer.append(date);
        buffer.append(']');
        return buffer.toString();
    }

    @Override
    public boolean isJrtjCondition() {
        return false;
    }

    @Override
    public boolean isPVcondition() {
        return false;
    }   
}
