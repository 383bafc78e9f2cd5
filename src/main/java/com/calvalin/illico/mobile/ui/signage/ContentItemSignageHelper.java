/*
 * Decides whether a content item shows its club promotion, its price and the separator between
 * them, and writes the formatted price into a TextView.
 */
package com.calvalin.illico.mobile.ui.signage;

import android.content.Context;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.AccessInfo;

import java.util.Locale;
import java.util.Set;

public class ContentItemSignageHelper {

    public static boolean isClubPromoVisible(AccessInfo.Access access, Set<AccessInfo.AccessData> accessData) {
        // A null accessData set yields false without a lookup, and items that are already playable
        // never show the club promo.
        return access != AccessInfo.Access.PLAY && accessData != null && accessData.contains(AccessInfo.AccessData.FOR_CLUB_MEMBER_ONLY);
    }

    public static boolean isSeparatorVisible(Set<AccessInfo.AccessData> accessData, AccessInfo.Access access, Float price) {
        // The separator appears only when both of its neighbours show: the club promo and a
        // visible price.
        return isClubPromoVisible(access, accessData) && !isPriceViewHidden(access, price);
    }

    public static boolean isPriceViewHidden(AccessInfo.Access access, Float price) {
        // The null check must come before the comparison, because comparing the Float with a float
        // unboxes it.
        return access == AccessInfo.Access.PLAY || price == null || price == (float) 0;
    }

    public static void setPriceViewText(Context context, TextView priceView, AccessInfo.Access access, Float price) {
        if (priceView != null) {
            // A hidden price sets empty text rather than keeping whatever the view held before.
            priceView.setText(
                    ContentItemSignageHelper.isPriceViewHidden(
                            access,
                            price
                    ) ?
                            "" : getConvertedPrice(context, price));
        }
    }

    public static String getConvertedPrice(Context context, Float price) {
        // Formats the price with two decimals in the device locale, so 4.5 gives "4.50", or "4,50"
        // under a French locale, and inserts it into the R.string.price template.
        return context.getString(R.string.price, String.format(Locale.getDefault(), "%.2f", price));
    }

}
