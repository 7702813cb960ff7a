package telnoto.logger.log4j;

import java.util.ArrayList;

/**
 * Title: LimitTailSizeList
 * Description: list that keeps only the last limitSize elements
 */

public class LimitTailSizeList  extends ArrayList {
  private int limitSize ;

  public LimitTailSizeList(int limitSize) {
    this.limitSize = limitSize;
  }

  /**
   * Adds the element and drops the oldest ones beyond the limit.
   * @param o Object
   * @return boolean
   */
  public  boolean add(Object o) {

    boolean add = super.add(o);
    // Only add(Object) enforces the limit; addAll and add(int, Object) can grow the list past it.
    if (size() > limitSize) {
      removeRange(0, size()-limitSize);
    }
    return add;
  }

  public static void main(String[] args) {
    LimitTailSizeList l = new LimitTailSizeList(10);
    l.add("aa1");
    l.add("aa2");
    l.add("aa3");
    l.add("aa4");
    l.add("aa5");
    l.add("aa6");
    l.add("aa7");
    l.add("aa8");
    l.add("aa9");
    l.add("aa10");
    l.add("aa11");
    l.add("aa12");
    l.add("aa13");
    System.out.println(l);

  }
}
