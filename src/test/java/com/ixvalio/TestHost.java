package com.ixvalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.ixvalio.games.GameManager;
import com.ixvalio.imagecache.ScheduleStore;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part for tests and the start: what a device has and Robolectric lacks (an ANDROID_ID,
 * a connected network), the stand-in server of stubs/, and a fresh process state between tests.
 * It sets no account state.
 */
public final class TestHost {
    /**
     * Kept so the server starts at most once per JVM and is destroyed when the JVM exits.
     */
    private static Process server;

    private TestHost() {
    }

    /** The application of a test: the stand-in server started and the device set up. */
    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startServer();
        setUpDevice(app);
        return app;
    }

    /** Starts stubs/StoreServer.java once per JVM, unless a server already answers. */
    public static synchronized void startServer() throws Exception {
        // A server already answering on the port, for example from an earlier run, is reused
        // instead of starting a second one.
        if (server != null || answers()) {
            return;
        }
        File stubs = new File(System.getProperty("stubs.dir", "stubs"));
        // The same JVM's java launcher runs StoreServer.java straight from source, with the stubs
        // directory as its argument.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, new File(stubs, "StoreServer.java").getPath(), stubs.getPath())
                .redirectErrorStream(true)
                .redirectOutput(new File("target/stub-server.log"))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Up to 300 tries 100 ms apart, about 30 seconds for the server to open its port.
        for (int i = 0; i < 300 && !answers(); i++) {
            Thread.sleep(100);
        }
        if (!answers()) {
            throw new IllegalStateException("the stand-in server did not start: see target/stub-server.log");
        }
    }

    private static boolean answers() {
        try (Socket s = new Socket()) {
            // Loopback port 443 with a 200 ms timeout, so an absent server is noticed quickly.
            s.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A device id and a connected Wi-Fi network, and no state left from another test. */
    public static void setUpDevice(Context context) throws Exception {
        // Statics are cleared first, so nothing cached by an earlier test outlives the device set
        // up below.
        resetStatics();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d4e33");
        setNetwork(context, true);
    }

    public static void setNetwork(Context context, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline; the connected case is a Wi-Fi network.
        NetworkInfo info = connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED)
                : null;
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** The stored account state, as AccountManager loads it: only tests that need it call this. */
    public static void storeAccountState(Context context, int state) {
        // commit() writes at once, so an activity built right after reads the state.
        context.getSharedPreferences("com.ixvalio", Context.MODE_PRIVATE).edit()
                .putInt("com.ixvalio.preferences.accountState", state).commit();
    }

    /** A catalogue refresh from the stand-in server, waited for until its list is stored. */
    public static void refreshCatalogue(Context context) throws Exception {
        new GameManager(context).refreshGames(true);
        // The refresh is done once the game-list schedule is cleared again.
        waitFor("the catalogue", () -> !new ScheduleStore(context).isGameListScheduled());
    }

    /** Static state survives between tests in one JVM; a new process starts without it. */
    public static void resetStatics() throws Exception {
        // Fields are found by name through reflection, so renaming any of them breaks every test
        // at its start.
        setStatic("com.ixvalio.account.AccountManager", "session", null);
        setStatic("com.ixvalio.account.LocalAccountGateway", "sharedStore", null);
        setStatic("com.ixvalio.games.GameManager", "listeners", null);
        setStatic("com.ixvalio.network.NetworkHelper", "cachedState", 0);
        setStatic("com.ixvalio.imagecache.ImageCache", "memoryCaches", null);
        // Empty rather than null, as an image task of the previous test may still report to it
        setStatic("com.ixvalio.imagecache.ImageCache", "waitingRequests", new HashMap<>());
        setStatic("com.ixvalio.timing.GameSessionManager", "instance", null);
        setStatic("com.ixvalio.utils.AppConfig", "debugMode", false);
    }

    /**
     * Only for static fields, as set(null, value) throws for an instance field.
     */
    private static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Records the address of each connection that the app opens from now on. */
    public static List<URI> recordConnections() {
        List<URI> seen = new CopyOnWriteArrayList<>();
        // This replaces the JVM-wide default for the rest of the run; every address is let through
        // with no proxy.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // A thread-safe list, as connections can open on background threads while the test
                // reads it.
                seen.add(uri);
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return seen;
    }

    /** Runs the main looper until the condition holds, as background tasks post their results. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // 20 seconds in all; each round idles the main looper, then sleeps 20 ms to let background
        // threads post.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            main.idle();
            Thread.sleep(20);
        }
        // A last idle runs what was posted together with the change, before the caller asserts.
        main.idle();
    }
}
