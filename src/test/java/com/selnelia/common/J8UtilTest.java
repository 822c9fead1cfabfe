/*
 * Checks that J8Util and StandInServer's codec decode each other's output on JSON with non-ASCII
 * text, and that decodeString2 gives an empty string for one short input.
 */
package com.selnelia.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class J8UtilTest {

    @Test
    public void encodingRoundTripsWithTheGameServer() {
        String json = "{\"uid\":\"100001\",\"token\":\"t\",\"name\":\"玩家 one\"}";
        assertEquals(json, StandInServer.j8Decode(J8Util.encodeString(json)));
        assertEquals(json, J8Util.decodeString(StandInServer.j8Encode(json)));
    }

    @Test
    public void fillerLongerThanTheTextDecodesToEmpty() {
        assertEquals("", J8Util.decodeString2("9ab", 0));
    }
}
