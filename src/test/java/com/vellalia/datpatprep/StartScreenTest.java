/*
 * Checks that the launched start screen shows its four buttons, that three of them open the quiz,
 * results and settings screens, and that the question bank's picker reads category data for a
 * chosen entry.
 */
package com.vellalia.datpatprep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;

public class StartScreenTest extends AppTest {

	@Test
	public void launcherStartsTheStartScreenWhoseButtonsOpenEachScreen() {
		StartScreen start = startUpdated();
		StringBuilder labels = new StringBuilder();
		for (int id : new int[] { R.id.bQuickStart, R.id.bQuestionBank, R.id.bResults, R.id.bSettings })
			labels.append("[").append(((Button) start.findViewById(id)).getText()).append("] ");
		System.out.println("Start screen: " + labels);

		assertTrue(open(start, start.findViewById(R.id.bQuickStart)) instanceof QuizScreen);
		assertTrue(open(start, start.findViewById(R.id.bResults)) instanceof ResultsScreen);
		assertTrue(open(start, start.findViewById(R.id.bSettings)) instanceof Settings);

		// Entry 1 is the second category line, whose field 0 is its name and whose field 3, the
		// fourth comma-separated field, is "8".
		QuestionPicker picker = picker(start, 1);
		assertEquals("Perceptual Ability", picker.categoryInfo[0]);
		assertEquals("8", picker.categoryInfo[3]);
	}
}
