/*
 * Sets button visibility for episodes. An episode sold within a bundle never gets its own order
 * button; otherwise both order and play visibility follow the shared rules in SignageHelper.
 */
package com.calvalin.illico.mobile.ui.signage;

import com.calvalin.illico.mobile.business.AccessInfo;

public class EpisodeSignageHelper {

    static boolean isOrderButtonVisible(boolean isEpisodeBundled, AccessInfo.Access access, Float price, String orderUri) {
        return !isEpisodeBundled && SignageHelper.isOrderButtonVisible(access, price, orderUri);
    }

    static boolean isPlayButtonVisible(AccessInfo.Access access, Float price, String orderUri, Boolean isRented) {
        return SignageHelper.isPlayButtonVisible(access, price, orderUri, isRented);
    }

}
