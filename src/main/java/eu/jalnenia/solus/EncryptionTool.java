/*
 * Builds a text of "SOLUS " followed by the SIN, each letter moved forward, with wraparound, by a
 * key digit taken from the trailing digits of a number.
 */
package eu.jalnenia.solus;

import com.googlecode.androidannotations.annotations.EBean;

@EBean
public class EncryptionTool {

    /**
     * Moves each letter of the SIN forward in A-Z by the digit at the same place among the last
     * eight digits of the number.
     */
    public static String encryptMessage(String sin, String number) {
        String digits = number.replaceAll("\\D", "");
        // Needs at least as many digits as SIN letters, or substring throws; e.g. SIN "ABC" with
        // number "+420 123 456 789" takes key "789" and returns "SOLUS HJL".
        String key = digits.substring(digits.length() - sin.length());
        StringBuilder text = new StringBuilder("SOLUS ");
        for (int i = 0; i < sin.length(); i++) {
            int shift = key.charAt(i) - '0';
            // The mod 26 wraps the alphabet, so Z moved by 1 becomes A.
            text.append((char) ('A' + (sin.charAt(i) - 'A' + shift) % 26));
        }
        return text.toString();
    }

}
