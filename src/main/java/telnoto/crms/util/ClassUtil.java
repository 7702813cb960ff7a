package telnoto.crms.util;

import java.lang.reflect.Field;

/**
 * 反射工具类.
 */
public class ClassUtil {

	/**
	 * The field called name declared in clazz or in one of its superclasses, nearest first,
	 * whatever its visibility. The search stops before stopClass; null searches up to Object.
	 * 
	 * @return the field, or null when there is none
	 */
	public static Field getField(Class clazz, String name, Class stopClass) {
		// stopClass itself is not searched. A null stopClass searches every class up to and
		// including Object.
		for (Class c = clazz; c != null && c != stopClass; c = c.getSuperclass()) {
			try {
				// This also finds private fields, but does not make them accessible.
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}
}
