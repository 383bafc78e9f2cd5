/*
 * Checks the _id values that the recording and terminal cache interceptors write, read back
 * through EnpContentProviderDelegate. A recording id loses its punctuation and is parsed as hex. A
 * terminal MAC address is parsed as hex as it stands, so a character outside hex makes updateCache
 * throw NumberFormatException. The helpers build the server objects from JSON with Gson.
 */
package com.calvalin.illico.mobile.provider.delegate.enp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.Cursor;

import com.google.gson.Gson;
import com.calvalin.illico.mobile.business.enp.EnpRecording;
import com.calvalin.illico.mobile.business.enp.EnpTerminalResponse;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import host.AppTestRunner;

/**
 * The row ids the recorder caches give recordings (their id's hex digits) and terminals (their MAC address).
 */
@RunWith(AppTestRunner.class)
public class EnpCacheIdsTest {

    @Test
    public void aRecordingRowIdIsItsIdReadInHexWithoutPunctuationAndABadIdStopsTheList() {
        new EnpRecordingListCacheInterceptor(new ConcreteEnpRecordingListCacheInterceptor$Interceptor("recordings"))
                .updateCache(null, Arrays.asList(recording("0a1b-2c3d")));
        // The status and terminal id match the recording's JSON, so the row written above is the
        // one read back.
        Cursor cursor = new EnpContentProviderDelegate().getRecordings("SAVED", "00AABB000001", null);
        cursor.moveToFirst();
        // The id 0a1b-2c3d loses its hyphen and is read as hex 0a1b2c3d.
        assertEquals(0x0a1b2c3dL, cursor.getLong(cursor.getColumnIndex("_id")));

        // rec-1 still has letters outside hex once the hyphen is gone, so parsing throws out of
        // updateCache.
        assertThrows(NumberFormatException.class, () -> new EnpRecordingListCacheInterceptor(
                new ConcreteEnpRecordingListCacheInterceptor$Interceptor("recordings")).updateCache(null, Arrays.asList(recording("rec-1"))));
    }

    @Test
    public void aTerminalRowIdIsItsMacAddressReadInHexWhichTakesNoSeparators() {
        EnpTerminalListCacheInterceptor interceptor = new EnpTerminalListCacheInterceptor(
                new ConcreteEnpTerminalListCacheInterceptor$Interceptor("terminals/recorders"));
        interceptor.updateCache(null, terminals("00AABB000001"));
        Cursor cursor = new EnpContentProviderDelegate().getTerminals();
        cursor.moveToFirst();
        assertEquals(0x00AABB000001L, cursor.getLong(cursor.getColumnIndex("_id")));

        // Colons are not removed from terminal addresses, so a colon-separated MAC fails to parse.
        assertThrows(NumberFormatException.class, () -> interceptor.updateCache(null, terminals("00:AA:BB:00:00:01")));
    }

    /**
     * Builds a saved, viewed recording on terminal 00AABB000001 with the given id.
     */
    private static EnpRecording recording(String id) {
        return new Gson().fromJson("{\"recordingId\":\"" + id + "\",\"terminalId\":\"00AABB000001\",\"status\":\"SAVED\","
                + "\"viewStatus\":\"VIEWED\",\"provider\":{\"id\":12}}", EnpRecording.class);
    }

    private static EnpTerminalResponse terminals(String mac) {
        return new Gson().fromJson("{\"terminals\":[{\"macAddress\":\"" + mac + "\",\"name\":\"Salon\",\"default\":true,\"locked\":false,"
                + "\"quarantine\":false,\"recorder\":true,\"userProfileId\":1}]}", EnpTerminalResponse.class);
    }
}
