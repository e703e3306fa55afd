/*
 * Runs the app's start as one ordered sequence. The launch intent comes from the manifest through
 * the package manager, and the splash is opened from it and drawn. waitForNextScreen then blocks
 * until the splash's timer starts the next screen, and that screen is opened and drawn in turn.
 */
package app.ixneria.litugia.vision.view;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on its host here, Robolectric (mvn test -Dtest=Start): launches the manifest's
 * launcher activity, lets the splash's timer fire, opens the screen it asks for, and saves both
 * screens as target/splash.png and target/rosary.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        save(splash, "splash");
        // The cast requires the manifest's launcher activity to be SplashRosaryView.
        Intent next = SplashRosaryViewTest.waitForNextScreen((SplashRosaryView) splash);
        assertNotNull(next);
        save(open(next), "rosary");
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class is taken from the intent's component, so the intent must name one explicitly.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode is what lets draw
        // paint real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/" + name + ".png");
    }
}
