/*
 * A FrameLayout that inflates a credit-card face showing number, holder name, expiry and CVV, and
 * styles itself by card type. setCardNumber drives most of the work: it stores the raw number,
 * detects the type, formats the text and picks a CardStyle from an optional CardStyleSelector or
 * from CardStyle.forCardNumber. Known types get white text and a circular reveal of the new
 * background in a posted Runnable, while unknown types are restyled at once with dark text.
 * flipCard swaps front and back either instantly or with paired reveal animations. Taps on the
 * three front fields are forwarded as view ids to a CardClickListener.
 */
package com.galtalio.selfcare.payment.creditcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtalio.selfcare.R;
import com.galtalio.selfcare.payment.creditcard.CreditCardUtils.CardType;

import animation.CircularRevealAnimation;
import sb.AppLogger;

public class CreditCardView extends FrameLayout implements View.OnClickListener {

    private TextView cardNumberView, cardHolderView, expiryView;
    private CardType cardType;
    private CardStyleSelector cardStyleSelector;
    private View inflatedCard, frontCardOutline, cardOutlineContainer, frontCardContainer;
    private ImageView backCardOutline, frontCardOutlineImage;
    private RelativeLayout frontCardLayout;
    /**
     * rawCardNumber is the unformatted number behind the displayed text. tokenId, expireYear and
     * expireMonth are only stored through their setters and nulled by clear(); nothing here shows
     * them on the card.
     */
    private String rawCardNumber, cvv, cardExpiry, cardHolderName, expireYear, expireMonth, tokenId;
    /**
     * This is the drawable last revealed on the outline, and revealBackground skips the animation
     * when asked for this same resource. It starts as the grey card background loaded in
     * initViews.
     */
    private int backgroundRes;
    /**
     * Read from resources in initViews; setCardHolderName cuts longer names to this many
     * characters.
     */
    int cardNameMaxLength;
    private CardClickListener cardListener;

    public String getmTokenId() {
        return tokenId;
    }

    public String getmRawCardNumber() {
        return rawCardNumber;
    }

    public String getmCardHolderName() {
        return cardHolderName;
    }

    public String getmExpireYear() {
        return expireYear;
    }

    public String getmExpireMonth() {
        return expireMonth;
    }

