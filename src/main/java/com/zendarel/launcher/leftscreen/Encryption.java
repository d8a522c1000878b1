/*
 * Derives a request key from a server-issued code. Characters 1 to 8 of the code form key.
 * Characters from index 10 on give selectors that pick a prefix of key, a reversed suffix of key
 * and an EncryNeed combiner. The combined number, joinCode and the code are then passed together
 * to MD5.encode.
 */
package com.zendarel.launcher.leftscreen;

import java.math.BigInteger;
import java.util.List;

public class Encryption {

    public String encrypt(String code,String joinCode) {
        EncryNeed en = new EncryNeed();
        BigInteger suanFa = new BigInteger("0");
        String key = code.substring(1, 9);
        String shortKey = code.substring(10);
        List<Integer> shortKeyList = en.shortKey(shortKey);
        String head = key.substring(0, shortKeyList.get(0));
        String tail = en.getTail(key, shortKeyList.get(1));
        int sf = shortKeyList.get(2);
        // Worked case: shortKey "eac" gives [5, 3, 3], so head is key's first 5 characters, tail
        // is its last 3 reversed, and sf 3 picks reduce.
        switch (sf) {
            case 0:
                suanFa = en.and(head, tail);
                break;
            case 1:
                suanFa = en.add(head, tail);
                break;
            case 2:
                suanFa = en.or(head, tail);
                break;
            case 3:
                suanFa = en.reduce(head, tail);
                break;
        }

        // suanFa enters the string in decimal form.
        String md5 = MD5.encode(joinCode + suanFa + code);
        return md5;


    }
}
