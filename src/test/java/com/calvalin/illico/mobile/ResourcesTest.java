package com.calvalin.illico.mobile;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    /**
     * com/velsadex/persistance/R.java hard-codes the id of no_internet_connexion, which
     * HttpUrlConnectionHandler shows when offline; res/values/public.xml must keep aapt on it.
     */
    @Test
    public void noInternetConnexionKeepsTheIdThePersistenceLayerHardCodes() {
        assertEquals(0x7f0800a9, R.string.no_internet_connexion);
        assertEquals("Aucune connexion Internet.", RuntimeEnvironment.getApplication()
                .getString(com.velsadex.persistance.R.string.no_internet_connexion));
    }
}
