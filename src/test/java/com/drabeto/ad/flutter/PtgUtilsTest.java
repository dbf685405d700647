package com.drabeto.ad.flutter;

import static org.junit.Assert.assertEquals;

import com.torvalia.adsdk.lib.model.AdSlot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PtgUtilsTest {

    @Test
    public void parseParamsReadsTheSlotAndKeepsWhatWasSetBeforeABadValue() {
        Map<String, Object> params = new HashMap<>();
        params.put("androidCodeId", "app_banner");
        params.put("expressViewWidth", 300.0);
        AdSlot slot = PtgUtils.parseParams(null, params);
        assertEquals("app_banner", slot.getPtgSlotID());
        assertEquals(300f, slot.getExpressViewAcceptedWidth(), 0f);
        assertEquals(0f, slot.getExpressViewAcceptedHeight(), 0f);
        assertEquals(32, slot.getSkipButtonOffsetTopDp());

        params.put("expressViewWidth", 300); // a Dart int, not a Double: the rest is skipped
        slot = PtgUtils.parseParams(null, params);
        assertEquals("app_banner", slot.getPtgSlotID());
        assertEquals(0f, slot.getExpressViewAcceptedWidth(), 0f);
        assertEquals(32, PtgUtils.parseParams(null, null).getSkipButtonOffsetTopDp());
    }

    @Test
    public void channelIdIsEmptyWhenMissingOrNotAString() {
        Map<String, Object> params = new HashMap<>();
        assertEquals("", PtgUtils.getMethodChannelId(params));
        params.put("channelId", 7);
        assertEquals("", PtgUtils.getMethodChannelId(params));
        params.put("channelId", "c7");
        assertEquals("c7", PtgUtils.getMethodChannelId(params));
    }
}
