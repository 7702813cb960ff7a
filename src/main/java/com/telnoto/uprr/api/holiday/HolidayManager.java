/*
 * Singleton client for a remote holiday service, reached by HTTP GET. It lists holiday categories,
 * checks whether one date is a holiday in a category, and adds a batch of holiday dates to a
 * category. Each public method first validates its arguments and returns early with a
 * parameter-error code or an empty list. It then makes the base URL end with "/", registers an
 * https protocol handler when the URL starts with https, sends the request and decodes the body as
 * GBK. The connection is released in a finally block. The category list arrives as XStream XML and
 * is flattened into maps, while check and add return the integer sent back as the body.
 */
package com.telnoto.uprr.api.holiday;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用于提供调用uprr休假日数据的相关调用接口.
 */
public class HolidayManager {
  private static final Log log = LogFactory.getLog(HolidayManager.class);
  /**
   * Serves both as the prefix that marks a URL as https (via startsWith) and as the scheme id
   * registered in HttpClient's static Protocol registry.
   */
  private static String SSL_PROTOCOL = "https";
  /**
   * Port assumed for https URLs when getPort cannot parse one from the URL.
   */
  private static int SSL_PORTS = 443;
  
  /* 系统访问路径 */
  private static final String HOLIDAY_TYPE_ACTION = "getHolidayTypes.action";
  private static final String HOLIDAY_CHECK_ACTION = "checkHoliday.action";
  private static final String HOLIDAY_ADD_ACTION = "addBatchHolidays.action";
  
  /** 短时间 */
  public static final String SHORT_PATTERN = "yyyy-MM-dd";
  
  /**
   * Created eagerly. The class holds no per-instance state; the only thing calls share is the
   * global Protocol registration.
   */
  private static final HolidayManager instance = new HolidayManager();
  private HolidayManager() {
    
  }
  public static HolidayManager getInstance() {
    return instance;
    
  }
  
  /**
   * 默认分隔符,在add操作中使用.
   */
  public static final String SEPARATOR = ",";
  
  /* Map对象中使用的缺省key */
  public static final String HOLIDAY_TYPE = "HOLIDAY_TYPE";
  public static final String HOLIDAY_NAME = "HOLIDAY_NAME";
  public static final String HOLIDAY_ENABLE = "HOLIDAY_ENABLE";
  public static final String HOLIDAY_REMARK = "HOLIDAY_REMARK";
  
  /* 启用状态 */
  public static final String TYPE_ENABLED = "1";
  public static final String TYPE_DISABLED = "0";
  /** 启用和非启用*/
  public static final String TYPE_ALL = "";
  
  /** 验证用返回码:假期类别未启用 */
  public static final int CHECK_CODE_TYPE_DISABLED = 2;
  public static final int CHECK_CODE_TYPE_LOOSE = 6;
  /** 验证用返回码:系统异常 */
  public static final int CHECK_CODE_SYSTEM_EXCEPTION = -2;
  /** 验证用返回码:参数错误 */
  public static final int CHECK_CODE_PARAM_INVALID = -1;
  /** 验证用返回码:日期为休假日 */
  public static final int CHECK_CODE_IS_HOLIDAY = 1;
  /** 验证用返回码:日期为非休假日 */
  public static final int CHECK_CODE_NOT_HOLIDAY = 0;
  /** 验证用返回码:假期添加成功 */
  public static final int CHECK_CODE_ADD_HOLIDAY_SUCC = 3;
  /** 验证用返回码:假期添加失败,输入假期日期中有非法日期 */
  public static final int CHECK_CODE_ADD_HOLIDAY_CONTAINS_INVALID = -3;
  
