// The start command's host: plays the device under Robolectric. It brings up the replacement server,
// launches the app's MAIN/LAUNCHER activity as a launcher would, walks the first-start path
// (English, the phone-state permission, "later" on the subscription screen) to the home screen,
// prints each screen it reaches, writes target/home.png, then starts the app a second time (an
// unpaid user passes the subscription screen again with "later").
package server;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.ralrirex.iqra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReplacementServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        System.out.println("First start");
        Activity screen = follow(launch(app));
        if (screen.getClass().getSimpleName().equals("SelectLanguageActivity")) {
            screen.findViewById(R.id.button_english).performClick();
            screen = follow(screen);
        }
        screen = later(screen);
        File png = new File("target/home.png");
        png.getParentFile().mkdirs();
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen picture: " + png.getAbsolutePath());

        System.out.println("Later start");
        later(follow(launch(app)));
    }

    /** Taps "later" when the screen is the subscription screen; returns the screen that follows. */
    private Activity later(Activity screen) throws Exception {
        if (!screen.getClass().getSimpleName().equals("SubscriptionActivity")) return screen;
        screen.findViewById(R.id.button_later).performClick();
        return follow(screen);
    }

    /** Starts the activity that the manifest's MAIN/LAUNCHER intent names. */
    private Activity launch(Application app) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return show(intent);
    }

    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Showing: " + type.getSimpleName());
        return activity;
    }

    /** Follows the screens that each screen starts, as the system would, until one stays. */
    private Activity follow(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            activity = show(next);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }
}
