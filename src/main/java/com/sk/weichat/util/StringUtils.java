/*
 * Two standalone string helpers: one tests a string for Chinese characters, and the other builds
 * random strings of letters and digits.
 */
package com.sk.weichat.util;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * 检测String是否包含中文
     *
     * @param name
     * @return
     */
    public static boolean containsChinese(String name) {
        // The class covers U+4E00 to U+9FA5 of the CJK Unified Ideographs block. find() succeeds
        // on the first such character anywhere in name, and a null name throws.
        String reg = "[\u4e00-\u9fa5]+";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(name);
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * 随机生成字符串字母和数字
     */
    public static String randomAlphanumeric(int length) {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each position picks one of three kinds with equal chance, so digits make up about a
            // third of the result. A length of 0 or less gives an empty string.
            int num = random.nextInt(3);
            switch (num) {
                case 0: //生成A~Z的ASCLL码
                    // Math.round(random*25+65) gives 65 to 90, 'A' to 'Z'; because of rounding,
                    // 'A' and 'Z' each come up about half as often as other letters. The lowercase
                    // branch below works the same over 97 to 122.
                    int upperCase = (int) Math.round(Math.random() * 25 + 65);
                    sb.append(String.valueOf((char) upperCase));
                    break;
                case 1:
                    int lowerCase = (int) Math.round(Math.random() * 25 + 97);
                    sb.append(String.valueOf((char) lowerCase));
                    break;
                case 2:
                    sb.append(String.valueOf(new Random().nextInt(10)));
                    break;
            }
        }
        return sb.toString();
    }
}
