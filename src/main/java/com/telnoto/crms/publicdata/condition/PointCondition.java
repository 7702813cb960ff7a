/*
 * Condition pointing at one cell of a report, given by a row and column, in a currency, with date
 * and bank held by AbstractCondition. Only isPVcondition answers true.
 */
package com.telnoto.crms.publicdata.condition;

/**
 *
 * @Description 定点公式取数维度
 */
public class PointCondition extends AbstractCondition {

    // 报表ID
    private String reportId;
    // 取点指定行
    private int row;
    // 取点指定列
    private int col;
    // 取点指定币种
    private String curr;

    public PointCondition(String reportId, int row, int col, String date, String bank, String curr) {
        // row and col are stored as given, with no range check.
        super(date, bank);
        this.reportId = reportId;
        this.row = row;
        this.col = col;
        this.curr = curr;
    }

    public String getReportId() {
        return reportId;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    public String getCurr() {
        return curr;
    }

    /**
     * Equality and hashing are not overridden here, so they come from the parent class.
     */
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
        return false;
    }

    @Override
    public boolean isPVcondition() {
        return true;
    }
}
