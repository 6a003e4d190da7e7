/*
 * Serialises bean lists into grid-style JSON by reflection. Each element's declared fields are
 * read through public getX() methods; the first value becomes the row id, and all the values form
 * the row's cell array. The getJson overloads wrap that array in a rows object, optionally with
 * total and page, or build a lone cat_ids object. The text is joined by hand, with
 * JSONObject.quote escaping only string and character values.
 */
package cn.brilaro.app.util;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * @Description: 将实体列表转成json格式, 每个对象的格式如下： {"id":"10","cell":["10","name",...]}
 */
public class JsonUtils {

    private static String buildJsonArray(List<Object> list) throws Exception {

        // An empty list returns "[]" at once; otherwise each row is appended with a comma and the
        // last comma is removed.
        if (list.size() > 0) {
            StringBuffer sb = new StringBuffer("[");
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                // 数组里面的json对象
                sb.append(buildJsonObject(obj) + ",");
            }
            // 去掉最后多的逗号
            sb.delete(sb.length() - 1, sb.length());
            // 加上]结尾
            sb.append("]");
            return sb.toString();
        }
        return "[]";
    }

    /**
     * Needs at least one declared field, since the id is taken from index 0 and is always quoted:
     * fields id=10 and name="a" give {"id":"10","cell":[10,"a"]}.
     */
    private static String buildJsonObject(Object obj) throws Exception {
        // 获取实体对象的字段值
        Object[] fieldValues = getFieldValues(obj);
        // json数组中的一个json对象
        StringBuffer sb = new StringBuffer("{");
        // fieldValues[0]是第一个字段，作为id
        sb.append("\"id\":" + JSONObject.quote(String.valueOf(fieldValues[0])) + ",\"cell\":[");
        for (int i = 0; i < fieldValues.length; i++) {
            // Strings and characters are escaped and quoted; numbers, booleans, null and any other
            // object type are written unquoted in their toString form.
            if (fieldValues[i] instanceof String) {
                sb.append(JSONObject.quote(String.valueOf(fieldValues[i])) + ",");
            } else if (fieldValues[i] instanceof Character) {
                sb.append(JSONObject.quote(String.valueOf(fieldValues[i])) + ",");
            } else {
                // 其他类型不加引号直接输出，包括：短整型、整型、浮点、布尔、null
                sb.append(fieldValues[i] + ",");
            }
        }
        sb.delete(sb.length() - 1, sb.length());
        // 加上]}结尾
        sb.append("]}");
        return sb.toString();
    }

    /**
     * Only fields declared on the object's own class are read, not inherited ones. The order that
     * getDeclaredFields returns is not specified by the JVM, and that order decides which value
     * becomes the id.
     */
    private static Object[] getFieldValues(Object obj) throws Exception {
        // 获得成员变量（字段）
        Field[] fields = obj.getClass().getDeclaredFields();
        // 存放字段值
        Object[] values = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            // 调用getFieldValue方法，获取指定字段的值
            values[i] = getFieldValue(obj, fields[i].getName());
        }
        return values;
    }

    /**
     * 反射 获取字段值 fieldName:字段名称 obj: 实体对象
     */
    private static Object getFieldValue(Object obj, String fieldName)
            throws Exception {
        Object value = null;
        // 获取字段对应的get方法，注意方法签名的格式
        Class objClass = obj.getClass();
        //得到首字母大写fieldName
        fieldName = fieldName.substring(0,1).toUpperCase()
                + fieldName.substring(1);
        //通过fieldName来得到getter，getXxx()
        Method method1 = null;
        try {
            // A field named userName needs a public getUserName(), and an isX getter is not found.
            // A missing getter is reported by putting an explanatory string in place of the value.
            method1 = objClass.getMethod("get" + fieldName);
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
            value = " can't find 'get"+fieldName+"' method";
            return value;
        }
        value = method1.invoke(obj);
        return value;
    }

    /**
     * 生成包含cat_ids的json格式字符串
     */
    public static String getJson(long id) throws Exception {
        StringBuffer sb = new StringBuffer();
        // The id is written unquoted, e.g. 42 gives {"cat_ids":42}.
        sb.append("{\"cat_ids\":" + id);
        sb.append("}");
        return sb.toString();
    }

    /**
     * @title 生成json格式的字符串
     * @param page
     *            当前页号
     * @param records
     *            总记录数
     * @param list
     *            每页的数据
     * @return json格式的字符串
     * @throws Exception
     */
    public static String getJson(String page, String records, List list)
            throws Exception {
        StringBuffer sb = new StringBuffer();
        // records is inserted without quotes and page with quotes, e.g. ("2", "35", list) gives
        // {"total":35,"page":"2","rows":[...]}.
        sb.append("{\"total\":" + records + ",\"page\":\"" + page + "\",\"rows\":");
        sb.append(buildJsonArray(list));
        sb.append("}");
        return sb.toString();
    }

    /**
     * @title 生成json格式的字符串
     * @param list
     *            每页的数据
     * @return json格式的字符串
     * @throws Exception
     */
    public static String getJson(List list) throws Exception {       //将list里面内容转成json格式
        StringBuffer sb = new StringBuffer();
        sb.append("{\"rows\":");
        sb.append(buildJsonArray(list));
        sb.append("}");
        return sb.toString();
    }
}
