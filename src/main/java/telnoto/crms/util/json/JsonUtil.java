/*
 * Converts between JSON text and Java objects with json-lib. toJsonString turns null into "{}" and
 * empty arrays or collections into "[]". Otherwise it builds a JsonConfig that formats
 * java.util.Date values through DateUtil.getCrmsDateString and, when collections are excluded,
 * drops array and collection fields. Arrays and collections are written with JSONArray and all
 * other objects with JSONObject. The reading methods parse a JSON object into a generic bean, or a
 * JSON array into a list of beans of a given class.
 */
package telnoto.crms.util.json;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;
import net.sf.json.util.PropertyFilter;

import org.apache.commons.collections.CollectionUtils;

import telnoto.crms.util.ClassUtil;
import telnoto.crms.util.date.DateUtil;

/**
 * Json转换工具类.
 */
public class JsonUtil {

	/**
	 * 根据Json字符串获取Object对象.
	 */
	public static Object getObjectFromJsonString(String jsonString) {

		// With no target class, toBean builds a dynamic bean rather than an instance of a named
		// class.
		JSONObject o = JSONObject.fromObject(jsonString);
		return JSONObject.toBean(o);
	}

	/**
	 * 将Object序列化为JSON String.
	 */
	public static String toJsonString(Object obj) {
		// Array and collection fields are kept by default.
		return toJsonString(obj, true);
	}

	/**
	 * 将Object序列化为JSON String.
	 * 
	 * @param includeCollection
	 *            是否包含复杂类型**所在集合字段属性**
	 */
	public static String toJsonString(Object obj, boolean includeCollection) {
		if (obj == null) {
			return "{}";
		}
		// These checks return before any JsonConfig is built; for example, new int[0] gives "[]".
		if (obj.getClass().isArray()
				&& ((obj == null) || (java.lang.reflect.Array.getLength(obj) == 0))) {
			return "[]";
		}
		if (obj instanceof Collection
				&& CollectionUtils.isEmpty((Collection) obj)) {
			return "[]";
		}

		// A fresh config is built on each call, so the filter choice of one call does not carry
		// over to the next.
		JsonConfig config = new JsonConfig();
		JsonValueProcessor myDateValueProcessor = new DateToStringValueProcessor();

		config.registerJsonValueProcessor(java.util.Date.class,
				myDateValueProcessor);

		if (!includeCollection) {
			// 剔除所有数组, 集合型字段.
			config.setJsonPropertyFilter(new CollectionPropertyFilter());
		}

		if (obj.getClass().isArray()) {
			return JsonUtil.toJsonStringByArray(obj, config);
		} else if (obj instanceof Collection) {
			return JsonUtil.toJsonStringByArray(obj, config);
		} else {
			JSONObject o = JSONObject.fromObject(obj, config);

			return o.toString();
		}
	}

	private static String toJsonStringByArray(Object arr, JsonConfig config) {
		JSONArray o = JSONArray.fromObject(arr, config);
		return o.toString();
	}

	// Json忽略字段属性过滤----------------------------------------------
	/**
	 * 剔除所有数组型属性.
	 */
	private static class CollectionPropertyFilter implements PropertyFilter {

		/**
		 * Returning true tells json-lib to drop the property. When ClassUtil.getField finds no
		 * field with the property's name, the property is kept even if its value is a collection.
		 */
		public boolean apply(Object source, String name, Object value) {
			Field f = ClassUtil.getField(source.getClass(), name, null);
			if (f == null) {
				return false;
			}
			if (!(f.getType().isArray() || Collection.class.isAssignableFrom(
					f.getType()))) {
				return false;
			}
			return true;
		}

	}

	/**
	 * 将日期格式化为CrmsDate格式.
	 * <p>
	 * JSON将Date序列化化为类似:
	 * <code>{"date":{"date":10,"day":3,"hours":0,"minutes":0,"month":1,"seconds":0,"time":1144544400000,"timezoneOffset":-480,"year":106},</code>
	 * 这些无关信息的显示浪费带宽.
	 */
	private static class DateToStringValueProcessor implements
			JsonValueProcessor {

		/**
		 * A java.sql.Date is first copied into a java.util.Date through its millisecond time, and
		 * both kinds become DateUtil.getCrmsDateString text. Null and any other type become null.
		 */
		public Object processArrayValue(Object value, JsonConfig jsonConfig) {
			if (value == null) {
				return null;
			}
			Date d = null;
			if (value instanceof java.sql.Date) {
				d = new Date(((java.sql.Date) value).getTime());
			} else if (value instanceof Date) {
				d = (Date) value;
			}
			if (d != null) {
				return DateUtil.getCrmsDateString(d);
			} else {// 非日期类型则输出null
				return null;
			}
		}

		/**
		 * Object fields reuse the array logic and ignore the key.
		 */
		public Object processObjectValue(String key, Object value,
				JsonConfig jsonConfig) {
			return processArrayValue(value, jsonConfig);
		}

	}

	//-----------------------------------------------
	
	/**
	 * 根据Json转换为List
	 * @param jsonString 传入json数组字符串,如：[{"object_id":"111","object_name":"action_request"},{"object_id":"112","object_name":"action_list"}]
	 * @param pojoClass 传入的数组中对象所属的类
	 * @return List
	 */
	public static List getListFromJsonString(String jsonString, Class pojoClass) { 
		// Every element must be a JSON object, or getJSONObject throws.
		JSONArray jsonArray = JSONArray.fromObject(jsonString); 
		List list = new ArrayList(); 
		
		// The list keeps the array's order, and "[]" yields an empty list.
		for(int i = 0; i<jsonArray.size() ; i++){
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Object pojoValue = JSONObject.toBean(jsonObject, pojoClass); 
            list.add(pojoValue); 
		}
         
         return list;
	}
}
