package com.pelvonia.ylhxapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrerix.sdk.oversea.core.state.GlobalState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesInitSuccessWithTheServersFlags() {
        Game.server().game.init.put("limit_level", "7");
        try {
            Game.start();
            assertEquals("init success", Game.result(1001).msg);
            assertEquals(7, GlobalState.tickCount);
            assertTrue(GlobalState.sharing && GlobalState.paying);
        } finally {
            Game.server().game.init.put("limit_level", "0");
        }
    }
}
