/*
 * Sets button visibility for films by passing both the order and the play decision unchanged to
 * SignageHelper, which in turn routes FILM and PROGRAM rows through here.
 */
package com.calvalin.illico.mobile.ui.signage;

import com.calvalin.illico.mobile.business.AccessInfo;

public class FilmSignageHelper {

    static boolean isOrderButtonVisible(AccessInfo.Access access, Float price, String orderUri) {
        return SignageHelper.isOrderButtonVisible(access, price, orderUri);
    }

    static boolean isPlayButtonVisible(AccessInfo.Access access, Float price, String orderUri, Boolean isRented) {
        return SignageHelper.isPlayButtonVisible(access, price, orderUri, isRented);
    }

}
