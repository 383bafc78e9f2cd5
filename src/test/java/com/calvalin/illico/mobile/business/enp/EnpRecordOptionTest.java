/*
 * Checks how EnpRecordOption.Builder validates options and how Gson serializes them. The builder
 * takes a terminal id, a repeat mode and an HD flag, then branches into an automated or a manual
 * builder. Their build() throws IllegalArgumentException when required fields are missing, and
 * saveMode checks each mode against the repeat mode. The test also covers the enum lookups that
 * turn server values back into modes.
 */
package com.calvalin.illico.mobile.business.enp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.time.Instant;
import java.util.Date;

/**
 * The record options the recording screens send (the body of POST /recordings and PUT on a recording).
 */
public class EnpRecordOptionTest {

    @Test
    public void anAutomatedRecordingSendsItsProgrammeWithItsOptionsAndNeedsTheProgramme() {
        EnpRecordOptionEnvelope body = new EnpRecordOptionEnvelope();
        body.options = new EnpRecordOption.Builder("00AABB000002", EnpRepeatMode.ALL, false).automatedBuilder()
                .saveMode(EnpSaveMode.LAST_THREE).programId("5008").timeExtension(EnpTimeExtension.FIFTEEN).build();
        // ALL serializes as repeat true and FIFTEEN as timeExtension 15; no channel or time keys
        // appear because Gson leaves out fields that were never set.
        assertEquals("{\"options\":{\"hd\":false,\"manual\":false,\"programId\":\"5008\",\"repeat\":true,\"saveMode\":\"LAST_THREE\","
                + "\"terminalId\":\"00AABB000002\",\"timeExtension\":15}}", new Gson().toJson(body));

        // Without programId, the automated build() refuses even though the other options are set.
        assertThrows(IllegalArgumentException.class, () -> new EnpRecordOption.Builder("00AABB000002", EnpRepeatMode.ONE, true)
                .automatedBuilder().saveMode(EnpSaveMode.KEEP).timeExtension(EnpTimeExtension.NONE).build());
    }

    @Test
    public void aManualRecordingSendsItsChannelAndUtcTimesAndIsRefusedWithoutThem() {
        EnpRecordOption option = new EnpRecordOption.Builder("00AABB000001", EnpRepeatMode.ONE, true).manualBuilder()
                .saveMode(EnpSaveMode.ONE_WEEK).channelId(12).channelName("Télé Nord")
                .startTime(Date.from(Instant.parse("2020-01-05T23:30:00Z"))).endTime("2020-01-06T00:30:00Z").build();
        // The Date given for startTime comes out in the same UTC text form as the string given for
        // endTime, and EnpRepeatMode.ONE serializes as repeat false.
        assertEquals("{\"channelId\":12,\"channelName\":\"Télé Nord\",\"endTime\":\"2020-01-06T00:30:00Z\",\"hd\":true,\"manual\":true,"
                + "\"repeat\":false,\"saveMode\":\"ONE_WEEK\",\"startTime\":\"2020-01-05T23:30:00Z\",\"terminalId\":\"00AABB000001\"}",
                new Gson().toJson(option));

        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> new EnpRecordOption.Builder("00AABB000001",
                EnpRepeatMode.ONE, false).manualBuilder().saveMode(EnpSaveMode.KEEP).channelId(12).build());
        // One exception names both missing fields, so build() collects every missing field before
        // it throws.
        assertTrue(refused.getMessage().contains("'startTime'"));
        assertTrue(refused.getMessage().contains("'endTime'"));
    }

    @Test
    public void theSaveModesAllowedFollowTheRepeatMode() {
        // A repeating recording accepts KEEP or a LAST_ count, and a second saveMode call replaces
        // the first.
        new EnpRecordOption.Builder("t", EnpRepeatMode.ALL, false).saveMode(EnpSaveMode.KEEP).saveMode(EnpSaveMode.LAST_FIVE);
        new EnpRecordOption.Builder("t", EnpRepeatMode.ONE, false).saveMode(EnpSaveMode.KEEP).saveMode(EnpSaveMode.TWO_WEEKS);
        // ONE_WEEK is accepted only for a single recording, so ALL refuses it; LAST_THREE is
        // refused for ONE in the same way.
        assertThrows(IllegalArgumentException.class, () -> new EnpRecordOption.Builder("t", EnpRepeatMode.ALL, false).saveMode(EnpSaveMode.ONE_WEEK));
        assertThrows(IllegalArgumentException.class, () -> new EnpRecordOption.Builder("t", EnpRepeatMode.ONE, false).saveMode(EnpSaveMode.LAST_THREE));

        assertEquals(EnpRepeatMode.ALL, EnpRepeatMode.findRepeatModeFromValue(true));
        assertEquals(EnpSaveMode.LAST_THREE, EnpSaveMode.findRepeatSaveModeFromString("LAST_THREE"));
        // The one-shot lookup returns null for a repeat-only mode instead of throwing.
        assertNull(EnpSaveMode.findOneShotSaveModeFromString("LAST_THREE"));
    }

    @Test
    public void aTimeExtensionIsOneOfTheListedMinutes() {
        assertEquals(EnpTimeExtension.SIXTY, EnpTimeExtension.findTimeExtensionFromValue(60));
        // A minute value that is not one of the enum's, such as 10, maps to null.
        assertNull(EnpTimeExtension.findTimeExtensionFromValue(10));
    }
}
