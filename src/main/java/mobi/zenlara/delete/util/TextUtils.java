/*
 * Small String helpers. The parsers return 0 and print the stack trace when parsing fails.
 */
package mobi.zenlara.delete.util;

public class TextUtils {

    /**
     * 判断String字符串是否为空
     *
     * @param value
     * @return
     */
    public static boolean isEmptyString(String value) {
        // True for null or a zero-length string. A string of spaces counts as non-empty.
        if (null == value || "".equals(value) || value.length() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isAllNumber(String value){
        String regex = "^[0-9]*$";
        // The * also matches an empty string, so "" returns true. value must be non-null.
        return value.matches(regex);
    }

    public static int getInt(String value){
       int number = 0;

        try{
            // The value is trimmed before parsing, so " 42 " gives 42, while "12a" gives 0.
            number = Integer.parseInt(value.trim());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return number;
    }


    public static Double getDouble(String value){
       Double number = 0D;

        try{
            number = Double.parseDouble(value);
        }catch (Exception e){
            e.printStackTrace();
        }
        return number;
    }

    public static float getFloat(String value){
        float number = 0F;

        try{
            number = Float.parseFloat(value);
        }catch (Exception e){
            e.printStackTrace();
        }
        return number;
    }
}
