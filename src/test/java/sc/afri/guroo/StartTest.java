/*
 * Checks where Start sends the user depending on the finishedkyc flag. launch() starts a fresh
 * AccountsServer, points accounts_url at it, builds Start and returns the intent Start fired, and
 * the @After hook stops that server. The verification screen that opens is then built from that
 * intent and drawn into a PNG.
 */
package sc.afri.guroo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import example.accounts.AccountsServer;
import sc.afri.guroo.call263.verify.VerifyMainActivity;

/**
 * The app's start as Android does it: Robolectric creates App and launches Start, with the
 * accounts stand-in on a free local port. Prints the activity that opened and saves its
 * screenshot as target/start.png (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Stays null until launch runs, hence the null check when stopping it.
     */
    private AccountsServer accounts;

    @After
    public void stopAccounts() {
        if (accounts != null) accounts.stop();
    }

    private Intent launch() throws Exception {
        accounts = AccountsServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("call263", Context.MODE_PRIVATE)
                .edit().putString("accounts_url", accounts.url()).commit();
        // Start only routes: it must finish itself and leave exactly the next intent to read.
        Activity start = Robolectric.buildActivity(Start.class).setup().get();
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void startOpensVerificationAndShowsIt() throws Exception {
        // Confirms Robolectric built the app's own Application class before anything is launched.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Intent opened = launch();
        assertEquals(VerifyMainActivity.class.getName(), opened.getComponent().getClassName());
        System.out.println("Opened: " + opened.getComponent().getClassName());

        Activity shown = Robolectric.buildActivity(VerifyMainActivity.class, opened).setup().get();
        File png = new File("target/start.png");
        screenshot(shown, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
        assertTrue(png.length() > 0);
    }

    @Test
    public void startOpensMainOnceDetailsAreDone() throws Exception {
        // With finishedkyc already true, Start goes to MainActivity instead of verification.
        RuntimeEnvironment.getApplication().getSharedPreferences("call263", Context.MODE_PRIVATE)
                .edit().putBoolean("finishedkyc", true).commit();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    /**
     * Measures and lays out the decor view at exactly the display size, draws it into an ARGB_8888
     * bitmap and writes it as a PNG at quality 100. Real pixels need the class's NATIVE graphics
     * mode.
     */
    static void screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
