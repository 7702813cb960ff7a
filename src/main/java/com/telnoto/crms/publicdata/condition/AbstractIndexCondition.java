/*
 * Adds an index code to the date and bank of AbstractCondition. Equality and hash build on the
 * parent's result, so two conditions match only when class, bank, date and index all agree.
 */
package com.telnoto.crms.publicdata.condition;

/**
 * 按指标取数的条件：在日期、机构之外加上指标
 */
public abstract class AbstractIndexCondition extends AbstractCondition {

    protected String index;

    public AbstractIndexCondition(String index, String date, String bank) {
        super(date, bank);
        this.index = index;
    }

    public String getIndex() {
        return index;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the parent's hash so bank and date still count: the result is 31 *
        // parentHash + hash(index), where a null index adds 0.
        int result = super.hashCode();
        result = prime * result + ((index == null) ? 0 : index.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        AbstractIndexCondition other = (AbstractIndexCondition) obj;
        if (index == null) {
            if (other.index != null)
                return false;
        } else if (!index.equals(other.index))
            return false;
        return true;
    }
}
