/*
 * Checks the results, settings and achievement screens against answers given through the quiz
 * after each test downloads the questions. answerThree leaves one question of each stored status,
 * and the tests read the counts, toggles, erased files and progress list that follow from it.
 */
package com.vellalia.datpatprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

	StartScreen start;

	@Before
	public void downloadQuestions() {
		start = startUpdated();
	}

	/** Quick Start: the first question wrong then right, the second right, the third wrong. */
	void answerThree() throws Exception {
		// The first question ends at status 2, the second at status 3 and the third at status 1.
		QuizScreen quiz = loaded(open(start, start.findViewById(R.id.bQuickStart)));
		answer(quiz, false);
		answer(quiz, true);
		answer(next(quiz), true);
		answer(next(quiz), false);
	}

	String text(ResultsScreen results, int id) {
		return ((TextView) results.findViewById(id)).getText().toString();
	}

	@Test
	public void resultsCountTheRecordedAnswers() throws Exception {
		answerThree();
		ResultsScreen results = open(start, start.findViewById(R.id.bResults));
		// Current and lifetime figures match, since all answers so far fall in both.
		for (int[] ids : new int[][] { { R.id.currCorrectNum, R.id.currCorrectFirstNum, R.id.currWrongNum, R.id.currPerformanceNum },
				{ R.id.lifeCorrectNum, R.id.lifeCorrectFirstNum, R.id.lifeWrongNum, R.id.lifePerformanceNum } }) {
			// One question each was right at some point after a wrong tap, right at the first tap,
			// and wrong.
			assertEquals("1", text(results, ids[0]));
			assertEquals("1", text(results, ids[1]));
			assertEquals("1", text(results, ids[2]));
			assertEquals("66%", text(results, ids[3]));
		}
		// The two graph labels split 100: 66 and 34.
		assertEquals("Correct 66%", text(results, R.id.graphLabelCorrect));
		assertEquals("34% Incorrect", text(results, R.id.graphLabelIncorrect));
	}

	@Test
	public void theTogglesAreSavedShownAgainAndFollowedByTheQuiz() throws Exception {
		Settings settings = open(start, start.findViewById(R.id.bSettings));
		ToggleButton vibrate = settings.findViewById(R.id.togVibrate);
		ToggleButton sound = settings.findViewById(R.id.togSound);
		// The defaults are vibrate on and sound off.
		assertTrue(vibrate.isChecked());
		assertFalse(sound.isChecked());
		vibrate.performClick();
		sound.performClick();
		// Clicking the toggle saves it right away in the preferences file "settings".
		assertFalse(context.getSharedPreferences("settings", 0).getBoolean("vibrate", true));

		settings = open(start, start.findViewById(R.id.bSettings));
		assertFalse(((ToggleButton) settings.findViewById(R.id.togVibrate)).isChecked());
		assertTrue(((ToggleButton) settings.findViewById(R.id.togSound)).isChecked());

		// The quiz follows the saved toggles: the buzzer on a wrong tap, the bell on a right one,
		// and no vibration.
		QuizScreen quiz = loaded(open(start, start.findViewById(R.id.bQuickStart)));
		answer(quiz, false);
		answer(quiz, true);
		Field soundPool = QuizScreen.class.getDeclaredField("soundPool");
		soundPool.setAccessible(true);
		assertTrue(shadowOf((SoundPool) soundPool.get(quiz)).wasResourcePlayed(R.raw.buzzer));
		assertTrue(shadowOf((SoundPool) soundPool.get(quiz)).wasResourcePlayed(R.raw.correct_bell));
		assertFalse(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void eraseAsksFirstAndYesDeletesTheAnswersStreakAndAchievements() throws Exception {
		answerThree();
		Settings settings = open(start, start.findViewById(R.id.bSettings));
		File files = context.getFilesDir();
		settings.findViewById(R.id.bWipeData).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, new DatabaseOperations(start).getQuestionAnsweredInfo().size());

		settings.findViewById(R.id.bWipeData).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (String name : new String[] { "answeredInfo.txt", "inarow.txt", "achievements.txt" })
			assertFalse(name, new File(files, name).exists());
		assertTrue(new File(files, "questions.csv").exists());
		ResultsScreen results = open(start, start.findViewById(R.id.bResults));
		// With the answers gone, the lifetime count restarts at 0.
		assertEquals("0", text(results, R.id.lifeCorrectFirstNum));
	}

	@Test
	public void theLogoOpensTheWebsite() {
		Settings settings = open(start, start.findViewById(R.id.bSettings));
		settings.findViewById(R.id.ivLogoSettings).performClick();
		Intent browse = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(Uri.parse("http://www.prep-site.example"), browse.getData());
	}

	@Test
	public void theProgressListCountsOnlyRightAnswersForMastered() throws Exception {
		// Category 1 is Perceptual Ability, whose two questions are both answered wrong here.
		QuestionPicker picker = picker(start, 1);
		QuizScreen quiz = loaded(open(picker, picker.play));
		answer(quiz, false);
		answer(next(quiz), false);
		LinkedList<String[]> list = new DatabaseOperations(start).getFormattedAchievementsList();
		// Achievements that count answers show 100, while those needing right answers stay at 0.
		assertEquals("0", find(list, "bought the pro version"));
		assertEquals("100", find(list, "1 question answered"));
		assertEquals("0", find(list, "1 question answered correctly"));
		assertEquals("0.0", find(list, "5 answered correctly"));
		assertEquals("100", find(list, "Perceptual Ability completed"));
		assertEquals("0.0", find(list, "Perceptual Ability mastered"));
		assertEquals("0.0", find(list, "Biology completed"));
	}

	/**
	 * Returns the value of the first entry with that name; a missing name fails the test, naming
	 * the achievement.
	 */
	static String find(LinkedList<String[]> list, String achievement) {
		for (String[] entry : list)
			if (entry[0].equals(achievement))
				return entry[1];
		throw new AssertionError(achievement);
	}
}
