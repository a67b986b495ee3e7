/*
 * Builds a card summary panel entirely in code: a logo image at the top left, with up to three
 * white text rows (number, expiry, sort code) stacked to its right. The RelativeLayout rules tie
 * each row to its siblings through the ViewIds ids, so the ids set in the constructor are what
 * position the rows. The number row is always shown. The expiry and sort-code rows start GONE and
 * only appear once their setters are called. showCardLogo swaps the logo bitmap according to the
 * card type.
 */
package evrario;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrerex.mobile.sdk.environment.Environment;
import com.ixrerex.netswipe.sdk.enums.CreditCardType;

public class CardInfoView extends RelativeLayout {

	private ImageView cardLogo;
	/**
	 * Three text rows that share the same size, colour and typeface; they differ only in their
	 * anchor rules and their initial visibility.
	 */
	private TextView numberText, expiryText, sortCodeText;
	
    public CardInfoView(Context context) {
        super(context);
        
        // set layout params
        RelativeLayout.LayoutParams thisLp = new RelativeLayout.LayoutParams(
    	        RelativeLayout.LayoutParams.MATCH_PARENT,
    	        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_TOP only takes effect when the parent is itself a RelativeLayout; any other
        // parent ignores the rule.
        thisLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.setLayoutParams(thisLp);//RelativeLayout extends ViewGroup

        // set layout id
        this.setId(ViewIds.CARD_INFO);
                
        // set padding
        int paddingTopBottom = DensityUtils.dpToPx(context, 13);
        int paddingLeftRight = DensityUtils.dpToPx(context, 10);
        // Left and right padding come from DensityUtils.dpToPx(context, 10), and top and bottom
        // from DensityUtils.dpToPx(context, 13).
        this.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);

        // add card logo ImageView to main layout
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(
        	RelativeLayout.LayoutParams.WRAP_CONTENT,
        	RelativeLayout.LayoutParams.WRAP_CONTENT);
        // This right margin is the gap between the logo and every text row, because all three rows
        // are placed RIGHT_OF the logo.
        iconLp.rightMargin = DensityUtils.dpToPx(context, 12);
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cardLogo = new ImageView(context);
        cardLogo.setLayoutParams(iconLp);
        // CARD_LOGO is the anchor for the RIGHT_OF rule of every text row, so changing this id
        // detaches all three rows from the logo.
        cardLogo.setId(ViewIds.CARD_LOGO);
        this.addView(cardLogo);

        // add card number TextView to main layout
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(
        	RelativeLayout.LayoutParams.WRAP_CONTENT,
        	RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLp.addRule(RelativeLayout.RIGHT_OF, ViewIds.CARD_LOGO);
        textLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        numberText = new TextView(context);
        numberText.setLayoutParams(textLp);
        // CARD_NUMBER is the anchor for the expiry row's BELOW rule.
        numberText.setId(ViewIds.CARD_NUMBER);
        numberText.setTextColor(Color.WHITE);
        // COMPLEX_UNIT_PX makes the value from dpToPx count as raw pixels, so the TextView does
        // not scale it a second time.
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 13));
        numberText.setTypeface(Environment.loadOcraFontTypeface(context));
        this.addView(numberText);

