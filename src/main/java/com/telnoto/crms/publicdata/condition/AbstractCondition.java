/*
 * Base of the fetch conditions. It holds the date and bank of a fetch and defines equality and
 * hash on them, so a condition can serve as a map key, as in BatchResult and TermInnerResult.
 * Subclasses add their own fields and extend equals and hashCode on top of these.
 */
package com.telnoto.crms.publicdata.condition;

/**
 * 取数条件的公共部分：日期和机构，参与 equals 和 hashCode
 */
public abstract class AbstractCondition implements ICondition {

    protected String date;

    protected String bank;

    public AbstractCondition(String date, String bank) {
        this.date = date;
        this.bank = bank;
    }

    public String getDate() {
        return date;
    }

    public String getBank() {
        return bank;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName());
        buffer.append(" [bank=");
        buffer.append(bank);
        buffer.append(", date=");
        buffer.append(date);
        buffer.append(']');
        return buffer.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // For example, the result is 31 * (31 * 1 + hash(bank)) + hash(date), and a null field
        // adds 0 instead of throwing.
        result = prime * result + ((bank == null) ? 0 : bank.hashCode());
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison: conditions of different subclasses with the same bank and date
        // are never equal, so they stay apart as map keys.
        if (getClass() != obj.getClass())
            return false;
        AbstractCondition other = (AbstractCondition) obj;
        if (bank == null) {
            if (other.bank != null)
                return false;
        } else if (!bank.equals(other.bank))
            return false;
        if (date == null) {
            if (other.date != null)
                return false;
        } else if (!date.equals(other.date))
            return false;
        return true;
    }
}
