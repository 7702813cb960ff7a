/*
 * Condition keyed by reportId, dim, anaCol and curr on top of the date and bank held by
 * AbstractCondition. Its equals and hashCode use the same four fields plus the parent's, so equal
 * instances hash alike and can serve as map keys. Only isDVcondition answers true.
 */
package com.telnoto.crms.publicdata.condition;

public class DVCondition extends AbstractCondition {
    
    private String reportId;
    
    private String dim;
    
    private String anaCol;
    
    private String curr;
    
    public DVCondition(String reportId, String dim, String anaCol, String date, String bank, String curr) {
        // date and bank go to AbstractCondition, and toString reads them back from the inherited
        // fields.
        super(date, bank);
        this.reportId = reportId;
        this.dim = dim;
        this.anaCol = anaCol;
        this.curr = curr;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("DVCondition [anaCol=");
        buffer.append(anaCol);
        buffer.append(", curr=");
        buffer.append(curr);
        buffer.append(", dim=");
        buffer.append(dim);
        buffer.append(", reportId=");
        buffer.append(reportId);
        buffer.append(", bank=");
        buffer.append(bank);
        buffer.append(", date=");
        buffer.append(date);
        buffer.append(']');
        return buffer.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the parent's hash and folds in each field as 31*result+h, with null counting
        // as 0. For example, four null fields give super.hashCode()*31^4, wrapping on int
        // overflow.
        int result = super.hashCode();
        result = prime * result + ((anaCol == null) ? 0 : anaCol.hashCode());
        result = prime * result + ((curr == null) ? 0 : curr.hashCode());
        result = prime * result + ((dim == null) ? 0 : dim.hashCode());
        result = prime * result + ((reportId == null) ? 0 : reportId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Parent state must match first. The getClass test then makes a DVCondition unequal to any
        // subclass or other condition type.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        DVCondition other = (DVCondition) obj;
        // Each field is compared null-safely: two nulls match, but a null and a non-null do not.
        if (anaCol == null) {
            if (other.anaCol != null)
                return false;
        } else if (!anaCol.equals(other.anaCol))
            return false;
        if (curr == null) {
            if (other.curr != null)
                return false;
        } else if (!curr.equals(other.curr))
            return false;
        if (dim == null) {
            if (other.dim != null)
                return false;
        } else if (!dim.equals(other.dim))
            return false;
        if (reportId == null) {
            if (other.reportId != null)
                return false;
        } else if (!reportId.equals(other.reportId))
            return false;
        return true;
    }

    public String getReportId() {
        return reportId;
    }
    
    public String getDim() {
        return dim;
    }
    
    public String getAnaCol() {
        return anaCol;
    }
    
    public String getCurr() {
        return curr;
    }
    
    
    
    @Override
    public boolean isDVcondition() {
        return true;
    }

    @Override
    public boolean isIVcondition() {
        return false;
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