  /**
   * 获取系统维护的所有日期类别信息.
   * @param baseURL 请求uprr的访问地址，以"/"结尾
   * @param enabled 如果非空,则判断类别的enabled字段
   * @return 假期类别信息列表:列表中的元素是包含key HOLIDAY_TYPE,HOLIDAY_NAME,HOLIDAY_ENABLE,HOLIDAY_REMARK的Map对象
   */
  @SuppressWarnings("unchecked")
  public List getHolidayTypes(String baseURL, final String enabled) {
    if(StringUtils.isEmpty(baseURL)) {
      log.warn("uprr系统地址不能为空："+baseURL);
      return new ArrayList();
    }
    if(!baseURL.endsWith("/")) {
      baseURL += "/";
    }
    // An empty or null enabled yields "enabled=", which per the TYPE_ALL constant asks for enabled
    // and disabled categories alike.
    String url = baseURL + HOLIDAY_TYPE_ACTION+"?enabled="+(StringUtils.isNotEmpty(enabled) ? enabled : "");
    List list = new ArrayList();
    HttpMethod method = null;
    log.debug("url:"+url+"------");
    try {
      if(baseURL.startsWith(SSL_PROTOCOL)) {//https
        Protocol protocol = new Protocol(SSL_PROTOCOL, new SSLProtocolSocketFactory(), getPort(baseURL));
        // Registration is JVM-wide and replaces any earlier "https" protocol, so the last caller's
        // port wins for every HttpClient in the process.
        Protocol.registerProtocol(SSL_PROTOCOL, protocol);
      }
      
      HttpClient client = new HttpClient();
      method = new GetMethod(url);
      client.executeMethod(method);
      String resp = new String(method.getResponseBody(), "gbk");
      XStream xs = new XStream(new DomDriver());
      // Starts from an allow-nothing policy and then whitelists null, primitives, List types,
      // String, Date, HolidayTypeDO and every class in this package. Any other type in the
      // response makes fromXML throw, which the outer catch turns into an empty result.
      xs.addPermission(NoTypePermission.NONE);
      xs.addPermission(NullPermission.NULL);
      xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
      xs.allowTypeHierarchy(List.class);
      xs.allowTypes(new Class[] {String.class, Date.class, HolidayTypeDO.class});
      xs.allowTypesByWildcard(new String[] {HolidayManager.class.getPackage().getName() + ".*"});
      if(log.isDebugEnabled()) {
        // Header dump is serialized only when debug logging is on, to avoid the XML cost
        // otherwise.
        log.debug("header: "+xs.toXML(method.getResponseHeaders()));
        log.debug(resp);
      }
      
      //检查xstream的截断处理后的剩余数据
      int resumePosition = -1;
      try{
        final String list_end_tag = "</list>";//用于检查的结束标志
        // Keeps only the text up to the first "</list>". For a body "<list>...</list>xyz",
        // resumePosition is that tag's index plus 7, which is less than the length, so "xyz" is
        // cut off before parsing. A body without the tag is parsed unchanged.
        if(StringUtils.isNotEmpty(resp) && resp.indexOf(list_end_tag) != -1){
          resumePosition = resp.indexOf(list_end_tag) + list_end_tag.length();
          if(resumePosition < resp.length()){//response string 有异常数据
            log.warn("response string 有异常数据："+resp.substring(resumePosition));
            resp = resp.substring(0, resp.indexOf(list_end_tag) + list_end_tag.length());
            log.warn("截断完成:"+resp);
          }else{
            log.info("正常处理流程");
          }
        }
      }catch(StringIndexOutOfBoundsException e){
        log.error("处理response string时出现下标越界,恢复默认值 ",e);
      }
      
      if (StringUtils.isNotEmpty(resp)) {
        // The root element must deserialize to a List. A null result keeps the initial empty list.
        List list_tmp = (List)xs.fromXML(resp);
        if (list_tmp != null) {
          list = list_tmp;
        }
      }
      else {
        log.info("返回日期类别为空");
      }
    }catch(Throwable e) {
      log.error("获取uprr节假日发生异常,请确保uprr系统已启动 及uprr访问地址 在各系统配置正常 ："+url, e);
    }finally {
      if(method != null){
        method.releaseConnection();
      }
    }
    // Runs outside the try, so the cast to HolidayTypeDO inside transform is not covered by the
    // catch above.
    return transform(list);
  }
  
  
  /**
   * 查询指定日期是否为假期.
   * @param baseURL 请求uprr的访问地址，以"/"结尾
   * @param date 查询日期,不能为null,格式为yyyy-MM-dd
   * @param holidayType 假期类别,参考getHolidayTypes中type值,不能为null
   * @return 判断结果:(1)返回0:指定日期为非休假日 (-1)参数错误 (1)返回1:指定日期为休假日 (-2) 系统异常
   */
  public int checkHoliday(String baseURL, final String date, final String holidayType) {
    // Stays 0 only until the parsed response overwrites it; every error path returns its own code
    // instead.
    int result = 0;
    if(StringUtils.isEmpty(baseURL)) {
      log.warn("uprr系统地址不能为空");
      return CHECK_CODE_PARAM_INVALID;
    }else if(StringUtils.isEmpty(date)) {
      log.warn("日期参数date不能为空");
      return CHECK_CODE_PARAM_INVALID;
    }else if(StringUtils.isEmpty(holidayType)) {
      log.warn("节假日类别不能为空");
      return CHECK_CODE_PARAM_INVALID;
    }else {
      try {
        // The parse result is discarded; it serves only to reject strings that do not match the
        // pattern. The caller's original string, not a reformatted one, goes into the URL.
        new SimpleDateFormat(SHORT_PATTERN).parse(date);
      }catch (ParseException e) {
        log.error("日期参数date格式必须为"+SHORT_PATTERN+",或者日期不存在",e);
        return CHECK_CODE_PARAM_INVALID;
      }
    }
    if(!baseURL.endsWith("/")) {
      baseURL += "/";
    }
    String url = baseURL + HOLIDAY_CHECK_ACTION+"?date="+date+"&holidayType="+holidayType;
    log.debug("url:"+url+"------");
    HttpMethod method = null;
    InputStream in = null;
    try {
      if(baseURL.startsWith(SSL_PROTOCOL)) {//https
        Protocol protocol = new Protocol(SSL_PROTOCOL, new SSLProtocolSocketFactory(), getPort(baseURL));
        Protocol.registerProtocol(SSL_PROTOCOL, protocol);
      }
      HttpClient client = new HttpClient();
      method = new GetMethod(url);
      client.executeMethod(method);
      in = method.getResponseBodyAsStream();
      String resp = IOUtils.toString(in, "gbk");
      log.debug(resp);
      // The body must be a bare integer. A non-numeric body raises NumberFormatException, which
      // the Throwable catch maps to CHECK_CODE_SYSTEM_EXCEPTION. Any integer the service sends is
      // passed through unchanged.
      result = Integer.parseInt(resp);
    }catch(Throwable e) {
      log.error("获取uprr节假日发生异常,请确保uprr系统已启动："+url, e);
      return CHECK_CODE_SYSTEM_EXCEPTION;
    } finally {
      if(method != null){
        method.releaseConnection();
      }
      if(in != null) {
        try{
          in.close();
        }catch (IOException e) {
          log.error(e);
        }
      }
    }
    return result;
  }
  
