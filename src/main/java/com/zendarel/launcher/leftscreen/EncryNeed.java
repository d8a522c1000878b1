/*
 * Turns strings into numbers through character arithmetic. A string's characters can become small
 * selector values, or a suffix of it can be taken in reverse order. To combine two strings, before
 * first pads the shorter one by repeating its own characters, so that both have equal length. Then
 * one of four per-position operations combines each pair of character codes. The results are
 * written as hex, padded to at least sixteen digits and parsed as a BigInteger. No fields are
 * kept, so calls share no state and can come in any order.
 */
package com.zendarel.launcher.leftscreen;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class EncryNeed {
    /**
     * Maps each character to a small int. The first two characters become code mod 8, raised to at
     * least 3, giving 3..7. Later characters become code mod 4, giving 0..3. For example, "eac"
     * gives 101%8=5, then 97%8=1 raised to 3, then 99%4=3, so [5, 3, 3]. An empty string gives an
     * empty list.
     */
    public List<Integer> shortKey(String shortKey) {
        List<Integer> shortKeyList = new ArrayList<Integer>();
        char[] chars = shortKey.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int x = chars[i];
            if (i < 2) {
                int y = x % 8;
                if (y <= 3) {
                    y = 3;
                }
                shortKeyList.add(y);
            } else {
                int y = x % 4;
                shortKeyList.add(y);
            }
        }
        return shortKeyList;
    }


    /**
     * Returns the last position characters of text in reverse order, so ("abcdefgh", 3) gives
     * "hgf" and position 0 gives "". The substring call throws when position is negative or larger
     * than text's length.
     */
    public String getTail(String text, int position) {
        String tailFirst = text.substring(text.length() - position, text.length());
        StringBuilder sb = new StringBuilder();
        for (int i = tailFirst.length(); i > 0; i--) {
            sb.append(tailFirst.substring(i - 1, i));
        }
        return sb.toString();
    }

    /**
     * Splits both strings into one-character strings and returns [left, right] with equal sizes.
     */
    public List<List<String>> before(String leftText, String rightText) {
        List<List<String>> list = new ArrayList<List<String>>();
        List<String> left = new ArrayList<String>();
        List<String> right = new ArrayList<String>();
        List<String> temp = new ArrayList<String>();
        int i;
        for (i = 0; i < leftText.length(); i++) {
            left.add(leftText.substring(i, i + 1));
        }

        for (int j = 0; j < rightText.length(); j++) {
            right.add(rightText.substring(j, j + 1));
        }
        // Worked case: left "abcde" and right "xy" give i = 3, temp becomes x,y,x,y and right
        // becomes x,y,x,y,x. Because temp holds only two copies, a gap larger than twice the
        // shorter length, or any gap against an empty string, makes temp.get throw
        // IndexOutOfBoundsException.
        i = left.size() - right.size();
        if (i > 0) {//说明left尾部长
            temp.addAll(right);
            temp.addAll(right);
            for (int k = 0; k < i; k++) {
                right.add(temp.get(k));
            }
        } else if (i < 0) {//说明right尾部长
            i = 0 - i;
            temp.addAll(left);
            temp.addAll(left);
            for (int k = 0; k < i; k++) {
                left.add(temp.get(k));
            }
        }
        list.add(left);
        list.add(right);
        return list;
    }

    //字符串相加
    public BigInteger add(String leftText, String rightText) {
        // Adds the two character codes at each aligned position, so 'a'+'b' = 97+98 = 195 = "c3".
        // A sum above 0xff yields three or more digits, so positions are not always two digits
        // wide.
        EncryNeed en = new EncryNeed();
        List<List<String>> format = en.before(leftText, rightText);
        List<String> left = format.get(0);
        List<String> right = format.get(1);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < left.size(); i++) {
            int x = left.get(i).toCharArray()[0];
            int y = right.get(i).toCharArray()[0];
            //pad to two hex digits
            String xy = Integer.toHexString(x + y);
            if (xy.length() < 2) {
                result.append("0");
            }
            result.append(Integer.toHexString(x + y));
        }
        // Each missing position below eight adds "00". Three positions give 6 digits plus 10
        // zeros, and two empty inputs give sixteen zeros, which parses as 0 rather than failing on
        // an empty string.
        if (left.size() < 8) {
            for (int j = 0; j < 8 - left.size(); j++) {
                result.append("00");
            }
        }
        BigInteger bigint = new BigInteger(result.toString(), 16);
        return bigint;
    }

    //字符串相减
    public BigInteger reduce(String leftText, String rightText) {
        // Takes the absolute difference of the codes, so argument order does not matter; 'a' and
        // 'c' give 2, written "02".
        EncryNeed en = new EncryNeed();
        List<List<String>> format = en.before(leftText, rightText);
        List<String> left = format.get(0);
        List<String> right = format.get(1);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < left.size(); i++) {
            int x = left.get(i).toCharArray()[0];
            int y = right.get(i).toCharArray()[0];
            int xy = x - y;
            if (xy < 0) {
                xy = 0 - xy;
            }
            if (Integer.toHexString(xy).length() < 2) {
                result.append("0");
            }
            result.append(Integer.toHexString(xy));
        }
        if (left.size() < 8) {
            for (int j = 0; j < 8 - left.size(); j++) {
                result.append("00");
            }
        }
        BigInteger bigint = new BigInteger(result.toString(), 16);
        return bigint;
    }

    //字符串相与
    public BigInteger and(String leftText, String rightText) {
        // Combines codes with bitwise AND, so 'a' (0x61) & 'c' (0x63) = 0x61, written "61".
        EncryNeed en = new EncryNeed();
        List<List<String>> format = en.before(leftText, rightText);
        List<String> left = format.get(0);
        List<String> right = format.get(1);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < left.size(); i++) {
            int x = left.get(i).toCharArray()[0];
            int y = right.get(i).toCharArray()[0];
            if (Integer.toHexString(x & y).length() < 2) {
                result.append("0");
            }
            result.append(Integer.toHexString(x & y));
        }
        if (left.size() < 8) {
            for (int j = 0; j < 8 - left.size(); j++) {
                result.append("00");
            }
        }
        BigInteger bigint = new BigInteger(result.toString(), 16);
        return bigint;
    }

    //字符串异或
    public BigInteger or(String leftText, String rightText) {
        // Combines codes with ^, so 'a' ^ 'c' = 0x02 is written "02" and identical characters give
        // "00".
        EncryNeed en = new EncryNeed();
        List<List<String>> format = en.before(leftText, rightText);
        List<String> left = format.get(0);
        List<String> right = format.get(1);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < left.size(); i++) {
            int x = left.get(i).toCharArray()[0];
            int y = right.get(i).toCharArray()[0];
            if (Integer.toHexString(x ^ y).length() < 2) {
                result.append("0");
            }
            result.append(Integer.toHexString(x ^ y));
        }
        if (left.size() < 8) {
            for (int j = 0; j < 8 - left.size(); j++) {
                result.append("00");
            }
        }
        BigInteger bigint = new BigInteger(result.toString(), 16);
        return bigint;
    }


}
