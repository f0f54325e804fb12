/*
 * The app's start menu. Its four buttons lead to the quiz, a category dialog, the results screen
 * and settings, all through one click listener. The question bank button loads the categories from
 * DatabaseOperations as string arrays. It lists the first element of each as a dialog item, and
 * passes the chosen array whole to QuestionPicker under the extra "catkeypass".
 */
package com.vellalia.datpatprep;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.LinkedList;

public class StartScreen extends Activity implements View.OnClickListener {

	Button quickStart, questionBank, results, settings;
	DatabaseOperations dbo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_screen);

		quickStart = (Button) findViewById(R.id.bQuickStart);
		questionBank = (Button) findViewById(R.id.bQuestionBank);
		results = (Button) findViewById(R.id.bResults);
		settings = (Button) findViewById(R.id.bSettings);
		quickStart.setOnClickListener(this);
		questionBank.setOnClickListener(this);
		results.setOnClickListener(this);
		settings.setOnClickListener(this);

		dbo = new DatabaseOperations(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves all four buttons, so the view is matched by identity against the
		// stored fields.
		if (v == quickStart) {
			// no extras: random questions from all categories
			startActivity(new Intent(this, QuizScreen.class));
		} else if (v == questionBank) {
			showCategories();
		} else if (v == results) {
			startActivity(new Intent(this, ResultsScreen.class));
		} else if (v == settings) {
			startActivity(new Intent(this, Settings.class));
		}
	}

	/**
	 * The dialog's item order and the list's order are the same, which lets a tapped index pick
	 * the category array directly.
	 */
	private void showCategories() {
		final LinkedList<String[]> categories = new LinkedList<String[]>();
		// getCategories fills the passed list in place; element 0 of each array is the name shown.
		dbo.getCategories(categories);
		String[] names = new String[categories.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = categories.get(i)[0];

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Question Bank");
		builder.setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(StartScreen.this, QuestionPicker.class);
				// which is the tapped item's index. For example, 0 yields the first array, whose
				// name was item 0.
				intent.putExtra("catkeypass", categories.get(which));
				startActivity(intent);
			}
		});
		builder.create().show();
	}
}