    public CreditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs is not read. The layout is inflated and the field views are wired during
        // construction, so setters can be called right after.
        initFromAttributes(attrs);
    }

    /**
     * Both arguments are colour resource ids, not colour values, because each is passed through
     * getResources().getColor. highlighted goes to the text and faded to the hint of all five
     * front-face text views.
     */
    private void setCardTextColors(int highlighted, int faded){
        View container = findViewById(R.id.front_card_container);

        TextView cardNumber = container.findViewById(R.id.front_card_number);
        cardNumber.setTextColor(this.getResources().getColor(highlighted));
        cardNumber.setHintTextColor(this.getResources().getColor(faded));

        TextView cardNameLabel = container.findViewById(R.id.card_name_label);
        cardNameLabel.setTextColor(this.getResources().getColor(highlighted));
        cardNameLabel.setHintTextColor(this.getResources().getColor(faded));

        TextView cardHolderName = container.findViewById(R.id.front_card_holder_name);
        cardHolderName.setTextColor(this.getResources().getColor(highlighted));
        cardHolderName.setHintTextColor(this.getResources().getColor(faded));

        TextView cardExpiryLabel = container.findViewById(R.id.card_expiry_label);
        cardExpiryLabel.setTextColor(this.getResources().getColor(highlighted));
        cardExpiryLabel.setHintTextColor(this.getResources().getColor(faded));

        TextView cardExpiry = container.findViewById(R.id.front_card_expiry);
        cardExpiry.setTextColor(this.getResources().getColor(highlighted));
        cardExpiry.setHintTextColor(this.getResources().getColor(faded));

    }

    private void initFromAttributes(AttributeSet attrs) {
        initViews();
    }

    private void initViews() {
        backgroundRes = R.drawable.bg_creditcard_grey;
        rawCardNumber = "";
        // This must be loaded before any setCardHolderName call, since truncation compares against
        // it.
        cardNameMaxLength = getResources().getInteger(R.integer.card_name_len);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view and the later
        // findViewById calls on this can reach them.
        inflatedCard = inflater.inflate(R.layout.view_credit_card, this, true);
        frontCardOutline = findViewById(R.id.front_card_outline);
        // View.findViewById returns the view itself when its own id matches. frontCardLayout is
        // therefore the same view as frontCardOutline, cast to RelativeLayout.
        frontCardLayout = frontCardOutline.findViewById(R.id.front_card_outline);
        frontCardOutlineImage = frontCardLayout.findViewById(R.id.imagViewFrontCardOutline);
        Glide.with(this).load(backgroundRes).into(frontCardOutlineImage);
        cardNumberView = findViewById(R.id.front_card_number);
        // This view is the listener for the number, expiry and holder-name fields; onClick
        // forwards the tapped view's id.
        cardNumberView.setOnClickListener(this);
        expiryView = findViewById(R.id.front_card_expiry);
        expiryView.setOnClickListener(this);
        cardHolderView = findViewById(R.id.front_card_holder_name);
        cardHolderView.setOnClickListener(this);

    }

    public void showPlaceholderCard(){
        // The twelve X characters go through the normal setter, so they are formatted,
        // type-detected and styled like a real number.
        setCardNumber("XXXXXXXXXXXX");
        setCardHolderName("XXXXXXXXXXXX");
        // null gives an empty expiry without calling formatExpiry.
        setCardExpiry(null);
    }

    public void removeClickListeners() {
        cardHolderView.setOnClickListener(null);
        cardNumberView.setOnClickListener(null);
        expiryView.setOnClickListener(null);
    }

    /** Shows the card face up as a display-only card: taps on its fields are not forwarded. */
    public void reset() {
        flipCard(true, true);
        removeClickListeners();
    }

    /** Blanks the number, name, expiry, CVV and token. */
    public void clear() {
        // These blanks go through the setters, so the views update too. setCardNumber("") also
        // re-detects the type and restyles the card.
        setCardNumber("");
        setCardHolderName("");
        setCardExpiry(null);
        setCVV("");
        tokenId = null;
        expireMonth = null;
        expireYear = null;
    }

    public void flipToBack() {
        flipCard(false, false);
    }

    public void flipToFront() {
        flipCard(true, false);
    }

    /**
     * immediate only toggles the visibility of the front and back containers. Otherwise, two
     * CircularRevealAnimations with identical settings run: one on the outline pair, started on
     * the outline container, and one on the card-face pair, started on the card container.
     * flipToFront reverses both. The animated path never changes visibility itself.
     */
    private void flipCard(final boolean flipToFront, boolean immediate) {
        View outlineContainer = findViewById(R.id.card_outline_container);
        View frontOutline = findViewById(R.id.front_card_outline);
        View outlineBack = findViewById(R.id.back_card_outline);
        View frontCard = findViewById(R.id.front_card_container);
        View backCard = findViewById(R.id.back_card_container);
        View cardContainer = findViewById(R.id.card_container);
        if (immediate) {
            frontCard.setVisibility(flipToFront ? View.VISIBLE : View.GONE);
            backCard.setVisibility(flipToFront ? View.GONE : View.VISIBLE);
        } else {
            // The centre x comes from the front view's width and the centre y from the back view's
            // height. Before layout both are 0, which puts the centre at the corner.
            CircularRevealAnimation outerCircularRevealAnimation = new CircularRevealAnimation(
                    frontOutline,
                    outlineBack,
                    frontOutline.getWidth() / 2,
                    outlineBack.getHeight() / 2);
            outerCircularRevealAnimation.setInterpolator(new OvershootInterpolator(0.5f));
            outerCircularRevealAnimation.setDuration(600);
            if (flipToFront) {
                // Reversing runs the animation from the back view toward the front view, the
                // opposite of flipToBack.
                outerCircularRevealAnimation.reverse();
            }
            outerCircularRevealAnimation.setDirection(CircularRevealAnimation.DIRECTION_Z);
            outerCircularRevealAnimation.setMode(CircularRevealAnimation.DIRECTION_Y);
            outlineContainer.startAnimation(outerCircularRevealAnimation);
            CircularRevealAnimation innerCircularRevealAnimation = new CircularRevealAnimation(
                    frontCard,
                    backCard,
                    frontCard.getWidth() / 2,
                    backCard.getHeight() / 2);
            innerCircularRevealAnimation.setInterpolator(new OvershootInterpolator(0.5f));
            innerCircularRevealAnimation.setDuration(600);
            if (flipToFront) {
                innerCircularRevealAnimation.reverse();
            }
            innerCircularRevealAnimation.setDirection(CircularRevealAnimation.DIRECTION_Z);
            innerCircularRevealAnimation.setMode(CircularRevealAnimation.DIRECTION_Y);
            cardContainer.startAnimation(innerCircularRevealAnimation);
        }
    }

    public CardType getCardType() {
        return cardType;
    }

    /**
     * This uses the same mapping as getStringCardType. Switching on a null enum throws
     * NullPointerException, so before any number has been set this returns "unknown" instead of
     * throwing.
     */
    public String getmCardType() {
        try {
            switch (this.cardType) {
                case AMEX_CARD:
                    return "amex";
                case VISA_CARD:
                    return "visa";
                case MASTER_CARD:
                    return "mastercard";
                case UNKNOWN_CARD:
                default:
                    return "unknown";
            }
        } catch (NullPointerException npe){
            AppLogger.log("CreditCardView getmCardType NullPointerException");
            return "unknown";
        }
    }

    /**
     * There is no null guard here. If cardType is still null because neither setCardNumber nor
     * setCardWithType has run, the switch throws NullPointerException.
     */
    public String getStringCardType() {
        switch (this.cardType) {
            case AMEX_CARD:
                return "amex";
            case VISA_CARD:
                return "visa";
            case MASTER_CARD:
                return "mastercard";
            case UNKNOWN_CARD:
            default:
                return "unknown";
        }
    }

    /**
     * The views are looked up again on every call. The style's logo goes to both the front-face
     * logo and logo_img, and its background goes into the front outline image. The back outline
     * always gets the grey card background, whatever the style.
     */
    public void applyCardStyle(CardStyle style) {
        backCardOutline = findViewById(R.id.back_card_outline);
        frontCardOutline = findViewById(R.id.front_card_outline);
        frontCardContainer = findViewById(R.id.front_card_container);

        ImageView imageCardLogo = frontCardContainer.findViewById(R.id.image_card_logo);
        imageCardLogo.setImageResource(style.getLogoRes());

        ImageView cardLogo = findViewById(R.id.logo_img);
        cardLogo.setImageResource(style.getLogoRes());

        frontCardLayout = frontCardOutline.findViewById(R.id.front_card_outline);
        frontCardOutlineImage = frontCardLayout.findViewById(R.id.imagViewFrontCardOutline);
        Glide.with(this).load(style.getBackgroundRes()).into(frontCardOutlineImage);
        Glide.with(this).load(R.drawable.bg_creditcard_grey).into(backCardOutline);
    }

    /**
     * The style is applied first, then the outline container is revealed with the style's
     * background. The reveal is skipped when that resource equals backgroundRes.
     */
    public void applyCardStyleWithOutline(CardStyle style) {
        frontCardOutline = findViewById(R.id.front_card_outline);
        cardOutlineContainer = findViewById(R.id.card_outline_container);
        applyCardStyle(style);
        revealCard(cardOutlineContainer, frontCardOutline, style.getBackgroundRes());
    }

    /**
     * A selector set through setSelectorLogic takes precedence; otherwise the style comes from the
     * number alone.
     */
    public CardStyle resolveCardStyle() {
        if (cardStyleSelector != null) {
            AppLogger.log("not null");
            return cardStyleSelector.select(rawCardNumber);
        }

        return CardStyle.forCardNumber(rawCardNumber);
    }

    public void revealCard(View clickedView, View revealView, int resourceId) {
        revealBackground(clickedView, revealView, resourceId);
    }

    public void revealBackground(View clickedView, View revealView, int resourceId) {

        // For example, a second Visa number after a Visa style resolves to the same background
        // resource, so no animation runs.
        if (backgroundRes == resourceId) return;

        // cx and cy are revealView's left and top positions within its parent.
        int cx = revealView.getLeft();
        int cy = revealView.getTop();

        // The radius is four times the larger side; a 300 by 200 view gives 1200.
        float maxRadius = Math.max(revealView.getWidth(), revealView.getHeight()) * 4;

        Animator anim = null;
        // If creating or starting the animator throws IllegalStateException, backgroundRes is left
        // as it was, so a later call with the same resource tries the reveal again.
        try {
            anim = ViewAnimationUtils.createCircularReveal(revealView, cx, cy, 0, maxRadius);
            revealView.setVisibility(View.VISIBLE);
            anim.setDuration(1000);
            anim.start();
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            // The new background is recorded only after the animation has started.
            backgroundRes = resourceId;
        } catch (IllegalStateException ise){
            AppLogger.log("CreditCardView IllegalStateException");
        }
    }

    public void setCardNumber(String number) {
        // null and "" both become "", so rawCardNumber is never null after this.
        number = TextUtils.isEmpty(number) ? "" : number;
        rawCardNumber = number;
        // The detected type decides whether the front CVV view is shown (Amex only) and which
        // colour path runs below.
        this.cardType = CreditCardUtils.detectCardType(rawCardNumber);
        String formattedNo = CreditCardUtils.formatCardNumber(rawCardNumber, " ");
        TextView cardNumberView = findViewById(R.id.front_card_number);
        cardNumberView.setText(formattedNo);
        View frontCvv = findViewById(R.id.front_card_cvv);
        frontCvv.setVisibility(this.cardType == CardType.AMEX_CARD ? View.VISIBLE : View.GONE);

        // The style is resolved now and captured. The posted Runnable compares it with a fresh
        // resolve to see whether the number changed meanwhile.
        final CardStyle cardStyle = resolveCardStyle();
        if(cardType != CardType.UNKNOWN_CARD) {
            // Posting defers the styling and reveal to a later pass of the UI thread's message
            // queue rather than running inside this call.
            post(new Runnable() {
                @Override
                public void run() {
                    // A number changed since this was posted keeps its own, newer look.
                    if (cardStyle != resolveCardStyle()) return;
                    setCardTextColors(R.color.colorWhite, R.color.semi_white);
                    applyCardStyleWithOutline(cardStyle);
                }
            });

        } else {
            // Unknown types get dark text and no reveal, and backgroundRes is left unchanged, so a
            // later known type still animates.
            setCardTextColors(R.color.colorBlack, R.color.semi_black);
            applyCardStyle(cardStyle);
        }
    }

    /**
     * The caller supplies the type, so neither detectCardType nor the selector runs. The style
     * comes from a fixed mapping, and it is applied at once with white text and a reveal even for
     * UNKNOWN_CARD, which maps to CardStyle.OTHER.
     */
    public void setCardWithType(String number, CardType type) {
        number = TextUtils.isEmpty(number) ? "" : number;
        rawCardNumber = number;
        cardType = type;
        String formattedNo = CreditCardUtils.formatCardNumber(rawCardNumber, " ");
        TextView cardNumberView = findViewById(R.id.front_card_number);
        cardNumberView.setText(formattedNo);
        View frontCvv = findViewById(R.id.front_card_cvv);
        frontCvv.setVisibility(cardType == CardType.AMEX_CARD ? View.VISIBLE : View.GONE);
        setCardTextColors(R.color.colorWhite, R.color.semi_white);
        CardStyle style;
        switch (cardType) {
            case AMEX_CARD:
                style = CardStyle.AMEX;
                break;
            case VISA_CARD:
                style = CardStyle.VISA;
                break;
            case MASTER_CARD:
                style = CardStyle.MASTER;
                break;
            case UNKNOWN_CARD:
            default:
                style = CardStyle.OTHER;
                break;
        }

        applyCardStyleWithOutline(style);

    }

    public void setCardHolderName(String name) {
        name = TextUtils.isEmpty(name) ? "" : name;
        // With a limit of 10, "ALEXANDER SMITH" is stored and shown as "ALEXANDER ".
        if(name.length() > cardNameMaxLength) {
            name = name.substring(0, cardNameMaxLength);
        }
        this.cardHolderName = name;
        TextView cardHolderView = findViewById(R.id.front_card_holder_name);
        cardHolderView.setText(name);
    }

    /**
     * The value is written to both the back CVV view and the front one; the front one is visible
     * only for Amex.
     */
    public void setCVV(String cvv) {
        cvv = TextUtils.isEmpty(cvv) ? "" : cvv;
        this.cvv = cvv;
        TextView backCvv = findViewById(R.id.back_card_cvv);
        backCvv.setText(cvv);
        TextView frontCvv = findViewById(R.id.front_card_cvv);
        frontCvv.setText(cvv);
    }

    public void setCVV(int cvv) {
        // 0 shows as an empty CVV. Leading zeros cannot survive an int, so a CVV passed as 0123 is
        // the number 123 and shows "123".
        if (cvv == 0) {
            setCVV("");
        } else {
            setCVV(String.valueOf(cvv));
        }
    }

    public void setCardExpiry(String cardExpiry) {
        // Only null skips formatExpiry; any non-null string, even an empty one, is passed through
        // it.
        cardExpiry = cardExpiry == null ? "" : CreditCardUtils.formatExpiry(cardExpiry);
        this.cardExpiry = cardExpiry;
        TextView expiry = findViewById(R.id.front_card_expiry);
        expiry.setText(cardExpiry);
    }

    @Override
    public void onClick(View view) {
        // The tapped view's id, such as R.id.front_card_number, is forwarded to cardListener
        // without a null check. After removeClickListeners or reset, taps no longer reach here.
        cardListener.onCardFieldClick(view.getId());
    }

    public void setCardListener(CardClickListener cardListener) {
        this.cardListener = cardListener;
    }

    /**
     * A selector set here replaces CardStyle.forCardNumber in resolveCardStyle; passing null
     * restores it.
     */
    public void setSelectorLogic(CardStyleSelector selectorLogic) {
        cardStyleSelector = selectorLogic;
    }

    public void setmExpireMonth(String mExpireMonth) {
        this.expireMonth = mExpireMonth;
    }

    public void setmExpireYear(String mExpireYear) {
        this.expireYear = mExpireYear;
    }

    public void setmTokenId(String mTokenId) {
        this.tokenId = mTokenId;
    }

    public interface CardClickListener {
        /**
         * fieldCode is the id of the tapped front-face view.
         */
        void onCardFieldClick(int fieldCode);
    }

    interface CardStyleSelector {
        CardStyle select(String cardNumber);
    }

}