  /**
   * 查询指定日期是否为假期.
   * @param baseURL 请求uprr的访问地址，以"/"结尾
   * @param date 查询日期,不能为null
   * @param holidayType 假期类别,参考getHolidayTypes中type值,不能为null
   * @return 判断结果:(1)返回0:指定日期为非休假日 (-1)参数错误 (1)返回1:指定日期为休假日 (-2) 系统异常
   */
  public int checkHoliday(final String baseURL, final Date date, final String holidayType) {
    if(StringUtils.isEmpty(baseURL)) {
      log.warn("uprr系统地址不能为空");
      return CHECK_CODE_PARAM_INVALID;
    }else if(date == null) {
      log.warn("日期参数date不能为空");
      return CHECK_CODE_PARAM_INVALID;
    }else if(StringUtils.isEmpty(holidayType)) {
      log.warn("节假日类别不能为空");
      return CHECK_CODE_PARAM_INVALID;
    }
    // Normalizes into a local copy because the parameter is final. The delegated overload repeats
    // both this step and the argument checks.
    String url = baseURL;
    if(!url.endsWith("/")) {
      url += "/";
    }
    // Formats in the JVM default time zone, so the day sent is the calendar day of date in that
    // zone.
    SimpleDateFormat format = new SimpleDateFormat(SHORT_PATTERN);
    return checkHoliday(url, format.format(date), holidayType);
  }
  
