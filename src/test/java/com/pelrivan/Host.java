package com.pelrivan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pelrivan.speechRecognizer.RecognizerIntentService;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.ServiceStandIn;

/**
 * Plays the host's part for tests and the start: the services on stub.port, the bound recording
 * service, connectivity, and waiting for background work.
 */
public final class Host {

    private Host() {
    }

    /** Runs the stand-in services of stubs/ on stub.port, once for the whole JVM. */
    public static void useStandIn() throws Exception {
        if (!"standin".equals(System.getProperties().get("host.server.kind"))) {
            stopServer();
            keep(ServiceStandIn.start(Integer.getInteger("stub.port")), "standin");
        }
    }

    /** Answers every request on stub.port with the given handler, until useStandIn. */
    public static void useFixture(HttpHandler handler) throws Exception {
        stopServer();
        HttpServer server = HttpServer.create(
                new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port")), 0);
        server.createContext("/", handler);
        server.start();
        keep(server, "fixture");
    }

    private static void keep(HttpServer server, String kind) {
        // System properties outlive Robolectric's class loaders, so every sandbox sees one server.
        System.getProperties().put("host.server", server);
        System.getProperties().put("host.server.kind", kind);
    }

    private static void stopServer() {
        Object server = System.getProperties().remove("host.server");
        System.getProperties().remove("host.server.kind");
        if (server != null) {
            ((HttpServer) server).stop(0);
        }
    }

    /** Lets bindService reach RecognizerIntentService, as the platform would. */
    public static RecognizerIntentService bindRecognizerService(Application app) {
        RecognizerIntentService service = Robolectric.buildService(RecognizerIntentService.class)
                .create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RecognizerIntentService.class),
                service.onBind(new Intent(app, RecognizerIntentService.class)));
        return service;
    }

    /** Sets the active network and announces it with a CONNECTIVITY_ACTION broadcast. */
    public static void announceNetwork(Context context, boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds; fails
     * after the timeout.
     */
    public static void idleUntil(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            }
            Thread.sleep(50);
        }
    }
}
