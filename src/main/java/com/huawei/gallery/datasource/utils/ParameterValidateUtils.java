/*
 * Validates string parameters: isStringNull reports null, blank text or the word null in any case
 * as missing, and isNumber accepts an optional leading minus followed by a plain decimal. main
 * prints each check next to its expected value.
 */
package com.huawei.gallery.datasource.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParameterValidateUtils {

    public static boolean isStringNull(String str) {
        // The word check runs on the untrimmed string, so " null" is not missing: trimming leaves
        // length 4 and equalsIgnoreCase fails.
        if (str == null
                || str.trim().length() <= 0
                || "null".equalsIgnoreCase(str)) {
            return true;
        }
        
        return false;
    }
    
    public static boolean isNumber(String str) {

        String strs = null;
        // str must be non-null and non-empty, since charAt(0) throws on "".
        if (str.charAt(0) == '-') {
            strs = str.substring(1, str.length());
        } else {
            strs = str;
        }
 
        // Digits, with at most one dot between digits; an empty remainder does not match.
        Pattern pattern = Pattern.compile("[0-9]+(\\.[0-9]+)?");
        Matcher matcher = pattern.matcher(strs);

        // matches() needs the whole remainder to fit: "-12.5" leaves "12.5" and passes, while
        // "+5", ".5" and "1e3" fail.
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static void main(String[] args) {
        System.out.println("ep:true==>" + isStringNull(null));
        System.out.println("ep:true==>" + isStringNull(""));
        System.out.println("ep:true==>" + isStringNull("null"));
        System.out.println("ep:true==>" + isStringNull("Null"));
        System.out.println("ep:true==>" + isStringNull("    "));
        System.out.println("ep:false==>" + isStringNull("test"));
        
        System.out.println("********************************");
        
        System.out.println("ep:true==>" + isNumber("000000"));
        System.out.println("ep:true==>" + isNumber("123456"));
        System.out.println("ep:true==>" + isNumber("-12345"));
        System.out.println("ep:true==>" + isNumber("123.123"));
    }
}