        // add expiry date TextView to main layout
        RelativeLayout.LayoutParams expiryTextLp = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
        	RelativeLayout.LayoutParams.WRAP_CONTENT);
        expiryTextLp.addRule(RelativeLayout.RIGHT_OF, ViewIds.CARD_LOGO);
        // Stacks the expiry row under the number row, still to the right of the logo.
        expiryTextLp.addRule(RelativeLayout.BELOW, ViewIds.CARD_NUMBER);
        expiryText = new TextView(context);
        expiryText.setLayoutParams(expiryTextLp);
        expiryText.setId(ViewIds.EXPIRY_DATE);
        expiryText.setTextColor(Color.WHITE);
        expiryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 13));
        expiryText.setTypeface(Environment.loadOcraFontTypeface(context));
        // The row stays hidden until setExpiryDate supplies text.
        expiryText.setVisibility(GONE);
        this.addView(expiryText);

        // add sort code TextView to main layout
        RelativeLayout.LayoutParams sortCodeTextLp = new RelativeLayout.LayoutParams(
        	RelativeLayout.LayoutParams.WRAP_CONTENT,
        	RelativeLayout.LayoutParams.WRAP_CONTENT);
        sortCodeTextLp.addRule(RelativeLayout.RIGHT_OF, ViewIds.CARD_LOGO);
        // The sort-code row hangs below the expiry row, so it is positioned relative to that row
        // even while the expiry row is GONE.
        sortCodeTextLp.addRule(RelativeLayout.BELOW, ViewIds.EXPIRY_DATE);
        sortCodeText = new TextView(context);
        sortCodeText.setLayoutParams(sortCodeTextLp);
        sortCodeText.setId(ViewIds.SORT_CODE);
        sortCodeText.setTextColor(Color.WHITE);
        sortCodeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 13));
        sortCodeText.setTypeface(Environment.loadOcraFontTypeface(context));
        // The row stays hidden until setSortCodeAndAccountNumber supplies text.
        sortCodeText.setVisibility(GONE);
        this.addView(sortCodeText);

        this.setBackgroundColor(0x99000000);
    }//end constructor
    
    /**
     * Shows the card logo for the given card type.
     *
     * @param cardType The card type.
     * @param resources The Resources.
     */
    public void showCardLogo(CreditCardType cardType, Resources resources) {
        // Each listed type loads the CardLogos constant of the same name. Every other type falls
        // to default and gets null, which leaves the ImageView with no image. cardType must not be
        // null, because switching on a null enum throws NullPointerException.
        Bitmap result;
        switch(cardType) {
            case VISA: {
                result = CardLogos.loadBitmap(resources, CardLogos.VISA);
                break;
            }
            case MASTER_CARD: {
                result = CardLogos.loadBitmap(resources, CardLogos.MASTER_CARD);
                break;
            }
            case AMERICAN_EXPRESS: {
                result = CardLogos.loadBitmap(resources, CardLogos.AMERICAN_EXPRESS);
                break;
            }
            case DINERS_CLUB: {
                result = CardLogos.loadBitmap(resources, CardLogos.DINERS_CLUB);
                break;
            }
            case DISCOVER: {
                result = CardLogos.loadBitmap(resources, CardLogos.DISCOVER);
                break;
            }
            case CHINA_UNIONPAY: {
                result = CardLogos.loadBitmap(resources, CardLogos.CHINA_UNIONPAY);
                break;
            }
            case JCB: {
                result = CardLogos.loadBitmap(resources, CardLogos.JCB);
                break;
            }
            default: {
                result = null;
            }
        }

        // The bitmap is loaded again from resources on every call; nothing is cached here.
        this.cardLogo.setImageBitmap(result);
    }

    /**
     * Set the credit card number to be displayed.
     *
     * @param cc The credit card number.
     */
    public void setCreditCardNumber(CharSequence cc) {
        // Only the text changes, because the number row is visible from construction onward.
        this.numberText.setText(cc);
    }

    /**
     * Set the expiry date to be displayed.
     *
     * @param expiryDate The expiry date.
     */
    public void setExpiryDate(CharSequence expiryDate) {
        this.expiryText.setText(expiryDate);
        // No method in this class sets the row back to GONE, so once shown it stays visible.
        this.expiryText.setVisibility(View.VISIBLE);
    }

    /**
     * Set the sort code and account number to be displayed.
     *
     * @param sortCodeAndAccount The sort code and account string.
     */
    public void setSortCodeAndAccountNumber(CharSequence sortCodeAndAccount) {
        this.sortCodeText.setText(sortCodeAndAccount);
        // As with the expiry row, this row stays visible after the first call.
        this.sortCodeText.setVisibility(View.VISIBLE);
    }

}//end class
