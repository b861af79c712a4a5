/*
 * Checks that FlutterInjector's instance can be set only until it has been set and read, and that
 * reset makes room for a new one.
 */
package app.injector;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class FlutterInjectorTest {

    @Test
    public void instanceIsFixedOnceReadUntilReset() {
        // Resetting first stops an instance left behind by another test from making the first
        // setInstance throw.
        FlutterInjector.reset();
        FlutterInjector first = new FlutterInjector.Builder().build();
        FlutterInjector.setInstance(first);
        assertSame(first, FlutterInjector.getInstance());
        assertThrows(IllegalStateException.class,
                () -> FlutterInjector.setInstance(new FlutterInjector.Builder().build()));

        FlutterInjector.reset();
        FlutterInjector second = new FlutterInjector.Builder().build();
        FlutterInjector.setInstance(second);
        assertSame(second, FlutterInjector.getInstance());
    }
}
