/*
 * Drives the quiz, the question picker and the stored answers through the screens, after each test
 * downloads the question set. In that set, category 0 holds Biology questions 1 to 6 and category
 * 1 holds Perceptual Ability questions 7 and 8. The free version opens only the first three of a
 * category. Each question's stored status records how it was answered, as these tests trace it: 1
 * for wrong, 2 for right after a wrong tap, 3 for right at the first tap. Parser and
 * TouchImageView are checked directly, without a screen.
 */
package com.vellalia.datpatprep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellalia.touchimageview.TouchImageView;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuizTest extends AppTest {

	StartScreen start;
	DatabaseOperations dbo;

	@Before
	public void downloadQuestions() {
		// Each test starts with freshly downloaded questions and no answers stored.
		start = startUpdated();
		// Used to read and write stored statuses directly, bypassing the screens.
		dbo = new DatabaseOperations(start);
	}

	@Test
	public void quickStartShowsALetteredQuestionAndScoresAWrongThenARightTap() throws Exception {
		QuizScreen quiz = loaded(open(start, start.findViewById(R.id.bQuickStart)));
		// As read here, questionInfo holds the id at 0, the category at 1, the question HTML at 3,
		// and the answers from 5 on, ending at the first empty string.
		String[] question = quiz.questionInfo;
		// free version, nothing answered yet: the tie for least completed goes to the last category
		assertEquals("Perceptual Ability", question[1]);
		TextView text = (TextView) child(quiz.questionView, 0, 0, 0);
		assertEquals(Html.fromHtml(question[3]).toString(), text.getText().toString());
		int answers = 0;
		// For example, three answers at indexes 5, 6 and 7, followed by an empty string at 8, give
		// answers = 3.
		while (!question[5 + answers].isEmpty())
			answers++;
		assertEquals(answers, quiz.layout.getChildCount());
		// Rows are lettered in order, so row 2 must start with "C. ".
		for (int row = 0; row < answers; row++)
			assertTrue(((TextView) quiz.layout.getChildAt(row).findViewById(57)).getText().toString()
					.startsWith((char) ('A' + row) + ". "));
		assertEquals(View.INVISIBLE, quiz.explain.getVisibility());

		// A first wrong tap stores status 1, marks that row red with an icon at its end, and
		// reveals the explain button.
		answer(quiz, false);
		RelativeLayout wrong = (RelativeLayout) quiz.layout.getChildAt(rowOf(quiz, false));
		assertEquals(Color.RED, ((ColorDrawable) wrong.getBackground()).getColor());
		assertTrue(wrong.getChildAt(wrong.getChildCount() - 1) instanceof ImageView);
		assertEquals(1, dbo.getAnsweredInfoOfQuestion(question[0]));
		assertEquals(View.VISIBLE, quiz.explain.getVisibility());

		// A right tap after a wrong one stores 2 and disables every row, so the question can no
		// longer be answered.
		answer(quiz, true);
		RelativeLayout right = (RelativeLayout) quiz.layout.getChildAt(rowOf(quiz, true));
		assertEquals(Color.GREEN, ((ColorDrawable) right.getBackground()).getColor());
		for (int row = 0; row < answers; row++)
			assertFalse(quiz.layout.getChildAt(row).hasOnClickListeners());
		assertEquals(2, dbo.getAnsweredInfoOfQuestion(question[0]));

		quiz.explain.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		next(quiz);
		// With Perceptual Ability now at 1 answered and Biology at 0, the next Quick Start
		// question comes from Biology.
		assertEquals("Biology", quiz.questionInfo[1]);
		assertTrue(quiz.layout.getChildCount() > 0);
		quiz.back.performClick();
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void pickerNumbersTheQuestionsMarksTheAnsweredAndLocksAllAfterTheThird() throws Exception {
		// The free version's Pro prompt appears as soon as the picker opens.
		QuestionPicker picker = picker(start, 0);
		assertEquals("Biology", picker.title.getText().toString());
		assertEquals("Pro Version Only", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		LinearLayout rows = picker.findViewById(R.id.insideScrollPickerLayout);
		// Six questions in rows of four give two rows: questions 1 to 4, then 5 and 6.
		assertEquals(2, rows.getChildCount());
		Button third = (Button) child(rows, 0, 2, 0);
		assertEquals("3", third.getText().toString());
		picker.help.performClick();
		assertEquals("Information", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

		// an open button opens its question, with the question's image
		QuizScreen quiz = loaded(open(picker, third));
		assertEquals("3", quiz.questionInfo[0]);
		assertTrue(quiz.questionView.getChildAt(1) instanceof TouchImageView);
		answer(quiz, true);

		picker = picker(start, 0);
		rows = picker.findViewById(R.id.insideScrollPickerLayout);
		// Answering question 3 right adds a star beside its button in the same cell.
		ImageView star = (ImageView) ((RelativeLayout) child(rows, 0, 2)).getChildAt(1);
		assertEquals(R.drawable.star, shadowOf(((BitmapDrawable) star.getDrawable()).getBitmap()).getCreatedFromResId());
		// The cell of unanswered question 2 holds only its button.
		assertEquals(1, ((RelativeLayout) child(rows, 0, 1)).getChildCount());

		// The fourth button is question 4, which is locked in the free version, so it prompts for
		// pro; the prompt's positive button opens the billing screen.
		child(rows, 0, 3, 0).performClick();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Pro Version Only", shadowOf(prompt).getTitle());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BillingActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void playGoesInOrderWithTheExplanationsImagesAndTheFreeVersionStopsAfterTheThird() throws Exception {
		// Play starts at the category's first question and steps through it in order.
		QuestionPicker picker = picker(start, 0);
		QuizScreen quiz = loaded(open(picker, picker.play));
		assertEquals("1", quiz.questionInfo[0]);
		answer(quiz, true);
		quiz.explain.performClick();
		AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
		LinearLayout pieces = (LinearLayout) ((ScrollView) shadowOf(explanation).getView()).getChildAt(0);
		// Question 1's explanation splits into three views: text, an image, and the text after it.
		assertEquals(3, pieces.getChildCount());
		assertEquals("The mitochondrion makes ATP by cellular respiration. ", ((TextView) pieces.getChildAt(0)).getText().toString());
		assertTrue(pieces.getChildAt(1) instanceof TouchImageView);
		assertTrue(((ImageView) pieces.getChildAt(1)).getDrawable() != null);

		assertEquals("2", next(quiz).questionInfo[0]);
		assertEquals("3", next(quiz).questionInfo[0]);
		// Tapping Next after question 3 closes the quiz in the free version.
		next(quiz);
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void shuffleOpensTheCategorysLastUnansweredFreeQuestionThenReportsAllAnswered() throws Exception {
		QuestionPicker picker = picker(start, 0);
		QuizScreen quiz = loaded(open(picker, picker.play));
		// Question 1 gets status 1 and question 2 status 3. Both count as answered, which leaves
		// question 3 as the only free question shuffle can open.
		answer(quiz, false);
		answer(next(quiz), true);

		quiz = loaded(open(picker, picker.shuffle));
		assertEquals("3", quiz.questionInfo[0]);
		answer(quiz, true);

		// With all three free questions answered, shuffle finds none; the quiz shows the toast and
		// closes.
		quiz = loaded(open(picker, picker.shuffle));
		waitForToast("All questions from this category have been answered. Unable to choose random question from category.");
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void eachNewAchievementIsAnnouncedOnceAndKept() throws Exception {
		QuizScreen quiz = loaded(open(start, start.findViewById(R.id.bQuickStart)));
		// A first right tap reaches two achievements at once; each is toasted once and saved, one
		// per line, to achievements.txt.
		answer(quiz, true);
		assertTrue(ShadowToast.showedToast("Achieved 1 question answered!"));
		assertTrue(ShadowToast.showedToast("Achieved 1 question answered correctly!"));
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("1 question answered\n1 question answered correctly\n", readFile("achievements.txt"));

		// Further answers reach no new achievement, so the toast count stays at 2.
		answer(loaded(next(quiz)), false);
		answer(quiz, true);
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void aStoredStatusIsOnlyRaisedAndOnlyFirstTryAnswersCountInARow() {
		// Two status-3 answers give a run of 2.
		dbo.writeQuestionAnsweredInfo("1", 3);
		dbo.writeQuestionAnsweredInfo("2", 3);
		assertEquals(2, dbo.getInARow());
		// Writing a lower status leaves the stored 3, but the run still drops to 0.
		dbo.writeQuestionAnsweredInfo("1", 1);
		assertEquals(3, dbo.getAnsweredInfoOfQuestion("1"));
		assertEquals(0, dbo.getInARow());
		// Status 3 is raised from 1 to 2, not 3, and a question that was once wrong gives no run.
		dbo.writeQuestionAnsweredInfo("3", 1);
		dbo.writeQuestionAnsweredInfo("3", 2);
		assertEquals(2, dbo.getAnsweredInfoOfQuestion("3"));
		assertEquals(0, dbo.getInARow());
		// One entry per question: 1, 2 and 3.
		assertEquals(3, dbo.getQuestionAnsweredInfo().size());
	}

	@Test
	public void proBoughtThroughBillingOpensWhatTheFreeVersionLocks() throws Exception {
		QuestionPicker picker = picker(start, 0);
		// Before pro, Next on question 3 closes the quiz.
		QuizScreen quiz = loaded(open(picker, child(picker.findViewById(R.id.insideScrollPickerLayout), 0, 2, 0)));
		next(quiz);
		assertTrue(quiz.isFinishing());

		buyPro();
		picker = picker(start, 0);
		quiz = loaded(open(picker, child(picker.findViewById(R.id.insideScrollPickerLayout), 0, 2, 0)));
		// After buying, Next from question 3 goes on to question 4.
		assertEquals("4", next(quiz).questionInfo[0]);
		// the last question of the category ends the quiz
		quiz = loaded(open(picker, child(picker.findViewById(R.id.insideScrollPickerLayout), 1, 1, 0)));
		assertEquals("6", quiz.questionInfo[0]);
		next(quiz);
		// After the category's last question, Next leaves no answer rows.
		assertEquals(0, quiz.layout.getChildCount());
	}

	@Test
	public void quickStartTakesTheLeastCompletedCategoryByCountFreeAndByShareForPro() {
		// Question 7 gives Perceptual Ability a count of 1 against Biology's 0, so the random
		// question comes from Biology.
		dbo.writeQuestionAnsweredInfo("7", 3);
		assertEquals("Biology", dbo.getRandomQuestion()[1]);
		dbo.writeQuestionAnsweredInfo("1", 1);
		dbo.writeQuestionAnsweredInfo("2", 1);
		// free: 1 answered in Perceptual Ability against 2 in Biology
		assertEquals("Perceptual Ability", dbo.getLeastCompletedCategory()[0]);
		// Buying pro switches the comparison from counts to shares.
		buyPro();
		// pro: 2 of 6 answered in Biology against 1 of 2
		assertEquals("Biology", dbo.getLeastCompletedCategory()[0]);
	}

	@Test
	public void allAnsweredMeansThreeInEachCategoryForTheFreeVersionAndEveryQuestionForPro() {
		// This covers three in Biology but only one of the two Perceptual Ability questions.
		for (String id : new String[] { "1", "2", "3", "7" })
			dbo.writeQuestionAnsweredInfo(id, 3);
		assertFalse(dbo.isQuestionsAllAnswered());
		// A status of 1 still counts as answered.
		dbo.writeQuestionAnsweredInfo("8", 1);
		assertTrue(dbo.isQuestionsAllAnswered());

		// When nothing is left to ask, Quick Start toasts, offers pro and shows no answer rows.
		QuizScreen quiz = open(start, start.findViewById(R.id.bQuickStart));
		waitForToast("All questions have been answered. \nUnable to load random question.");
		assertEquals("Pro Version Only", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		assertEquals(0, quiz.layout.getChildCount());

		buyPro();
		// With pro, Biology questions 4 to 6 are still open.
		assertFalse(dbo.isQuestionsAllAnswered());
	}

	@Test
	public void parserReadsImageTagsInAnswersAndExplanations() {
		// The whole text, once trimmed, must be one tag, so a tag surrounded by words is not an
		// image answer.
		assertTrue(Parser.isImageTag(" <img src=\"shape_a.png\"> "));
		assertFalse(Parser.isImageTag("Only <img src='shape_a.png'> fits"));
		assertFalse(Parser.isImageTag("Mitochondrion"));
		// Matching ignores case, and unquoted src values are read.
		assertEquals("shape_b.png", Parser.parseOutIMGTag("<IMG SRC=shape_b.png>"));

		String explanation = "Look: <img src='a.png'><img src=\"b.JPEG\" alt=\"b\"> done";
		String[] pieces = Parser.parseOutImages(explanation);
		// Tags next to each other give one name each, and the text between tags is kept untrimmed.
		assertArrayEquals(new String[] { "Look: ", "a.png", "b.JPEG", " done" }, pieces);
		assertTrue(Parser.isImage(pieces[1]) && Parser.isImage(pieces[2]));
		// A piece containing whitespace is text, even if it ends in ".png".
		assertFalse(Parser.isImage(pieces[3]) || Parser.isImage("see a.png"));
		// The extension check ignores case, so "b.JPEG" counts as JPG.
		assertTrue(Parser.isPNG(pieces[1]) && !Parser.isJPG(pieces[1]) && Parser.isJPG(pieces[2]));
		LinkedList<String> images = new LinkedList<String>();
		Parser.parseOutImages(explanation, images);
		assertEquals(Arrays.asList("a.png", "b.JPEG"), images);
	}

	@Test
	public void touchImageViewZoomsWithAPinchAndDragsOnlyTheZoomedImage() {
		// A 100 by 100 image in a 200 by 200 view fits at scale 2 with no offset.
		TouchImageView view = new TouchImageView(start);
		view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		view.layout(0, 0, 200, 200);
		// One finger at zoom 1 cannot drag, so the fit matrix stays as it is.
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 100));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 90, 140));
		assertMatrix(view, 2, 0, 0);

		// A second pointer at index 1 goes down; the spread is 100.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 150, 100));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 100, 200, 100));
		// Spread 200 over 100 doubles the zoom about the midpoint (100, 100): scale 2 times 2 = 4,
		// and offset 100 × (1 − 2) = −100.
		assertMatrix(view, 4, -100, -100);
		// Pointer 1 lifts, so dragging continues from pointer 0 at (0, 100).
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100, 200, 100));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 110));
		// A one-finger move of (+30, +10) shifts −100, −100 to −70, −90.
		assertMatrix(view, 4, -70, -90);

		// pinching in stops at the fitted image
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 110, 130, 110));
		// Spread 20 over 100 at zoom 2 gives 0.4, which is clamped to 1, so the matrix returns to
		// the fit.
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 70, 110, 90, 110));
		assertMatrix(view, 2, 0, 0);
	}

	/**
	 * Each x, y pair becomes one pointer, with ids 0, 1 and so on in order.
	 */
	static MotionEvent touch(int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Compares only the x scale and the translation, within 0.01.
	 */
	static void assertMatrix(ImageView view, float scale, float x, float y) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		assertArrayEquals(new float[] { scale, x, y }, new float[] { values[Matrix.MSCALE_X], values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y] }, 0.01f);
	}
}
