/*
 * Stand-in server for the launcher app's remote services (not the real services): the key check
 * of the stand-in news pool. The app asks newskey/code for a code, derives a key from it and sends
 * that key with each newspool request; this class hands out codes and recomputes the key.
 */
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

final class NewsKey {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Deque<String> ISSUED = new ArrayDeque<>();

    private NewsKey() {
    }

    /** A fresh code of 14 letters and digits; the last 50 handed out stay valid. */
    static synchronized String issue() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 14; i++) {
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        String code = sb.toString();
        ISSUED.addFirst(code);
        while (ISSUED.size() > 50) {
            ISSUED.removeLast();
        }
        return code;
    }

    /** True if key is the key of one of the codes handed out (hex case ignored). */
    static synchronized boolean accepts(String key, String joinCode) {
        if (key == null || key.isEmpty()) {
            return false;
        }
        for (String code : ISSUED) {
            if (key.equalsIgnoreCase(keyFor(code, joinCode))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The key the app derives from a code. Characters 1..8 of the code are the working string; the
     * characters from index 10 on give three numbers: the first two are (char mod 8, at least 3),
     * the third is (char mod 4). The head is the first n0 characters of the working string, the
     * tail its last n1 characters reversed. The shorter of the two is lengthened by repeating its
     * own characters, then the pairs of characters are combined by the operation n2 chooses
     * (0 AND, 1 sum, 2 XOR, 3 absolute difference), each result written as at least two hex digits;
     * "00" pads the hex text to 8 pairs. That hex number, in decimal, goes between the join code and
     * the code, and the MD5 of the whole, in lower-case hex, is the key.
     */
    static String keyFor(String code, String joinCode) {
        String work = code.substring(1, 9);
        String digits = code.substring(10);
        int n0 = Math.max(digits.charAt(0) % 8, 3);
        int n1 = Math.max(digits.charAt(1) % 8, 3);
        int op = digits.charAt(2) % 4;
        String head = work.substring(0, n0);
        String tail = new StringBuilder(work.substring(work.length() - n1)).reverse().toString();
        int len = Math.max(head.length(), tail.length());
        head = cycle(head, len);
        tail = cycle(tail, len);
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int x = head.charAt(i);
            int y = tail.charAt(i);
            int v = op == 0 ? x & y : op == 1 ? x + y : op == 2 ? x ^ y : Math.abs(x - y);
            String h = Integer.toHexString(v);
            hex.append(h.length() < 2 ? "0" + h : h);
        }
        for (int i = len; i < 8; i++) {
            hex.append("00");
        }
        BigInteger number = new BigInteger(hex.toString(), 16);
        return md5(joinCode + number + code);
    }

    private static String cycle(String s, int len) {
        StringBuilder sb = new StringBuilder(s);
        for (int i = 0; sb.length() < len; i++) {
            sb.append(s.charAt(i % s.length()));
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format(Locale.ROOT, "%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
