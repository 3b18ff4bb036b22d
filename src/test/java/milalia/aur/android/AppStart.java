package milalia.aur.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import milalia.aur.android.Activity.SplashActivity;

/**
 * The README's start command (mvn -B test -Dtest=AppStart): launches the manifest's launcher screen
 * with its application against the API stand-in and saves what the screen shows to target/start.png.
 * It runs alone, in its own JVM, because it draws with native graphics.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        SplashActivity splash = splash();
        View screen = splash.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The start screen is in target/start.png");
    }
}
