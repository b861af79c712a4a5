/*
 * Runs each hostname lookup as a FutureTask on its own daemon thread and waits at most timeoutMs
 * for it. A timeout, an interruption or any other failure becomes an UnknownHostException, while
 * one thrown by the lookup itself is rethrown as it is. Subclasses can replace lookupNow to change
 * the resolver.
 */
package com.landaria.echatsdk.utils;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Dns;

/**
 * System DNS lookup bounded in time: a lookup that takes longer than the limit fails with
 * UnknownHostException, so callers see it as an unresolvable host.
 */
public class LimitDns implements Dns {
    private final long timeoutMs;

    public LimitDns(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @NonNull
    @Override
    public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        FutureTask<List<InetAddress>> task = new FutureTask<>(() -> lookupNow(hostname));
        Thread thread = new Thread(task, "LimitDns-" + hostname);
        // A daemon thread, so a lookup still blocked after the timeout does not hold up process
        // exit.
        thread.setDaemon(true);
        thread.start();
        try {
            return task.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // Interrupts the lookup thread, but a blocked resolver call may still run until it
            // returns; its result is dropped.
            task.cancel(true);
            throw new UnknownHostException("DNS lookup of " + hostname + " timed out after " + timeoutMs + " ms");
        } catch (ExecutionException e) {
            if (e.getCause() instanceof UnknownHostException) {
                throw (UnknownHostException) e.getCause();
            }
            UnknownHostException unknownHost = new UnknownHostException("DNS lookup of " + hostname + " failed");
            // Keeps the real failure as the cause.
            unknownHost.initCause(e.getCause());
            throw unknownHost;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the calling thread still sees it.
            Thread.currentThread().interrupt();
            throw new UnknownHostException("DNS lookup of " + hostname + " interrupted");
        }
    }

    /**
     * The unbounded lookup; the system resolver by default.
     */
    protected List<InetAddress> lookupNow(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
