/*
 * Shows one multiple-choice question at a time and records how each one was answered. onCreate
 * reads the sound and vibration settings and the intent extras through determineState, then starts
 * a PopulateScreen task. That task fetches the next question row from DatabaseOperations on a
 * background thread and posts the building of the question and answer views back to the UI thread.
 * Tapping an answer colours and marks its row, writes a score for the question and may show the
 * explanation button. Next clears the views and starts a new task. The fields questionInfo, items,
 * hasAnswered, stopAll and indexCounter carry state between these steps.
 */
package com.vellalia.datpatprep;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellalia.touchimageview.TouchImageView;

import java.io.File;
import java.util.LinkedList;
import java.util.Random;

public class QuizScreen extends Activity implements View.OnClickListener
{
	/**
	 * Answer rows for the question now on screen, in display order; the same list is walked by
	 * onClick to find the tapped row and by deactivateClickListeners.
	 */
	LinkedList<Item> items;
	/**
	 * hasAnswered turns true after the first tap on any answer of the current question and is
	 * reset by Next; stopAll is set when no further question can be loaded, so the view-building
	 * step is skipped.
	 */
	private boolean doSound, doVibrate, hasAnswered = false, stopAll = false;
	DatabaseOperations dbo;	
	LinearLayout questionView,layout;
	Button next, back,explain;
	String[] questionInfo,categoryInfo;
	/**
	 * state selects how questions are chosen (1, 2 or 3, see determineState); indexCounter is the
	 * position in categoryInfo of the next question to load in state 1.
	 */
	int state, indexCounter = 0; 
	
	private Vibrator vibrator;
	private SoundPool soundPool;
	private int soundRight, soundWrong;
	
	/**
	 * One answer row: its layout, which is also the click target, and whether it holds the correct
	 * choice.
	 */
	private class Item {
		public boolean isAnswer = false;
		public RelativeLayout mLayout;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_screen_layout);
        
        //load preferences from shared preferences
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        // Vibration is on unless turned off, while sound is off unless turned on.
        doVibrate = settings.getBoolean("vibrate",true);
        doSound = settings.getBoolean("sound",false);
        
        // Lets the volume keys adjust the music stream, which is the stream the SoundPool below
        // plays on.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundRight = soundPool.load(this, R.raw.correct_bell, 1);
        soundWrong = soundPool.load(this, R.raw.buzzer, 0);
        
        back = (Button)findViewById(R.id.bBack);
        next = (Button)findViewById(R.id.bNext);
        explain =(Button)findViewById(R.id.bExplain);
        
