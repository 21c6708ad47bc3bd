package com.quateza.onlineshop.smartmart;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quateza.onlineshop.smartmart.model.SlidersStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, not a test: does the host's part. It opens the manifest's launcher activity against
 * the shop server stand-in, lets its first requests finish and writes what the window shows to
 * target/home.png. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends ShopTestCase {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
		waitFor("the banner", () -> !shown(home.findViewById(R.id.bannerProgress)));
		waitFor("the sliders", () -> SlidersStore.getInstance().getSliders().size() == 5 && !shown(home.findViewById(R.id.progressLevel5)));
		// A still picture: the banner is drawn without its carousel's fade.
		home.findViewById(R.id.banner).clearAnimation();
		View window = home.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
	}
}
