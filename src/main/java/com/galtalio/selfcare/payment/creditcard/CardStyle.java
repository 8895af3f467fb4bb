/*
 * Maps the brand detected from a card number to a pair of drawable resources, a logo and a card
 * background. forCardNumber leaves the detection to CreditCardUtils.detectCardType.
 */
package com.galtalio.selfcare.payment.creditcard;

import com.galtalio.selfcare.R;

/** The look of a card brand: its logo and its card background. */
public enum CardStyle {
    AMEX(R.drawable.ic_card_amex, R.drawable.bg_creditcard_amex),
    VISA(R.drawable.ic_card_visa, R.drawable.bg_creditcard_visa),
    MASTER(R.drawable.ic_card_master, R.drawable.bg_creditcard_master),
    OTHER(R.drawable.ic_card_other, R.drawable.bg_creditcard_grey);

    private final int logoRes;
    private final int backgroundRes;

    CardStyle(int logoRes, int backgroundRes) {
        this.logoRes = logoRes;
        this.backgroundRes = backgroundRes;
    }

    public int getLogoRes() {
        return logoRes;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public static CardStyle forCardNumber(String number) {
        switch (CreditCardUtils.detectCardType(number)) {
            case AMEX_CARD:
                return AMEX;
            case VISA_CARD:
                return VISA;
            case MASTER_CARD:
                return MASTER;
            default:
                // UNKNOWN_CARD, which includes a null number, ends here. For example, "6011..."
                // matches none of the brand patterns and gets OTHER with the grey background.
                return OTHER;
        }
    }
}