        //set background drawables and listeners for the buttons
        NinePatchDrawable nDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.stretchable_blue);
        back.setBackgroundDrawable(nDrawable);
        back.setOnClickListener(this);
        
        nDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.stretchable_green);
        next.setBackgroundDrawable(nDrawable);
        next.setOnClickListener(this);
        
        nDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.stretchable_purple);
        explain.setBackgroundDrawable(nDrawable);
        explain.setOnClickListener(this);
        explain.setVisibility(View.INVISIBLE);
        
        layout = (LinearLayout)findViewById(R.id.layInScrollView);
        questionView = (LinearLayout)findViewById(R.id.layoutAboveScrollView);
        
        // determineState must run before the task starts, because setNextQuestion reads state,
        // categoryInfo and indexCounter.
        dbo = new DatabaseOperations(this);
        
        //create questions
        determineState();
        
        // The list must exist before the task runs, since addItem appends to it.
        items = new LinkedList<Item>();
        //start populate screen with question in another thread
        PopulateScreen popscreen = new PopulateScreen();
        popscreen.execute();  
    }
	
	@Override
    protected void onDestroy()
	{
        // Frees the loaded sounds; the pool is not used after this.
        soundPool.release();
        super.onDestroy();
    }
    
	/**
	 * sets up upper layout with the question
	 */
    private void populateScreenWithQuestion()
    {
    	// Runs on the PopulateScreen background thread, so the database lookup stays off the UI
    	// thread while all view changes are posted to it.
    	setNextQuestion();
    	if(!stopAll)
    	{
    		runOnUiThread(new Runnable() { 
    			public void run() { 
    				// questionInfo holds the id at 0, the image name at 2, the question text at 3,
    				// the explanation at 4, the correct choice at 5 and the wrong choices from 6
    				// on, and an empty string ends the choices.
    				setupUpperLayout(questionInfo[3], questionInfo[2]);
    				
    				//create question components
    				//count number of answers, then randomly place correct answer
    				int i = 5;
    				int count = 0;
    				// Counts the choices from index 5 up to the first empty entry. For example, if
    				// entries 5 to 8 are filled and 9 is empty, count is 4.
    				while(questionInfo[i].length() > 0)
    				{
    					count++;
    					i++;
    				}
    				
    				//random number of insertion of correct answer
    				Random rand = new Random();
    				int correctPos = rand.nextInt(count);
    				
    				i=6;
    				char letter = 'A';
    				// The correct choice (index 5) goes in slot correctPos, and the wrong choices
    				// fill the other slots in order. With count 4 and correctPos 2: A is [6], B is
    				// [7], C is [5] (correct) and D is [8]. Row colours alternate by slot.
    				for(int k=0; k<count; k++)
    				{
    					if(k == correctPos)
    						addItem(k%2==0 ? Consts.COLOR_LT_GRAY : Consts.COLOR_TRANS_GRAY, letter, questionInfo[5], true);
    					else
    					{
    						addItem(k%2==0 ? Consts.COLOR_LT_GRAY : Consts.COLOR_TRANS_GRAY, letter, questionInfo[i], false);
    						i++;
    					}
    					letter++;
    				}
    			} 
    		});
    	}
    }
    
    /**
     * method will return the index of a question in the category info block given
     * a id to look for, or -1 if it is not found
     */
    private int getIndexOfID(String ID)
    {
    	int i;
    	// The search starts at 2 because the first two entries of categoryInfo are not question
    	// ids, and it returns the array index of the match.
    	for(i = 2; i<categoryInfo.length; i++)
    	{
    		if(categoryInfo[i].contentEquals(ID))
    			return i;
    	}
    	return -1;
    }
    
    /**
     * method will set variables based off info passed to the question screen
     * (state 1: category in order, 2: random from all, 3: random from category)
     */
    private void determineState()
    {
    	Bundle extras = getIntent().getExtras();
    	if(extras == null)
    	{
    		// With no extras, and below when the extra is absent, the mode defaults to 2 (random
    		// from all).
    		state = 2;
    	}
    	else
    	{
    		state = extras.getInt("whatorder", 2);
    		// categoryInfo is only read for the category modes, and a start index is only looked
    		// up for the in-order mode.
    		if(state == 1 || state == 3)
    			categoryInfo = extras.getStringArray("categoryinfobundlekey");
    		if(state == 1)
    			indexCounter = getIndexOfID(extras.getString("questionid"));
    	}
    }
    
    /**
     *  Creates a dialog box asking if the user would like to continue
     *  on to the full database with the pro version
     */
    public void promptToBuy()
	{                
     	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle("Pro Version Only");
         builder.setMessage("You only have access to 3 questions per category in the free version.\nWould you like to buy the pro version?");
         builder.setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int id) 
             {
            	 // Starting billing also closes the quiz, so returning from billing does not land
            	 // back on this screen.
            	 startActivity(new Intent(QuizScreen.this, BillingActivity.class));
            	 finish();
             }
         });
         builder.setNegativeButton("Continue to free content", new DialogInterface.OnClickListener() 
         {
             @Override
             public void onClick(DialogInterface dialog, int id) 
             {
            	 dialog.dismiss();
            	 finish();
             }
         });
         
         AlertDialog dialog = builder.create();
         
         dialog.show();        
     } 
    
    /**
     * method will set next question based on my intent bundle value from onCreate
     */
    private void setNextQuestion()
    {
    	SharedPreferences sp = getSharedPreferences("answered",MODE_PRIVATE);
    	// The pro flag is read from the "answered" preferences file under the key "answered", not
    	// from the "settings" file.
    	final boolean isPro = sp.getBoolean("answered", false);
    	
    	// This check comes first in every mode. Non-pro users get the upgrade prompt in mode 2 and
    	// leave the screen in other modes, while pro users only see the toast.
    	if(dbo.isQuestionsAllAnswered())
    	{
    		stopAll = true;
    		runOnUiThread(new Runnable() { 
    			public void run() 
    			{ 
    				Toast.makeText(QuizScreen.this, "All questions have been answered. \nUnable to load random question.", Toast.LENGTH_LONG).show();
    				//if it's the initial question screen, run the upgrade dialog
    				if(isPro!=true && state == 2)
    					promptToBuy();
    				//otherwise non-pro users just leave the screen
    				else if(isPro!=true) 
					{
						finish();
					}
    			}
    		});
    		
    	}
    	else if(state == 2)
    	{
    		questionInfo = dbo.getRandomQuestion();
    	}
    	else if(state == 3)
    	{
    		// When every question in the category has been answered, the screen closes instead of
    		// loading a repeat.
    		if(dbo.allAnsweredFromCategory(categoryInfo))
    		{
    			runOnUiThread(new Runnable() { 
        			public void run(){ 
        				Toast.makeText(QuizScreen.this, "All questions from this category have been answered. Unable" +
        						" to choose " +
        						"random question from category.", Toast.LENGTH_LONG).show();
        			}
        		});
    			stopAll = true;
    			finish();
    		}
    		else
    			questionInfo = dbo.getRandomQuestionFromCategory(categoryInfo);
    		
    	}
    	else if(state == 1)
    	{
    		//check if pro user
    		if(isPro)
    		{
	    		// Pro users go through the category until the array runs out.
	    		if(indexCounter<categoryInfo.length)
	    			questionInfo = dbo.getQuestion(categoryInfo[indexCounter]);
	    		else
	    			stopAll = true;
    		}
    		else
    		{
    			//check if past free question cap
    			if(indexCounter<categoryInfo.length && indexCounter < 5)
    				questionInfo = dbo.getQuestion(categoryInfo[indexCounter]);
    			else
    			{
    				stopAll = true;
    				finish();
    			}
    		}
    		// The counter advances even when loading stops, so each call moves one step along the
    		// category.
    		indexCounter++;
    	}
    }
    
    /**
     * Method will setup the upper layout with question contents
     * 
     * @param question
     * @param image
     */
    private void setupUpperLayout(String question, String image)
    {
    	TextView tv = new TextView(this);
    	tv.setText(Html.fromHtml(question));
    	tv.setTextSize(18.0f);
    	tv.setTextColor(Consts.COLOR_BLUE);
    	tv.setShadowLayer(1.0f, 0.0f, 1.0f, Color.BLACK);
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	
    	// An 8 dp margin is converted to pixels for the current screen density and used for both
    	// the text and the image.
    	int margin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, this.getResources().getDisplayMetrics()));
		lp.setMargins(margin, margin, margin, 0);
		lp.gravity = Gravity.CENTER;
		tv.setLayoutParams(lp);
		//set padding for a line
		tv.setPadding(0, 0, 0, margin);
		
		//create scrollview for question text
		ScrollView sv = new ScrollView(this);
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		sv.setLayoutParams(lp1);
		// The text is wrapped in a ScrollView so that long questions scroll instead of pushing the
		// answers off screen.
		LinearLayout sL = new LinearLayout(this);
		sL.setLayoutParams(lp);
		sL.addView(tv);
		sv.addView(sL);
		
		//add text to screen, with scrollview for if question text gets too big
    	questionView.addView(sv);	
    	
    	if(image.length() > 0)
		{
	    	TouchImageView iv = new TouchImageView(this);
	    	// Image names refer to files in the app's private files directory. A file that is
	    	// missing or cannot be decoded is only logged, and an empty zoomable view is still
	    	// added.
	    	File filePath = getFileStreamPath(image);  
	    	Drawable dr = Drawable.createFromPath(filePath.toString());
	    	
	    	if(dr != null)
	    	{
	    		Bitmap bm = ((BitmapDrawable)dr).getBitmap();
	    		iv.setImageBitmap(bm);
	    	}
	    	else
	    	{
	    		Log.e("DAT PAT", "null image error");
	    	}
	    	
	    	LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    	imgLp.setMargins(margin, 0, margin, margin);
	    	imgLp.gravity = Gravity.CENTER;
	    	iv.setLayoutParams(imgLp);
	    	questionView.addView(iv);
		}
    }
    
    /**
     * method will add a potential answer view to the scroll view
     * @param color
     * @param letterIndex
     * @param choice 
     * @param isAnswer
     */
	private void addItem(int color, char letterIndex, String choice, boolean isAnswer) 
    {
		Item item = new Item();
		item.isAnswer = isAnswer;
        // The row itself is the click target. onClick tells rows apart by comparing the View
        // reference against each Item's layout.
        item.mLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        item.mLayout.setLayoutParams(lp);
        item.mLayout.setBackgroundColor(color);
        item.mLayout.setOnClickListener(this);
        
        RelativeLayout.LayoutParams lp_fill = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp_fill.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        
        boolean isItCenter = false;
        int margin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, this.getResources().getDisplayMetrics()));
        TextView text = new TextView(this);
        // The fixed id lets the image below be positioned relative to the letter label with
        // RIGHT_OF or BELOW.
        text.setId(57);
	    
	    if(Parser.isImageTag(choice))
	    {
	    	text.setText(letterIndex + ". ");
	        ImageView iv = new ImageView(this);
	        RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			iv.setLayoutParams(imgLp);
			
			File filePath = getFileStreamPath(Parser.parseOutIMGTag(choice));  
			Drawable dr = Drawable.createFromPath(filePath.toString());
			if(dr != null)
			{
				Bitmap bm = ((BitmapDrawable)dr).getBitmap();
				
				// Get screen metrics in pixels
			    DisplayMetrics metrics = new DisplayMetrics();
			    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			    // Use width to determine if on same line
			    if(bm.getWidth() < metrics.widthPixels * 0.75f)
			    	imgLp.addRule(RelativeLayout.RIGHT_OF,text.getId());
			    else
			    	imgLp.addRule(RelativeLayout.BELOW, text.getId());
				
				iv.setImageBitmap(bm);
			}
			else
			{
				Log.e("DAT PAT", "null image error");
			}
			
	        item.mLayout.addView(iv);
	    }
	    else
	    {
	    	// Text choices are centred vertically in the row, while image rows leave the label at
	    	// the top.
	    	isItCenter = true;
	    	// The HTML is turned into plain text before the letter prefix is joined to it, so
	    	// markup is dropped instead of rendered.
	    	text.setText(letterIndex + ". " + Html.fromHtml(choice).toString());
	    }
	    
	    //set textview for answer content both img or txt
	    text.setTextSize(18.0f);
	    text.setShadowLayer(1.0f, 0.0f, 1.0f, Color.WHITE);
	    RelativeLayout.LayoutParams lp_left = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    lp_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    lp_left.setMargins(margin, margin, 0, margin);
	    if(isItCenter)
	    	lp_left.addRule(RelativeLayout.CENTER_VERTICAL);
	    text.setLayoutParams(lp_left);
	    //hook text & image layouts together
	    item.mLayout.addView(text);
	    
	    layout.addView(item.mLayout);
	    // The Item is kept so that later taps and Next can find and disable this row.
	    items.add(item);
    }
	
	/**
	 * get the check mark image to show result
	 * 
	 * @param check
	 * @return
	 */
	private ImageView getFormattedMark(boolean check)
	{
		// Returns a check mark for a correct choice or an X for a wrong one, placed at the right
		// edge, centred vertically, with a 10 dp right margin.
		ImageView mark = new ImageView(this);
	    if(check)
	    	mark.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.checkmark));
	    else
	    	mark.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.x));
	    RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    imgLp.addRule(RelativeLayout.CENTER_VERTICAL);
	    imgLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    int margin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics()));
	    imgLp.rightMargin=margin;
	    mark.setLayoutParams(imgLp);
	    
	    return mark;
	}
	
	private void showExplanationDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String str = "";

		// The explanation is split into text and image-name segments. Each segment becomes a text
		// view or a zoomable image, stacked vertically inside a ScrollView.
		String[] stringArray = Parser.parseOutImages(questionInfo[4]);
		ScrollView sv = new ScrollView(this);
		
		builder.setInverseBackgroundForced(true); 
		LinearLayout mainLayout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mainLayout.setLayoutParams(params);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams paramsTwo = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		sv.setLayoutParams(paramsTwo); 
		sv.addView(mainLayout);
		
		for(int i=0; i < stringArray.length; i++)
		{
			if(Parser.isImage(stringArray[i]))
			{
				TouchImageView iv = new TouchImageView(this);
				// paramsTwo is replaced here, so text segments that come after an image are added
				// with these MATCH_PARENT params.
				paramsTwo = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
				File filePath = getFileStreamPath(stringArray[i]);  
		    	Drawable dr = Drawable.createFromPath(filePath.toString());
		    	if(dr != null)
				{
					Bitmap bm = ((BitmapDrawable)dr).getBitmap();
					iv.setImageBitmap(bm);
				}
				
				paramsTwo.gravity = Gravity.CENTER;
				iv.setLayoutParams(paramsTwo);
				mainLayout.addView(iv);
			}
			else
			{
				TextView tv = new TextView(this);
				tv.setText(Html.fromHtml(stringArray[i]).toString());
				tv.setTextSize(18.0f);
				mainLayout.addView(tv, paramsTwo);
			}
		}

		builder.setView(sv);
		
		// The message is an empty string; the content comes only from the custom view.
		builder.setMessage(str); 
	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) 
	           {
	                  dialog.dismiss();
	           }
	    });
	        
	    AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private void deactivateClickListeners()
    {
    	// Removes the listeners from all current rows, so no further answers can be tapped for
    	// this question.
    	for(Item item : items)
    		item.mLayout.setOnClickListener(null);
    	
    }

    @Override
    public void onClick(View v) 
    {
    	if(v == back)
    	{
    		finish();
    	}
    	else if(v == next)
    	{
    		// Next is disabled until the new task's onPostExecute turns it back on, so repeated
    		// taps cannot start overlapping loads.
    		next.setOnClickListener(null);
    		hasAnswered = false;
    		deactivateClickListeners();
    		// Old rows and question views are removed before the task adds new ones; otherwise
    		// both questions would show at once.
    		layout.removeAllViews();
    		questionView.removeAllViews();
    		items.clear();
    		PopulateScreen popscreen = new PopulateScreen();
            popscreen.execute();  
            // The explanation stays hidden until the new question has been answered.
            explain.setVisibility(View.INVISIBLE);
    	}
    	else if(v == explain)
    	{
    		showExplanationDialog();
    	}
    	else	//must be answer item being clicked at this point
    	{
	        for (Item item : items) 
	        {
	            if (v == item.mLayout) 
	            {
	            	// A correct tap locks every row. A wrong tap locks only the tapped row, so the
	            	// user can keep trying the others.
	            	if(item.isAnswer)
	            	{
	            		//play the correct sound if enabled
	            		if(soundRight != 0 && doSound)
	            		{
	                		soundPool.play(soundRight, 1, 1, 0, 0, 1);
	                	}
	            		item.mLayout.setBackgroundColor(Color.GREEN);
	            		deactivateClickListeners();
	            	}
	            	else
	            	{
	            		//play the wrong sound if enabled
	            		if(soundWrong != 0 && doSound)
	            		{
	                		soundPool.play(soundWrong, 1, 1, 0, 0, 1);
	                	}
	            		
	            		item.mLayout.setBackgroundColor(Color.RED);
	            	}
	            	
	            	//vibrate it
	            	if(vibrator != null && doVibrate) 
	            	{
	            		vibrator.vibrate(100);
	            	}
	            	
            		item.mLayout.setOnClickListener(null);
            		item.mLayout.addView(getFormattedMark(item.isAnswer));
            		
            		//set database row for correct or not (3: first try, 2: second try, 1: wrong)
            		if(item.isAnswer && !hasAnswered)
            		{
            			dbo.writeQuestionAnsweredInfo(questionInfo[0], 3);
            		}
            		else if(item.isAnswer && hasAnswered)
            		{
            			dbo.writeQuestionAnsweredInfo(questionInfo[0], 2);
            		}
            		else
            		{
            			dbo.writeQuestionAnsweredInfo(questionInfo[0], 1);
            		}
            		
            		hasAnswered=true;
            		
            		//show explanation button here
            		explain.setVisibility(View.VISIBLE);
            		
            		//check achievement here in new thread!
        			Thread trueUpdate = new Thread()
        			{
        				@Override
        				public void run() 
        				{
        					dbo.checkAchievements();
        				}
        		    };
        		    trueUpdate.start();
	            }
	            
	        }
    	}
    }
    
    /**
     * PopulateScreen Asynchronous task object
     */
    
    public class PopulateScreen extends AsyncTask<Void, Void, Void> {

    	@Override
    	protected Void doInBackground(Void... params) {
    		// Only the question lookup runs here; populateScreenWithQuestion posts the view work
    		// to the UI thread.
    		populateScreenWithQuestion();
    		return null;
    	}

    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();

    	}

    	@Override
    	protected void onPostExecute(Void result) {
    		// Turns Next back on once loading is done, undoing the removal made in onClick.
    		next.setOnClickListener(QuizScreen.this);
    		super.onPostExecute(result);
    	}
    }
}
