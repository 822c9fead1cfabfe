package standin;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * The stand-in servers for tests: started once on a free port of this machine, with the app's
 * settings pointed at them before the app reads them.
 */
public final class StandIn {
    private static StandInServer server;

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = new StandInServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("tsdk.api.base", server.base);
            System.setProperty("game.server.base", server.base);
        }
        return server;
    }

    /**
     * Runs the main looper, its clock going 50 ms a turn, until done holds (ten seconds at the
     * most): answers from the servers and the app's delayed work come in meanwhile.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs what is due on the main looper, and 50 ms more. */
    public static void idle() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
}
