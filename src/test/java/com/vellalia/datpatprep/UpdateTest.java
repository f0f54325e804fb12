/*
 * Drives the settings screen's update button against the test content server and checks what lands
 * in the app's files directory. One case compares each saved file with what the server holds. One
 * removes the network and expects a warning dialog and an empty directory. One holds the server's
 * version reply until the screen has been recreated and still expects the version to be saved. One
 * drops the questions request and expects no version file.
 */
package com.vellalia.datpatprep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.WindowManagerGlobal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class UpdateTest extends AppTest {

	@Test
	public void updateDownloadsQuestionsCategoriesImagesAndVersion() throws Exception {
		Settings settings = launch(new Intent(context, Settings.class));
		settings.findViewById(R.id.bUpdate).performClick();
		final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The progress dialog closing is taken as the end of the update, so the file checks below
		// run only after it.
		waitFor(() -> !progress.isShowing());

		List<String> rows = Files.readAllLines(new File(CONTENT, "datpat_questions.csv").toPath());
		// The saved questions file is the served CSV without its first row, with each remaining
		// row ending in a newline.
		assertEquals(String.join("\n", rows.subList(1, rows.size())) + "\n", readFile("questions.csv"));
		assertEquals("Biology,6,1,2,3,4,5,6\nPerceptual Ability,2,7,8\n", readFile("categories.txt"));
		// Eight matches the six Biology and two Perceptual Ability questions listed in the
		// categories file checked above.
		assertEquals("8", readFile("numberoflines.txt"));
		assertEquals("2026.12", readFile("version_number.txt"));
		for (String image : new String[] { "cell.png", "mitochondrion.png", "shape_a.png", "shape_b.png", "shape_c.png" }) {
			// Only bounds are decoded, so the loop compares the widths of the saved and served
			// copies, not their pixels.
			BitmapFactory.Options size = new BitmapFactory.Options();
			size.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(new File(context.getFilesDir(), image).getPath(), size);
			BitmapFactory.Options served = new BitmapFactory.Options();
			served.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(new File(CONTENT, "images/" + image).getPath(), served);
			assertEquals(image, served.outWidth, size.outWidth);
		}
	}

	@Test
	public void offlineUpdateWarnsAndDownloadsNothing() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see itself as offline before it sends any request.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Settings settings = launch(new Intent(context, Settings.class));
		settings.findViewById(R.id.bUpdate).performClick();

		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("No Internet Connection", shadowOf(warning).getTitle());
		// An empty list shows that no file was written at all, not even a partial one.
		assertArrayEquals(new String[0], context.getFilesDir().list());
		assertFalse(new File(context.getFilesDir(), "questions.csv").exists());
	}

	@Test
	public void updateEndsWellAfterItsScreenIsRecreated() throws Exception {
		CountDownLatch recreated = new CountDownLatch(1);
		// The version bytes are read from the served content beforehand, so the replacement
		// handler answers exactly as the static route would.
		byte[] version = Files.readAllBytes(new File(CONTENT, "latest_version.txt").toPath());
		// This path-specific context takes precedence over the server's catch-all route, so only
		// the version request is held back.
		server.createContext("/mobileapp/datpattestprep/latest_version.txt", exchange -> {
			try {
				recreated.await(); // the update outlives its screen
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			exchange.sendResponseHeaders(200, version.length);
			exchange.getResponseBody().write(version);
			exchange.close();
		});
		ActivityController<Settings> screen = Robolectric.buildActivity(Settings.class, new Intent(context, Settings.class)).setup();
		Settings rotated = screen.get();
		rotated.findViewById(R.id.bUpdate).performClick();
		// Recreating while the version request is still blocked means the update finishes after
		// its original screen has been destroyed.
		screen.recreate();
		// as the system does on destroy: the old screen's windows, the progress dialog's among them, are removed
		WindowManagerGlobal.getInstance().closeAll(rotated.getActivityToken(), "Settings", "Activity");
		// Releasing the latch only after the old windows are gone makes the update complete into a
		// screen and dialog that no longer exist.
		recreated.countDown();
		AtomicBoolean updated = new AtomicBoolean();
		AsyncTask.execute(() -> updated.set(true)); // runs once the update's task is done
		// Reading the version file after this wait checks that the update still recorded its
		// result despite the lost screen.
		waitFor(updated::get);
		assertEquals("2026.12", readFile("version_number.txt"));
	}

	@Test
	public void failedQuestionDownloadIsNotRecordedAsComplete() throws Exception {
		// the connection drops before the questions file is answered
		server.createContext("/mobileapp/datpattestprep/datpat_questions.csv", exchange -> exchange.close());
		update();
		// No version file means the failed run is not counted as a completed update.
		assertFalse(new File(context.getFilesDir(), "version_number.txt").exists());
	}
}
