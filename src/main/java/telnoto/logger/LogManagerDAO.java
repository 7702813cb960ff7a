/*
 * Declares data access for log records: insert, which returns a long, delete by one or several
 * ids, fetch by id, a paged query and a parameter query returning a Map. Its constants are
 * implicitly public static final.
 */
package telnoto.logger;

import java.util.Map;

public interface LogManagerDAO {
    
    public final int RESULT_EXCEED_NUM = 10000;
    
    public final int RESULT_EXCEED_CODE = 1;
    
    public final int RESULT_NORMAL_CODE = 0;
    
    public final String RESULT_KEY = "RESULT_KEY";
    
    public final String RESULT_VALUE = "RESULT_VALUE";

    long insert(final LogDO log); 
    
    int deleteByPrimary(final long lId);
    
    int deleteByPrimarys(final String[] lIDS);
    
    LogDO getLogByPrimary(final long lId);    
    
    PageBox selectByFormWithPaging(final LogDO form,int pageNo,int pageSize);
    
    /**
     * 针对用户多项输入参数进行查询.
     * @param logDO - 查询参数
     * @return - 用map封装的结果集
     */
    Map selectAllByParams(final LogDO logDO);
}
