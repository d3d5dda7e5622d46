/*
 * Provides a postcode test and a Luhn card test, and both return false on null.
 */
package com.galtenix.main.sgtcapplication.util;

/** Format checks for form fields. */
public class EditCheckUtil {

    public static boolean isZipNO(String zip) {
        return zip != null && zip.matches("\\d{6}");
    }

    /** Luhn check of a bank card number. */
    public static boolean checkBankCard(String card) {
        // A null card, any non-digit or fewer than two digits fails before the sum is taken.
        if (card == null || !card.matches("\\d{2,}")) {
            return false;
        }
        int sum = 0;
        for (int i = card.length() - 1, pos = 0; i >= 0; i--, pos++) {
            int digit = card.charAt(i) - '0';
            // Every second digit from the right is doubled, with 9 subtracted if the result is
            // over 9; for "18" this gives 8 + 2 = 10, so the card passes.
            if (pos % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
