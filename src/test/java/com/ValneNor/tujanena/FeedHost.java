/*
 * JUnit rule whose server field holds a fresh FeedServer from before to after each test, so
 * requests, which reads that server's recorded URIs, works only while a test runs. The static
 * waitFor needs no server: it alternates 20 ms steps of the main looper's clock with 20 ms real
 * sleeps until its condition holds.
 */
package com.ValneNor.tujanena;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import server.FeedServer;

/**
 * Runs the feed stand-in on 127.0.0.1:8080, where the app's base URL points, around each test, and
 * lets a test wait while the app's answers arrive on the main looper.
 */
public class FeedHost extends ExternalResource {
    public FeedServer server;

    @Override
    protected void before() {
        server = FeedServer.start(8080);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the main looper until ok holds, its clock going on as the wait does (the image loader
     * hands pictures over after a short delay); fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier ok) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advances the looper clock and runs what falls due, while the real sleep below gives
            // other threads time to post their results. The condition is tested before the
            // deadline, so a success that comes late still returns.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (ok.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The number of requests whose URI holds part. */
    public int requests(String part) {
        synchronized (server.requests) {
            return (int) server.requests.stream().filter(uri -> uri.contains(part)).count();
        }
    }
}
