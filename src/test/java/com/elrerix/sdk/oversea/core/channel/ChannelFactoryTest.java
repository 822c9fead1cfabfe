/*
 * Checks ChannelFactory against the app's channel config, and ChannelConfigParser against small
 * XML snippets built by xml.
 */
package com.elrerix.sdk.oversea.core.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.elrerix.sdk.oversea.google_v3.pay.GoogleIabPay;
import com.elrerix.sdk.oversea.vendor.FacebookLogin;
import com.pelvonia.ylhxapk.Game;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The channel config and the channels ChannelFactory makes from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelFactoryTest {

    /**
     * Wraps the given channel elements in a channels root and returns them as UTF-8 bytes the
     * parser reads as a stream.
     */
    private static InputStream xml(String channels) {
        return new ByteArrayInputStream(("<channels>" + channels + "</channels>").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void makesEachConfiguredChannelOnceTakingSingletonsFromGetInstance() {
        // Starts the app first so that the factory's config and the SDK singletons exist. Google
        // PAY must be the very instance getInstance returns. Facebook LOGIN is made once and then
        // handed out again. A type or channel missing from the config gives null.
        Game.start();
        assertSame(GoogleIabPay.getInstance(), ChannelFactory.create("Google", "PAY"));
        Object facebook = ChannelFactory.create("Facebook", "LOGIN");
        assertTrue(facebook instanceof FacebookLogin);
        assertSame(facebook, ChannelFactory.create("Facebook", "LOGIN"));
        assertNull(ChannelFactory.create("Facebook", "PAY"));
        assertNull(ChannelFactory.create("Twitter", "LOGIN"));
    }

    @Test
    public void theParserReadsEachChannelsTypesAndRejectsAnItemOutsideAChannel() throws Exception {
        // Channel A with two items and channel B with one are read into a map keyed by channel
        // name, then by item type. An item with no enclosing channel throws.
        ChannelConfig config = ChannelConfigParser.parse(xml("<channel name=\"A\"><item type=\"PAY\" class=\"x.APay\"/>"
                + "<item type=\"LOGIN\" class=\"x.ALogin\"/></channel><channel name=\"B\"><item type=\"PAY\" class=\"x.BPay\"/></channel>"));
        assertEquals("x.ALogin", config.getChannelMap().get("A").get("LOGIN").getClassName());
        assertEquals("x.BPay", config.getChannelMap().get("B").get("PAY").getClassName());
        assertThrows(XmlPullParserException.class, () -> ChannelConfigParser.parse(xml("<item type=\"PAY\" class=\"x.Pay\"/>")));
    }
}
