/*
 * Contract for a fetch condition: the date and bank shared by all kinds, plus four checks naming
 * its kind.
 */
package com.telnoto.crms.publicdata.condition;

/**
 * 取数条件
 */
public interface ICondition {
    
    public String getDate();

    public String getBank();
    
    public boolean isIVcondition();
    
    public boolean isJrtjCondition();
    
    public boolean isDVcondition();
    
    public boolean isPVcondition();
}
