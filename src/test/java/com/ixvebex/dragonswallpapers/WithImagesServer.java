package com.ixvebex.dragonswallpapers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.Picasso;

import example.images.ImagesServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

/** Starts the images stand-in and points the app's http requests at it, as the README's run does. */
public abstract class WithImagesServer {
    ImagesServer images;

    @Before
    public void startImagesServer() throws Exception {
        // Robolectric drops the messages queued on Picasso's dispatcher when a test ends, so a
        // Picasso kept from an earlier test may wait forever on a download it began there.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        // Port 0 takes a free port, so runs never clash over a fixed one.
        images = new ImagesServer(0);
        // These JVM properties route every plain http request to the local server, whatever host
        // the URL names. https requests are not routed.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(images.port()));
    }

    @After
    public void stopImagesServer() {
        images.stop();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds, counted from the first check.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Gives background threads time to run, then delivers their posted results on the main
            // looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
