/*
 * Reads Android system properties by loading android.os.SystemProperties through the Context's
 * class loader and calling its static get method by reflection. Any exception is swallowed: the
 * one-argument form then returns "" and the two-argument form returns def. No error reaches the
 * caller, so a missing property and a failed lookup look alike.
 */
package cn.xiaoneng.xpush.manager;

import android.content.Context;

import java.lang.reflect.Method;

public class SystemPropertiesProxy {

    public static final String TAG = "SystemPropertiesProxy";

    public static String getString(Context context, String key) {  
        String ret = "";  
        try {
            ClassLoader cl = context.getClassLoader(); 
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");  
            //参数类型  
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[1];  
            typeArgs[0] = String.class;   
            Method get = SystemProperties.getMethod("get", typeArgs);  
            //参数  
            Object[] valueArgs = new Object[1];  
            valueArgs[0] = new String(key);  
            // The receiver argument is ignored because get is static. A null key throws at new
            // String(key), so the method ends with the empty result.
            ret = (String)get.invoke(SystemProperties, valueArgs); 
        } catch(Exception e) {  

        }  
        return ret;  
    }  
  
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static String getString(Context context, String key, String def) {
          String ret = def;  
          try {  
              ClassLoader cl = context.getClassLoader(); 
              Class SystemProperties = cl.loadClass("android.os.SystemProperties");  
              //参数类型  
              @SuppressWarnings("rawtypes")
              Class[] typeArgs = new Class[2];  
              typeArgs[0] = String.class;  
              typeArgs[1] = String.class;  
              Method get = SystemProperties.getMethod("get", typeArgs);  
              //参数  
              Object[] valueArgs = new Object[2];  
              valueArgs[0] = new String(key);  
              valueArgs[1] = new String(def);  
              // A null def makes new String(def) throw, so the method returns def itself, which is
              // null.
              ret = (String)get.invoke(SystemProperties, valueArgs);
          } catch(Exception e) { 

          }  
          return ret;  
    }       
  
}
