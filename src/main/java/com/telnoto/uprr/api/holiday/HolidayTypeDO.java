package com.telnoto.uprr.api.holiday;

import java.io.Serializable;

/**
 * A holiday type as the holiday service sends it (XStream XML, read by HolidayManager).
 */
public class HolidayTypeDO implements Serializable {
  /**
   * No setters: fields are filled when the XML is read, and the getters only read them.
   */
  private static final long serialVersionUID = 1L;

  /** type code, the holidayType argument of checkHoliday/addHolidays */
  private String holidayType;
  private String holidayName;
  /** HolidayManager.TYPE_ENABLED ("1") or TYPE_DISABLED ("0") */
  private String enable;
  private String remark;

  public String getHolidayType() {
    return holidayType;
  }

  public String getHolidayName() {
    return holidayName;
  }

  public String getEnable() {
    return enable;
  }

  public String getRemark() {
    return remark;
  }
}
