package telnoto.logger.log4j;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import telnoto.crms.util.StringUtil;

/**
 * Title: ExceptionUtils
 * Description: looks up messages in the uprr-messages bundle by key,
 *              replacing $name placeholders with values from a map
 */
public class ExceptionUtils {
    private static Locale locale = Locale.getDefault();
    private static Logger log = Logger.getLogger(ExceptionUtils.class);
    public static void setLocale(Locale locale) {
        if (locale != null)
            ExceptionUtils.locale = locale;
    }

    /**
     * Reads the message for the key and replaces every "$" + map key with the map value.
     * Returns an empty string if the lookup fails.
     * @param key String
     * @param param Map
     * @param local Locale, the default locale is used when null
     * @return String
     */
    public static String getMessage(String key, Map param, Locale local) {
          String message = null;
          try {
              if (local == null)
                  local = locale;
              // The bundle is reloaded through ResourceBundle's cache on every call; a missing
              // bundle or key throws and is turned into an empty result below.
              ResourceBundle bundle = ResourceBundle.getBundle("uprr-messages",local);
              message = bundle.getString(key);
              // An empty message counts as a wrong key, so it is logged and "" is returned like
              // any other failure.
              if (StringUtils.isEmpty(message)) {
                  throw new IllegalArgumentException("ecc Message Key:[" + key + "] is incorrect!");
              }
              if (param != null && !param.isEmpty()) {
                  // Replacement follows the map's own iteration order, so with keys "a" and "ab",
                  // "$ab" may be partly replaced by the value of "a" first.
                  for (Iterator it = param.keySet().iterator(); it.hasNext(); ) {
                      String keyLabel = it.next().toString();
                      // A null map value throws a NullPointerException here, which also makes the
                      // whole call return "".
                      message = StringUtil.replaceStr(message, "$" + keyLabel, param.get(keyLabel).toString());
                  }
              }

          } catch (Throwable e) {
              log.error("log failed : key"+key+" , param:"+param +" local:"+local+" ,will return empty msg . ",e);
              return "";
          }
          return message;
      }

    public static String getMessage(String key) {
        return getMessage(key, null, null);
    }

    public static String getMessage(String key, Locale local) {
        return getMessage(key, null, local);
    }

    public static String getMessage(String key, Map param) {
        return getMessage(key, param, null);
    }

}
