/*
 * Sets button visibility for bundles: the order button follows the shared SignageHelper rule, and
 * the play button is never shown, whatever the arguments.
 */
package com.calvalin.illico.mobile.ui.signage;

import com.calvalin.illico.mobile.business.AccessInfo;

public class BundleSignageHelper {

    static boolean isOrderButtonVisible(AccessInfo.Access access, Float price, String orderUri) {
        return SignageHelper.isOrderButtonVisible(access, price, orderUri);
    }

    static boolean isPlayButtonVisible(AccessInfo.Access access, Float price, String orderUri, Boolean isRented) {
        return false;
    }

}
