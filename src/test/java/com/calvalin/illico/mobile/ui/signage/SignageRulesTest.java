package com.calvalin.illico.mobile.ui.signage;

import static com.calvalin.illico.mobile.business.AccessInfo.Access.LOCKED;
import static com.calvalin.illico.mobile.business.AccessInfo.Access.PLAY;
import static com.calvalin.illico.mobile.business.AccessInfo.Access.RENTAL;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that show a content's order and play buttons: films, bundles and episodes.
 */
@RunWith(RobolectricTestRunner.class)
public class SignageRulesTest {

    private static final String ORDER = "/order/102";

    @Test
    public void orderIsOfferedForAPricedRentalWithAnOrderUriOnlyAndNeverForABundledEpisode() {
        assertTrue(FilmSignageHelper.isOrderButtonVisible(RENTAL, 5.99f, ORDER));
        assertFalse(FilmSignageHelper.isOrderButtonVisible(PLAY, 5.99f, ORDER));
        assertFalse(FilmSignageHelper.isOrderButtonVisible(RENTAL, 0f, ORDER));
        assertFalse(FilmSignageHelper.isOrderButtonVisible(RENTAL, null, ORDER));
        assertFalse(FilmSignageHelper.isOrderButtonVisible(RENTAL, 5.99f, ""));
        assertTrue(BundleSignageHelper.isOrderButtonVisible(RENTAL, 4.99f, "/order/330"));
        assertTrue(EpisodeSignageHelper.isOrderButtonVisible(false, RENTAL, 2.99f, "/order/321"));
        assertFalse(EpisodeSignageHelper.isOrderButtonVisible(true, RENTAL, 2.99f, "/order/321"));
    }

    @Test
    public void playIsOfferedWithAnOrderUriForPlayAccessOrAFreeOrRentedRentalButNeverForABundle() {
        assertTrue(FilmSignageHelper.isPlayButtonVisible(PLAY, 0f, ORDER, false));
        assertTrue(FilmSignageHelper.isPlayButtonVisible(RENTAL, 0f, ORDER, false));
        assertTrue(FilmSignageHelper.isPlayButtonVisible(RENTAL, 5.99f, ORDER, true));
        assertFalse(FilmSignageHelper.isPlayButtonVisible(RENTAL, 5.99f, ORDER, false));
        assertFalse(FilmSignageHelper.isPlayButtonVisible(LOCKED, 0f, ORDER, false));
        assertFalse(FilmSignageHelper.isPlayButtonVisible(PLAY, 0f, null, false));
        assertTrue(EpisodeSignageHelper.isPlayButtonVisible(RENTAL, 2.99f, "/order/321", true));
        assertFalse(BundleSignageHelper.isPlayButtonVisible(PLAY, 4.99f, "/order/330", true));
    }
}
