/*
 * Serializable holder for one result row: three string values, each paired with the column name it
 * was read from, set once by the constructor and exposed only through getters.
 */
package telnoto.uprr.dataexchange;

import java.io.Serializable;

/**
 * Title: UPRRCallSysResDO
 * Description:子系统資源對象
 */

public class UPRRCallSysResDO implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across recompiles while the
     * fields stay the same.
     */
    private static final long serialVersionUID = 2576899841883276569L;
    private String srcKeyField;
    private String srcIDField;
    private String srcNameField;
    private String srcKeyFieldColName;
    private String srcIDFieldColName;
    private String srcNameFieldColName;

    public String getSrcKeyField() {
        return srcKeyField;
    }

    public String getSrcIDField() {
        return srcIDField;
    }

    public String getSrcKeyFieldColName() {
        return srcKeyFieldColName;
    }

    public String getSrcIDFieldColName() {
        return srcIDFieldColName;
    }

    public String getSrcNameFieldColName() {
        return srcNameFieldColName;
    }

    public String getSrcNameField() {
        return srcNameField;
    }

    /**
     * Arguments alternate column name then value, for key, id and name in that order;
     * ExchangeManager passes lowercased names.
     */
    public UPRRCallSysResDO(String srcKeyFieldColName,String srcKeyField, String srcIDFieldColName, String srcIDField,String srcNameFieldColName,String srcNameField) {
        this.srcKeyFieldColName = srcKeyFieldColName;
        this.srcKeyField = srcKeyField;
        this.srcIDFieldColName = srcIDFieldColName;
        this.srcIDField = srcIDField;
        this.srcNameFieldColName = srcNameFieldColName;
        this.srcNameField = srcNameField;
    }


}
