/*
 * Builds a Chinese warning naming the context that failed and, if given, the affected functions.
 */
package telnoto.logger;

/** LogMsgTemplate.java
 *
 */

public class LogMsgTemplate {

	
	public static String getUnpredictableExceptionMsg(final String  ctxDesc,final String  effectFunctions){
		
		// A null effectFunctions leaves out the affected-functions sentence.
		return "系统在处理："+ctxDesc+"时，发生异常,请检查!"+(effectFunctions==null?"":("系统功能："+effectFunctions+"将受影响."));
		
	}
	
}
