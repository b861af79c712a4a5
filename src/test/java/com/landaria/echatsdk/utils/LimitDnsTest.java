/*
 * Checks that a LimitDns built with 100 gives up on a lookup whose lookupNow blocks for five
 * seconds, and reports the failure as UnknownHostException in under two seconds.
 */
package com.landaria.echatsdk.utils;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class LimitDnsTest {
    @Test
    public void slowLookupFailsAsUnknownHostAfterTheLimit() {
        LimitDns dns = new LimitDns(100) {
            @Override
            protected List<InetAddress> lookupNow(String hostname) throws UnknownHostException {
                try {
                    // Five seconds is far past the two-second bound checked below, so the test
                    // passes only if lookup stops waiting early instead of running lookupNow to
                    // its end.
                    Thread.sleep(5000);
                } catch (InterruptedException ignored) {
                }
                return super.lookupNow(hostname);
            }
        };
        long start = System.currentTimeMillis();
        try {
            dns.lookup("slow.example");
            fail();
        } catch (UnknownHostException e) {
            assertTrue(System.currentTimeMillis() - start < 2000);
        }
    }
}
