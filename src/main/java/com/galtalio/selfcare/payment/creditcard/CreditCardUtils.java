package com.galtalio.selfcare.payment.creditcard;

/** Card number helpers: brand detection and the formats the card screens show. */
public final class CreditCardUtils {

    public enum CardType { UNKNOWN_CARD, AMEX_CARD, MASTER_CARD, VISA_CARD }

    private CreditCardUtils() {}

    /** The brand, from the leading digits: 34/37 AMEX, 4 VISA, 51-55 or 2221-2720 MASTER. */
    public static CardType detectCardType(String number) {
        if (number == null) return CardType.UNKNOWN_CARD;
        if (number.matches("^3[47].*")) return CardType.AMEX_CARD;
        if (number.matches("^4.*")) return CardType.VISA_CARD;
        // These are the 2-series ranges 2221 to 2720, split as 222[1-9], 22[3-9]x, 2[3-6]xx,
        // 27[01]x and 2720. "2721" is not MASTER.
        if (number.matches("^(5[1-5]|222[1-9]|22[3-9]\\d|2[3-6]\\d\\d|27[01]\\d|2720).*")) return CardType.MASTER_CARD;
        return CardType.UNKNOWN_CARD;
    }

    /** The digits in groups of four, joined by separator: "4111111111111111" -> "4111 1111 1111 1111". */
    public static String formatCardNumber(String number, String separator) {
        // Existing separators and spaces are removed first, so formatting already formatted text
        // gives the same result.
        String digits = number.replace(separator, "").replace(" ", "");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) out.append(separator);
            out.append(digits.charAt(i));
        }
        return out.toString();
    }

    /** "MMYY" or "MM/YY" as "MM/YY"; fewer than three digits are left as typed. */
    public static String formatExpiry(String expiry) {
        String digits = expiry.replace("/", "");
        // "12" stays as typed, and "123" becomes "12/3".
        if (digits.length() <= 2) return expiry;
        return digits.substring(0, 2) + "/" + digits.substring(2);
    }

    /** The month of "MM/YY" or "MM/20YY". */
    public static String getExpiryMonth(String expiry) {
        // Without a slash the whole text is returned.
        return expiry.split("/")[0];
    }

    /** The year of "MM/YY" or "MM/20YY", or null without a slash. */
    public static String getExpiryYear(String expiry) {
        String[] parts = expiry.split("/");
        return parts.length > 1 ? parts[1] : null;
    }
}
