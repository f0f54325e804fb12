package com.vellalia.datpatprep;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.vellalia.stubs.ContentServer;
import com.vellalia.stubs.InAppBilling;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs the app's screens as a user does, with the content server stand-in started for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final File CONTENT = new File("stubs/content/mobileapp/datpattestprep");

	HttpServer server;
	Context context;

	@Before
	public void startContentServer() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Serves the files under stubs/content on port 80, the default HTTP port. Each test gets a
		// fresh server, stopped in stopContentServer.
		server = ContentServer.start(new File("stubs/content"), 80);
	}

	@After
	public void stopContentServer() {
		server.stop(0);
		// Resets the paid setting so a purchase in one test does not carry into the next.
		InAppBilling.setPaidForTest(false);
	}

	/** Lets background work and what it posts to the main thread run until done() holds. */
	static void waitFor(BooleanSupplier done) {
		// Gives up after 20 seconds with "timed out".
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// done() is read before idling, so once it holds the main looper still runs what the
			// finished work posted before this returns.
			boolean isDone = done.getAsBoolean();
			shadowOf(Looper.getMainLooper()).idle();
			if (isDone)
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T launch(Intent intent) {
		try {
			// Takes the class from the intent's component. A T that does not match fails at the
			// caller's assignment. setup() takes the activity through create, start and resume.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Clicks a view and starts the activity that the click opens. */
	static <T extends Activity> T open(Activity from, View button) {
		button.performClick();
		// Lets the click's posted work run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return launch(shadowOf(from).getNextStartedActivity());
	}

	/** Settings' Update button, run to its end. */
	void update() {
		Settings settings = launch(new Intent(context, Settings.class));
		settings.findViewById(R.id.bUpdate).performClick();
		// The latest dialog after the tap is the update's progress dialog. It hiding marks the
		// update as done.
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		settings.finish();
	}

	/** Waits for the quiz's question, or for the quiz to close. */
	static QuizScreen loaded(QuizScreen quiz) {
		// Answer rows in layout mean the question has been shown.
		waitFor(() -> quiz.layout.getChildCount() > 0 || quiz.isFinishing());
		return quiz;
	}

	/** Taps Next and waits until the quiz has loaded whatever comes next. */
	static QuizScreen next(QuizScreen quiz) {
		quiz.next.performClick();
		// Relies on Next having no click listener while the next question loads.
		waitFor(() -> quiz.next.hasOnClickListeners());
		return quiz;
	}

	static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The row of the quiz's right answer, or of its first wrong one. */
	static int rowOf(QuizScreen quiz, boolean right) throws Exception {
		for (int row = 0; row < quiz.items.size(); row++) {
			Object item = quiz.items.get(row);
			// isAnswer is read by reflection from whatever class the row items have.
			Field isAnswer = item.getClass().getDeclaredField("isAnswer");
			isAnswer.setAccessible(true);
			if (isAnswer.getBoolean(item) == right)
				return row;
		}
		throw new AssertionError("no such answer");
	}

	/** Taps the quiz's right answer, or its first wrong one, and waits for the achievements check. */
	static void answer(QuizScreen quiz, boolean right) throws Exception {
		quiz.layout.getChildAt(rowOf(quiz, right)).performClick();
		// Only threads whose own class is nested in QuizScreen are waited for.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(QuizScreen.class.getName() + "$")));
	}

	/** Opens the question bank's category from the start screen. */
	static QuestionPicker picker(StartScreen start, int category) {
		start.findViewById(R.id.bQuestionBank).performClick();
		// category indexes the dialog's list, in the order getCategories gives.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(category);
		shadowOf(Looper.getMainLooper()).idle();
		QuestionPicker picker = launch(shadowOf(start).getNextStartedActivity());
		// The picker is ready once its title shows the category name.
		waitFor(() -> picker.title.getText().toString().equals(picker.categoryInfo[0]));
		return picker;
	}

	/** Buys pro through the billing screen, with the store stand-in set to paid by this test. */
	void buyPro() {
		InAppBilling.setPaidForTest(true);
		BillingActivity billing = launch(new Intent(context, BillingActivity.class));
		billing.findViewById(R.id.bBuy).performClick();
		// The billing screen closes only on a paid purchase.
		assertTrue(billing.isFinishing());
	}

	/** Updates the questions from the content server, then starts the app from its launcher entry. */
	StartScreen startUpdated() {
		update();
		return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	String readFile(String name) throws Exception {
		// Read with the platform's default charset.
		return new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath()));
	}

	/**
	 * Follows child indexes down the tree. child(rows, 0, 2, 0) is the first child of the third
	 * child of the first child.
	 */
	static View child(View parent, int... path) {
		for (int index : path)
			parent = ((ViewGroup) parent).getChildAt(index);
		return parent;
	}
}
