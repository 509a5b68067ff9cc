package smart.battery;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start, with Robolectric as its host: the battery from -Dlevel, -Dstatus, -Dplugged,
 * -Dtemperature (tenths of a degree) and -Dvoltage (mV), then SplashActivity as Android launches it.
 * Draws the screen with each pager page to target/start-page-N.png.
 * Run: mvn -B -ntp test -Dtest=AppStart (not part of the default test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/**
	 * Ends the activities and drops the shared helpers so nothing carries into another run.
	 */
	@After
	public void end() throws Exception {
		Host.end();
	}

	@Test
	public void start() throws Exception {
		// Integer.getInteger reads system properties. The defaults are 64 %, status 2 (charging),
		// plugged 1 (AC), 31.0 °C and 4.1 V.
		Host.battery(Integer.getInteger("level", 64), Integer.getInteger("status", 2),
				Integer.getInteger("plugged", 1), Integer.getInteger("temperature", 310),
				Integer.getInteger("voltage", 4100));
		MainActivity main = Host.launch();
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		// One image per page; file numbers start at 1.
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			// lets the level animation finish
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			View screen = main.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			screen.draw(canvas);
			// a dialog has its own window: drawn centred over the screen, as it shows
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				View window = dialog.getWindow().getDecorView();
				// Centring offset: a 1080 px screen and a 900 px dialog give a 90 px shift.
				canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
				window.draw(canvas);
			}
			// A relative path, resolved against the working directory, which under Maven is the
			// module root.
			File file = new File("target/start-page-" + (page + 1) + ".png");
			try (OutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Start: wrote " + file.getAbsolutePath());
		}
	}
}
