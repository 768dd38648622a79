/*
 * Small value helpers: null-or-empty checks, regex checks for phone numbers and email addresses,
 * splitting and joining on commas, and the minimum or maximum of a list whose elements are parsed
 * as doubles from their toString.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValueUtils {
    public static boolean isEmptyCollection(Collection collection) {
        return collection == null || collection.isEmpty();
    }
    /**
     * 验证手机格式
     */
    public static boolean isValidPhone(String mobiles) {
        // Accepts exactly 11 digits. The number starts with 13 plus any digit, 15 plus any digit
        // except 4, or 18 plus 0 or 5 to 9, followed by eight more digits. "15812345678" passes
        // and "15412345678" fails.
        String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
        return Pattern.compile(telRegex).matcher(mobiles).matches();
    }
    public static ArrayList<String> splitToStringList(String sourceString){
        ArrayList<String> arrayList = new ArrayList<String>();
        // String.split drops trailing empty pieces but keeps inner ones: "a,,b," gives ["a", "",
        // "b"].
        String[] sSplit = sourceString.split(",");
        for( String s : sSplit){
            arrayList.add(s);
        }
        return arrayList;
    }
    public static ArrayList<Integer> splitToIntList(String sourceString){
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        String[] sSplit = sourceString.split(",");
        for( String s : sSplit){
            // Empty pieces are skipped, so "1,,2" gives [1, 2]. A piece such as " 3" or "x" throws
            // NumberFormatException.
            if (!s.equals("")) {
                arrayList.add(Integer.parseInt(s));
            }
        }
        return arrayList;
    }
    public static String[] charsToStrings(char[] chars){
        String[] strs = new String[chars.length];
        for (int i = 0; i < chars.length; i++)
            strs[i] = String.valueOf(chars[i]);
        return strs;
    }
    public static boolean isValidEmail(String email){
        if(null == email || "".equals(email)) return false;
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");//复杂匹配
        Matcher m = p.matcher(email);
        return m.matches();
    }
    public static int minValue( ArrayList list) {
            try {
                int size = list.size();
                if (size >= 1) {
                    // Each element is parsed from its toString, so a non-numeric element throws
                    // NumberFormatException, which the catch rethrows unchanged.
                    double minYet = Double.parseDouble(list.get(0).toString());
                    for (int i = 0; i < size; i++) {
                        double itemYet = Double.parseDouble(list.get(i).toString());
                        minYet = minYet > itemYet ? itemYet : minYet;
                    }
                    // The int cast truncates toward zero: [3.7, 5] gives 3 and [-2.5] gives -2. An
                    // empty list gives 0.
                    return (int) minYet;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                throw e;
            }
        }
    public static String joinWithComma(List list) {
        String result="";
        for(int i = 0; i< list.size(); i++){
            // [1, 2, 3] gives "1,2,3", and an empty list gives "".
            if (i != (list.size()-1)) {//只有当i不为末尾时才加“,”
                result=result+list.get(i)+",";
            }else{
                result=result+list.get(i);
            }
        }
        return result;
    }
    public static int maxValue( ArrayList list) {
        try {
            int size = list.size();
            if (size >= 1) {
                double maxYet = Double.parseDouble(list.get(0).toString());
                for (int i = 0; i < size; i++) {
                    double itemYet = Double.parseDouble(list.get(i).toString());
                    maxYet = itemYet > maxYet ? itemYet : maxYet;
                }
                // Same parsing and truncation as minValue: [4.9, 2] gives 4.
                return (int) maxYet;
            } else {
                return 0;
            }
        } catch (Exception e) {
            throw e;
        }
    }
}
