package com.landaria.echatsdk.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Dns;

/**
 * The system DNS lookup with a time limit: a lookup that takes longer than the limit fails as an
 * unknown host instead of holding the call.
 */
public class LimitDns implements Dns {
    private final long timeoutMs;

    public LimitDns(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        FutureTask<List<InetAddress>> task = new FutureTask<>(() -> Dns.SYSTEM.lookup(hostname));
        Thread thread = new Thread(task, "LimitDns");
        thread.setDaemon(true);
        thread.start();
        try {
            return task.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof UnknownHostException) {
                throw (UnknownHostException) e.getCause();
            }
            throw (UnknownHostException) new UnknownHostException(hostname).initCause(e.getCause());
        } catch (TimeoutException | InterruptedException e) {
            task.cancel(true);
            throw (UnknownHostException) new UnknownHostException(hostname + " (dns timeout "
                    + timeoutMs + " ms)").initCause(e);
        }
    }
}
