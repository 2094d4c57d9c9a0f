package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zendarel.welcometoibiza.R;

import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import stubs.keystore.AndroidKeyStoreProvider;
import stubs.server.StubServer;

/**
 * The host's start of the app (README), not a test of it: Robolectric stands in for the phone, and this
 * does what its launcher does. It starts the replacement server and the device keystore, starts the
 * manifest's launcher activity, follows the screen the splash opens until the home feed has loaded, prints
 * the activity in front and draws it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the in-process server uses the JDK's TLS; Conscrypt would replace its EC support
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class AppStart {

    @BeforeClass
    public static void host() {
        StubServer.start();
        AndroidKeyStoreProvider.install();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity front = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next = null;
        for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
            idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        if (next != null) {
            front = open(next);
        }
        RecyclerView news = front.findViewById(R.id.news);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            idle();
            if (news != null && news.getAdapter() != null && news.getAdapter().getItemCount() > 0) {
                break;
            }
        }
        for (int i = 0; i < 20; i++) {
            idle(); // lets Picasso deliver the images
        }
        System.out.println("In front: " + front.getClass().getName());
        View root = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start-screen.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
    }
}
