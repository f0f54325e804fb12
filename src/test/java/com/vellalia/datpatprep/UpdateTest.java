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

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UpdateTest extends AppTest {

	@Test
	public void updateDownloadsQuestionsCategoriesImagesAndVersion() throws Exception {
		Settings settings = launch(new Intent(context, Settings.class));
		settings.findViewById(R.id.bUpdate).performClick();
		final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> !progress.isShowing());

		List<String> rows = Files.readAllLines(new File(CONTENT, "datpat_questions.csv").toPath());
		assertEquals(String.join("\n", rows.subList(1, rows.size())) + "\n", readFile("questions.csv"));
		assertEquals("Biology,6,1,2,3,4,5,6\nPerceptual Ability,2,7,8\n", readFile("categories.txt"));
		assertEquals("8", readFile("numberoflines.txt"));
		assertEquals("2026.12", readFile("version_number.txt"));
		for (String image : new String[] { "cell.png", "mitochondrion.png", "shape_a.png", "shape_b.png", "shape_c.png" }) {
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
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Settings settings = launch(new Intent(context, Settings.class));
		settings.findViewById(R.id.bUpdate).performClick();

		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("No Internet Connection", shadowOf(warning).getTitle());
		assertArrayEquals(new String[0], context.getFilesDir().list());
		assertFalse(new File(context.getFilesDir(), "questions.csv").exists());
	}
}
