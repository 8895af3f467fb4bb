package com.galtalio.selfcare.payment.creditcard;

/** Reads what the entry pages need to know from a card number: the CVV length of its brand. */
public final class CardNumberParser {
    private final String number;

    private CardNumberParser(String number) {
        this.number = number;
    }

    public static CardNumberParser parse(String number) {
        return new CardNumberParser(number);
    }

    public Info build() {
        // AMEX uses a 4-digit CVV and every other brand 3. A null number counts as unknown, so it
        // gets 3.
        return new Info(CreditCardUtils.detectCardType(number) == CreditCardUtils.CardType.AMEX_CARD ? 4 : 3);
    }

    public static final class Info {
        public final int cvvLength;

        Info(int cvvLength) {
            this.cvvLength = cvvLength;
        }
    }
}
