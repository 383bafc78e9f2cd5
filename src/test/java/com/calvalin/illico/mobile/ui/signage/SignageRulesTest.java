package com.calvalin.illico.mobile.ui.signage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.calvalin.illico.mobile.business.AccessInfo.Access;
import com.calvalin.illico.mobile.business.AccessInfo.AccessData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.EnumSet;

/**
 * When a content shows its order and play buttons, its price and the club promotion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignageRulesTest {

    @Test
    public void onlyAPricedRentalWithAnOrderUriCanBeOrdered() {
        assertTrue(SignageHelper.isOrderButtonVisible(Access.RENTAL, 5.99f, "/order/102"));
        assertFalse(SignageHelper.isOrderButtonVisible(Access.RENTAL, 5.99f, ""));
        assertFalse(SignageHelper.isOrderButtonVisible(Access.RENTAL, 0f, "/order/102"));
        assertFalse(SignageHelper.isOrderButtonVisible(Access.PLAY, 5.99f, "/order/102"));
        assertFalse(EpisodeSignageHelper.isOrderButtonVisible(true, Access.RENTAL, 2.99f, "/order/321"));
        assertTrue(EpisodeSignageHelper.isOrderButtonVisible(false, Access.RENTAL, 2.99f, "/order/321"));
    }

    @Test
    public void playIsOfferedForPlayAccessAndFreeOrRentedRentalsButNeverForABundle() {
        assertTrue(SignageHelper.isPlayButtonVisible(Access.PLAY, 5.99f, "/order/101", false));
        assertTrue(SignageHelper.isPlayButtonVisible(Access.RENTAL, 0f, "/order/101", false));
        assertTrue(SignageHelper.isPlayButtonVisible(Access.RENTAL, 5.99f, "/order/102", true));
        assertFalse(SignageHelper.isPlayButtonVisible(Access.RENTAL, 5.99f, "/order/102", false));
        assertFalse(SignageHelper.isPlayButtonVisible(Access.LOCKED, 0f, "/order/101", false));
        assertFalse(SignageHelper.isPlayButtonVisible(Access.PLAY, 0f, null, false));
        assertFalse(BundleSignageHelper.isPlayButtonVisible(Access.PLAY, 0f, "/order/330", true));
    }

    @Test
    public void aContentItemShowsItsPriceUnlessPlayableOrFreeAndTheClubPromotionWhenClubOnly() {
        assertTrue(ContentItemSignageHelper.isPriceViewHidden(Access.PLAY, 5.99f));
        assertTrue(ContentItemSignageHelper.isPriceViewHidden(Access.RENTAL, 0f));
        assertFalse(ContentItemSignageHelper.isPriceViewHidden(Access.LOCKED, 4.99f));

        EnumSet<AccessData> clubOnly = EnumSet.of(AccessData.FOR_CLUB_MEMBER_ONLY);
        assertTrue(ContentItemSignageHelper.isClubPromoVisible(Access.LOCKED, clubOnly));
        assertFalse(ContentItemSignageHelper.isClubPromoVisible(Access.PLAY, clubOnly));
        assertTrue(ContentItemSignageHelper.isSeparatorVisible(clubOnly, Access.LOCKED, 4.99f));
        assertFalse(ContentItemSignageHelper.isSeparatorVisible(clubOnly, Access.LOCKED, 0f));

        assertEquals(View.VISIBLE, SignageHelper.isLockedViewVisible(Access.NOT_AVAILABLE));
        assertEquals(View.GONE, SignageHelper.isLockedViewVisible(Access.RENTAL));
    }
}
