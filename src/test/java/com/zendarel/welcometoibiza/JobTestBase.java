package com.zendarel.welcometoibiza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.zendarel.welcometoibiza.Model.SessionData;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.keystore.AndroidKeyStoreProvider;
import stubs.server.StubServer;

/** Runs the app under Robolectric with the replacement server and the device keystore, as the host does. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the in-process server uses the JDK's TLS; Conscrypt would replace its EC support
public abstract class JobTestBase {

    @BeforeClass
    public static void host() {
        StubServer.start();
        AndroidKeyStoreProvider.install();
    }

    /** The session singleton outlives a test in the same sandbox; a new test starts as a new process, which loads the stored session. */
    @Before
    public void newProcess() {
        SessionData session = SessionData.getInstance();
        session.user = null;
        session.cookie = null;
        session.favorites = null;
        session.favoritesIds = null;
        app().onCreate();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the worker threads posted to the main thread, once. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds (the app fetches on plain threads); false after 10 s. */
    protected static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Waits (up to 10 s) until a worker has posted its result to the main thread, and leaves it unrun. */
    protected static void waitForPost() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /**
     * Holds each request the app sends (its clients ask the default proxy selector first) until the
     * returned latch opens; the selector goes back to the system's when the test ends.
     */
    protected static CountDownLatch holdRequests() {
        CountDownLatch gate = new CountDownLatch(1);
        ProxySelector system = ProxySelector.getDefault();
        restore.add(() -> ProxySelector.setDefault(system));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                try {
                    gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return system.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return gate;
    }

    private static final List<Runnable> restore = new ArrayList<>();

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Screens a test left open go to the background, as a new process would leave them (home's gallery timer stops). */
    @After
    public void leaveScreens() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause();
            } catch (RuntimeException alreadyPaused) {
            }
        }
        started.clear();
        restore.forEach(Runnable::run);
        restore.clear();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Starts the activity that the given intent names, as the system would: its extras go through a Parcel. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Intent intent) throws ClassNotFoundException {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(JobTestBase.class.getClassLoader());
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), copy);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
