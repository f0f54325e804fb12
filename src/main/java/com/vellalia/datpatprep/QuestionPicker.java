/*
 * Shows one category's questions as a grid of numbered buttons and starts the quiz screen with a
 * chosen question or order. onCreate wires the play, shuffle and help buttons, reads the pro flag
 * from the "answered" preference and takes the category string array from the launching intent.
 * Each onResume runs PopulateScreen, which clears the grid, may offer the upgrade, then builds
 * rows off the UI thread, querying the database per question and posting every view change back to
 * the UI thread. The choices list filled by those posted runnables is what onClick searches to map
 * a tapped button to its question id and lock state.
 */
package com.vellalia.datpatprep;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;

public class QuestionPicker extends Activity implements View.OnClickListener {
	/**
	 * Index 0 is the category title shown once loading ends, and indices from 2 onward are
	 * question ids; index 1 is not read here.
	 */
	String[] categoryInfo;
	DatabaseOperations dbo;
	Button play, shuffle, help;
	/**
	 * Holds one entry per real question button (padding cells are not added), refilled on every
	 * resume after being cleared in onPreExecute.
	 */
	LinkedList<PickerItem> choices = new LinkedList<PickerItem>();
	private LinearLayout layout;
	TextView title;
	private boolean isPro = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_picker_layout);

		play = (Button) findViewById(R.id.bPlay);
		shuffle = (Button) findViewById(R.id.bShuffle);
		help = (Button) findViewById(R.id.bHelp);

		NinePatchDrawable playDrawable = (NinePatchDrawable) getResources()
				.getDrawable(R.drawable.stretchable_blue);
		play.setBackgroundDrawable(playDrawable);
		play.setOnClickListener(this);

		NinePatchDrawable shuffleDrawable = (NinePatchDrawable) getResources()
				.getDrawable(R.drawable.stretchable_green);
		shuffle.setBackgroundDrawable(shuffleDrawable);
		shuffle.setOnClickListener(this);

		NinePatchDrawable helpDrawable = (NinePatchDrawable) getResources()
				.getDrawable(R.drawable.stretchable_purple);
		help.setBackgroundDrawable(helpDrawable);
		help.setOnClickListener(this);

		dbo = new DatabaseOperations(this);

		SharedPreferences mPrefs = getSharedPreferences("answered",
				MODE_PRIVATE);
		// The same preference key doubles as the pro flag; a missing value defaults to false, so
		// the user is treated as free.
		isPro = mPrefs.getBoolean("answered", false);
		Log.d("DAT PAT", "User is " + (isPro ? "PRO" : "NOT PRO"));

		// Expects the launching intent to carry the category array under this key.
		categoryInfo = this.getIntent().getExtras()
				.getStringArray("catkeypass");

		LinearLayout upperLayout = (LinearLayout) findViewById(R.id.layoutUpperQuestionPicker);
		upperLayout.setBackgroundColor(Consts.COLOR_GRAY);

		title = (TextView) findViewById(R.id.tvCategoryName);
		title.setText("Loading...");
		title.setTextSize(22);
		title.setTextColor(Color.WHITE);

		layout = (LinearLayout) findViewById(R.id.insideScrollPickerLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilding on every resume lets the answered markers reflect results from a quiz the
		// user just returned from.
		new PopulateScreen().execute();
	}

	/**
	 * Runs on the background thread: database lookups happen here, while every view is created
	 * inside runnables posted to the UI thread. For example, an array of length 7 holds five ids
	 * at indices 2 to 6, giving a first row labelled 1 to 4 and a second row with button 5 plus
	 * three invisible cells.
	 */
	private void populateLayout(final String[] catInfo) {
		final int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
						.getDisplayMetrics());
		final int buttonWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 70, getResources()
						.getDisplayMetrics());
		// Question ids start at index 2; rows of four, padded with invisible buttons
		for (int j = 2; j < catInfo.length;) {
			final LinearLayout row = new LinearLayout(this);
			row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			row.setOrientation(LinearLayout.HORIZONTAL);
			// j is advanced at the end of this inner loop, not in the outer header, so each outer
			// pass consumes exactly four indices.
			for (int i = 0; i < 4; i++) {
				// Padding cells keep 0, which means no answered marker is drawn.
				int info = 0;
				if (j < catInfo.length) {
					info = dbo.getAnsweredInfoOfQuestion(catInfo[j]);
				}
				// Copied into finals because j keeps changing before the posted runnable runs, and
				// the anonymous class can only capture final locals.
				final int index = j;
				final int answerData = info;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						RelativeLayout sub = new RelativeLayout(
								QuestionPicker.this);
						sub.setPadding(0, padding, 0, padding);
						if (index < catInfo.length) {
							PickerItem item = new PickerItem();
							item.questionID = catInfo[index];
							item.mButton = new Button(QuestionPicker.this);
							// The array index serves as a view id so the marker image can align to
							// this button.
							item.mButton.setId(index);
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									buttonWidth, LayoutParams.WRAP_CONTENT);
							lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
							item.mButton.setLayoutParams(lp);
							// Labels are one less than the array index, so the id at index 2 shows
							// "1".
							item.mButton.setText(index - 1 + "");
							item.mButton.setTextColor(Color.WHITE);
							item.mButton.setOnClickListener(QuestionPicker.this);

							// Free version only unlocks the first three questions
							if (!isPro && index >= 5) {
								item.isAvailable = false;
								NinePatchDrawable buttonDrawable = (NinePatchDrawable) getResources()
										.getDrawable(R.drawable.lock_button2);
								item.mButton
										.setBackgroundDrawable(buttonDrawable);
								// Transparent text hides the number behind the lock graphic.
								item.mButton.setTextColor(Color.TRANSPARENT);
							} else {
								item.isAvailable = true;
								NinePatchDrawable buttonDrawable = (NinePatchDrawable) getResources()
										.getDrawable(R.drawable.blue_button_nine2);
								item.mButton
										.setBackgroundDrawable(buttonDrawable);
							}

							sub.addView(item.mButton);
							choices.add(item);
							row.addView(sub, new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT, 1.0f));

							// Answered state 2 draws a checkmark, 3 a star, any other nonzero
							// value an x, and 0 nothing.
							if (answerData != 0) {
								Bitmap bm = null;
								if (answerData == 2)
									bm = BitmapFactory.decodeResource(
											getResources(),
											R.drawable.checkmark);
								else if (answerData == 3)
									bm = BitmapFactory.decodeResource(
											getResources(), R.drawable.star);
								else
									bm = BitmapFactory.decodeResource(
											getResources(), R.drawable.x);

								ImageView iv = new ImageView(QuestionPicker.this);
								iv.setImageBitmap(bm);
								RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT);
								// These two rules pin the marker to the button's bottom-right
								// corner within the cell.
								lp2.addRule(RelativeLayout.ALIGN_BOTTOM,
										item.mButton.getId());
								lp2.addRule(RelativeLayout.ALIGN_RIGHT,
										item.mButton.getId());
								iv.setLayoutParams(lp2);
								sub.addView(iv);
							}
						} else {
							// An invisible button keeps the same width and weight, so a short last
							// row lines up with the full rows above.
							Button button = new Button(QuestionPicker.this);
							button.setText(" ");
							button.setVisibility(View.INVISIBLE);
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									buttonWidth, LayoutParams.WRAP_CONTENT);
							lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
							button.setLayoutParams(lp);
							sub.addView(button);
							row.addView(sub, new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT, 1.0f));
						}
					}
				});
				j++;
			}
			// Posted after the row's four cell runnables, so the row is attached once its cells
			// have been queued ahead of it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					layout.addView(row);
				}
			});
		}
	}

	/**
	 * Upgrading starts the billing screen and closes this one; declining only dismisses, leaving
	 * the locked buttons locked.
	 */
	public void promptToBuy() {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Pro Version Only");
		builder.setMessage("You only have access to 3 questions per category in the free version.\nWould you like to buy the pro version?");
		builder.setPositiveButton("Upgrade to Pro",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						startActivity(new Intent(QuestionPicker.this,
								BillingActivity.class));
						finish();
					}
				});
		builder.setNegativeButton("Continue to free content",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void showHelpDialog() {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Information");
		View v = getLayoutInflater().inflate(R.layout.help_dialog, null);
		builder.setView(v);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Play starts at the first question id, index 2, with order 1; shuffle sends order 3 and
		// no question id.
		if (v == play) {
			Bundle bundle = new Bundle();
			bundle.putString("questionid", categoryInfo[2]);
			bundle.putInt("whatorder", 1);
			bundle.putStringArray("categoryinfobundlekey", categoryInfo);
			Intent intent = new Intent(QuestionPicker.this, QuizScreen.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (v == shuffle) {
			Bundle bundle = new Bundle();
			bundle.putInt("whatorder", 3);
			bundle.putStringArray("categoryinfobundlekey", categoryInfo);
			Intent intent = new Intent(QuestionPicker.this, QuizScreen.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (v == help) {
			showHelpDialog();
		} else {
			// Matches the tapped view by identity against each stored button; a locked button
			// opens the purchase prompt instead of the quiz.
			for (PickerItem item : choices) {
				if (v == item.mButton) {
					if (item.isAvailable) {
						Bundle bundle = new Bundle();
						bundle.putString("questionid", item.questionID);
						bundle.putInt("whatorder", 1);
						bundle.putStringArray("categoryinfobundlekey",
								categoryInfo);
						Intent intent = new Intent(QuestionPicker.this,
								QuizScreen.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						promptToBuy();
					}
				}
			}
		}
	}

	private class PickerItem {
		public boolean isAvailable;
		public String questionID;
		public Button mButton;
	}

	public class PopulateScreen extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute already runs on the UI thread, so this clear happens before
			// doInBackground starts, keeping rows from piling up on each resume.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					layout.removeAllViews();
					choices.clear();
				}
			});

			// Rereads the flag, so a free user sees the upgrade prompt every time this screen
			// resumes.
			SharedPreferences mPrefs = getSharedPreferences("answered",
					MODE_PRIVATE);
			boolean answered = mPrefs.getBoolean("answered", false);
			if (!answered)
				promptToBuy();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The title replaces "Loading..." only after every row has been queued, so it is
			// posted behind the row runnables.
			populateLayout(categoryInfo);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					title.setText(categoryInfo[0]);
				}
			});
			return null;
		}
	}

}