  /**
   * 向假期表中批量添加假期数据.
   * @param baseURL 请求uprr的访问地址，以"/"结尾
   * @param holidayType 假期类别,参考getHolidayTypes中type值,不能为null
   * @param holidays 需要添加的假期数据.Set集合(元素为类型为String,且格式为yyyy-MM-dd的日期)
   * @return 添加结果:(-1)参数错误 (3)返回3:添加成功(-3)返回-3,添加失败,输入假期日期中有非法日期(-2)返回-2:系统异常
   */
  public int addHolidays(String baseURL, final String holidayType, final Set holidays) {
    if(StringUtils.isEmpty(baseURL)) {
      log.warn("uprr系统地址不能为空");
      return CHECK_CODE_PARAM_INVALID;
    }else if(StringUtils.isEmpty(holidayType)) {
      log.warn("节假日类别不能为空");
      return CHECK_CODE_PARAM_INVALID;
    }
    if(!baseURL.endsWith("/")) {
      baseURL += "/";
    }
    
    // A null set gives null, and so "dates=" with no value. Otherwise the elements are joined via
    // toString in the set's iteration order, e.g. elements a and b give "a,b".
    String dates = join(holidays, SEPARATOR);
    String url = baseURL + HOLIDAY_ADD_ACTION+"?dates="+(StringUtils.isNotEmpty(dates) ? dates : "")+"&holidayType="+holidayType;
    log.debug("url:"+url+"------");
    HttpMethod method = null;
    InputStream in = null;
    int result = 0;
    try {
      if(baseURL.startsWith(SSL_PROTOCOL)) {//https
        Protocol protocol = new Protocol(SSL_PROTOCOL, new SSLProtocolSocketFactory(), getPort(baseURL));
        Protocol.registerProtocol(SSL_PROTOCOL, protocol);
      }
      HttpClient client = new HttpClient();
      method = new GetMethod(url);
      client.executeMethod(method);
      in = method.getResponseBodyAsStream();;
      String resp = IOUtils.toString(in, "gbk");
      log.debug(resp);
      // Same contract as checkHoliday: the service's integer body (e.g. 3 for success, -3 for an
      // invalid date) is returned as-is, and a non-numeric body becomes -2.
      result = Integer.parseInt(resp);
    }catch(Throwable e) {
      log.error("获取uprr节假日发生异常,请确保uprr系统已启动："+url, e);
      return CHECK_CODE_SYSTEM_EXCEPTION;
    } finally {
      if(method != null){
        method.releaseConnection();
      }
      if(in != null) {
        try{
          in.close();
        }catch (IOException e) {
          log.error(e);
        }
      }
    }
    return result;
  }
  
  /**
   * Wraps StringUtils.join so that a null collection stays null instead of being iterated. An
   * empty collection yields "".
   */
  private String join(Collection collection, String separator) {
    if(collection == null) {
      return null;
    }
    return StringUtils.join(collection.iterator(), separator);
  }
  
  private int getPort(String url){
    // The default depends on the scheme. If the parsing below throws, it is logged and this
    // default is returned.
    int port = url.startsWith(SSL_PROTOCOL) ? SSL_PORTS : 80;
    try{
      //处理端口
      String tmp = url.substring(url.lastIndexOf(":"));
      tmp = tmp.substring(1,url.indexOf("/"));
      port = Integer.parseInt(tmp);
    }catch (Exception e) {
      log.error(e);
    }
    return port;
  }
  
  @SuppressWarnings("unchecked")
  private List transform(final List list) {
    List result = new ArrayList();
    Iterator iterator = list.iterator();
    while(iterator.hasNext()) {
      HolidayTypeDO object = (HolidayTypeDO)iterator.next();
      Map map = new HashMap();
      map.put(HOLIDAY_TYPE, object.getHolidayType());
      map.put(HOLIDAY_NAME, object.getHolidayName());
      map.put(HOLIDAY_ENABLE, object.getEnable());
      map.put(HOLIDAY_REMARK, object.getRemark());
      result.add(map);
    }
    return result;
  }
}
