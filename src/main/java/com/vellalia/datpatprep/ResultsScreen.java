/*
 * Shows the quiz statistics screen. onCreate styles the title bar and opens a DatabaseOperations,
 * then configureLayout tiles a patterned background and fills two blocks of counts: one from
 * dbo.getStatsResults(true) for the current results and one from getStatsResults(false) for
 * lifetime. Each block shows indices 0, 1 and 2 of its array beside the correct, correct-first and
 * wrong labels, plus a percentage of indices 0 and 1 over all three. The lifetime figures also
 * size a two-part bar graph through layout weights. dbo must exist before configureLayout runs,
 * because that method reads both stat arrays through it.
 */
package com.vellalia.datpatprep;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ResultsScreen extends Activity {

	DatabaseOperations dbo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.results_layout);
		
		LinearLayout layout= (LinearLayout)findViewById(R.id.titleLayoutResults);
		layout.setBackgroundColor(Consts.COLOR_GRAY);
		
		TextView title=(TextView)findViewById(R.id.tvTitleResults);
		title.setText("Results");
		title.setTextSize(22);
		title.setTextColor(Color.WHITE);
		
		
		// Created before configureLayout, which queries it for both stat arrays.
		dbo=new DatabaseOperations(this);
		
		configureLayout();
	}
	
	private void configureLayout(){
		
		RelativeLayout master=(RelativeLayout)findViewById(R.id.mainLayoutResults);

		// The bitmap is repeated in both directions so the pattern fills any screen size instead
		// of being stretched to fit.
		Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.diagpattern);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bmp);
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		master.setBackgroundDrawable(bitmapDrawable);// set tiled bitmap drawable as background

		
		//Current
		int[] currStats=dbo.getStatsResults(true);//get current results

		TextView titleCurr=(TextView)findViewById(R.id.titleCurrent);
		titleCurr.setTextColor(Color.WHITE);
		titleCurr.setTextSize(18);
		titleCurr.setBackgroundColor(Consts.COLOR_BLUE);

				//CurrCorrect
				TextView currCorrect=(TextView)findViewById(R.id.currCorrect);
				currCorrect.setTextColor(Consts.COLOR_GRAY);
				currCorrect.setTextSize(18);

				TextView currCorrectNum=(TextView)findViewById(R.id.currCorrectNum);
				currCorrectNum.setTextColor(Consts.COLOR_GRAY);
				currCorrectNum.setTextSize(18);
				currCorrectNum.setText(currStats[0]+"");

				//CurrCorrectFirst
				TextView currCorrectFirst=(TextView)findViewById(R.id.currCorrectFirst);
				currCorrectFirst.setTextColor(Consts.COLOR_GRAY);
				currCorrectFirst.setTextSize(18);

				TextView currCorrectFirstNum=(TextView)findViewById(R.id.currCorrectFirstNum);
				currCorrectFirstNum.setTextColor(Consts.COLOR_GRAY);
				currCorrectFirstNum.setTextSize(18);
				currCorrectFirstNum.setText(currStats[1]+"");

				//CurrWrong
				TextView currWrong=(TextView)findViewById(R.id.currWrong);
				currWrong.setTextColor(Consts.COLOR_GRAY);
				currWrong.setTextSize(18);

				TextView currWrongNum=(TextView)findViewById(R.id.currWrongNum);
				currWrongNum.setTextColor(Consts.COLOR_GRAY);
				currWrongNum.setTextSize(18);
				currWrongNum.setText(currStats[2]+"");

				//CurrPerformance
				TextView currPercent=(TextView)findViewById(R.id.currPerformance);
				currPercent.setTextColor(Consts.COLOR_GRAY);
				currPercent.setTextSize(18);

				TextView currPercentNum=(TextView)findViewById(R.id.currPerformanceNum);
				currPercentNum.setTextColor(Consts.COLOR_GRAY);
				currPercentNum.setTextSize(18);
				
				// Holding the sums as floats makes the division below floating point. For example,
				// counts 6, 3 and 1 give sum 10 and correctSum 9, so the percentage is 90.
				float sum=currStats[1]+currStats[2]+currStats[0];
				
				float correctSum=currStats[1]+currStats[0];
				
				// The cast truncates, so 2 of 3 gives 66 rather than 67. With all counts zero,
				// 0f/0f is NaN and casting NaN to int yields 0, so an empty record shows 0%.
				int percent=(int)((correctSum/sum)*100);
				
				currPercentNum.setText(percent+"%");
		
		
		
		//Lifetime
		int[] lifeStats=dbo.getStatsResults(false);//get lifetime results

		TextView titleLife=(TextView)findViewById(R.id.titleLifetime);
		titleLife.setTextColor(Color.WHITE);
		titleLife.setTextSize(18);
		titleLife.setBackgroundColor(Consts.COLOR_GREEN);


				//LifeCorrect
				TextView lifeCorrect=(TextView)findViewById(R.id.lifeCorrect);
				lifeCorrect.setTextColor(Consts.COLOR_GRAY);
				lifeCorrect.setTextSize(18);

				TextView lifeCorrectNum=(TextView)findViewById(R.id.lifeCorrectNum);
				lifeCorrectNum.setTextColor(Consts.COLOR_GRAY);
				lifeCorrectNum.setTextSize(18);
				lifeCorrectNum.setText(lifeStats[0]+"");

				//LifeCorrectFirst
				TextView lifeCorrectFirst=(TextView)findViewById(R.id.lifeCorrectFirst);
				lifeCorrectFirst.setTextColor(Consts.COLOR_GRAY);
				lifeCorrectFirst.setTextSize(18);

				TextView lifeCorrectFirstNum=(TextView)findViewById(R.id.lifeCorrectFirstNum);
				lifeCorrectFirstNum.setTextColor(Consts.COLOR_GRAY);
				lifeCorrectFirstNum.setTextSize(18);
				lifeCorrectFirstNum.setText(lifeStats[1]+"");

				//LifeWrong
				TextView lifeWrong=(TextView)findViewById(R.id.lifeWrong);
				lifeWrong.setTextColor(Consts.COLOR_GRAY);
				lifeWrong.setTextSize(18);

				TextView lifeWrongNum=(TextView)findViewById(R.id.lifeWrongNum);
				lifeWrongNum.setTextColor(Consts.COLOR_GRAY);
				lifeWrongNum.setTextSize(18);
				lifeWrongNum.setText(lifeStats[2]+"");

				//LifePerformance
				TextView lifePercent=(TextView)findViewById(R.id.lifePerformance);
				lifePercent.setTextColor(Consts.COLOR_GRAY);
				lifePercent.setTextSize(18);

				TextView lifePercentNum=(TextView)findViewById(R.id.lifePerformanceNum);
				lifePercentNum.setTextColor(Consts.COLOR_GRAY);
				lifePercentNum.setTextSize(18);
				
				// sum, correctSum and percent are reused here, so from this point on they hold
				// lifetime values; the graph below reads them and must stay after this block.
				sum=lifeStats[1]+lifeStats[2]+lifeStats[0];
				
				correctSum=lifeStats[1]+lifeStats[0];
				
				percent=(int)((correctSum/sum)*100);
				
				lifePercentNum.setText(percent+"%");
				
				//Create profile Graph
				
					float incorrectSum=sum-correctSum;
					
					TextView graphLabelCorrect=(TextView)findViewById(R.id.graphLabelCorrect);
					graphLabelCorrect.setTextSize(18);
					graphLabelCorrect.setText("Correct "+percent+"%");
					graphLabelCorrect.setTextColor(Consts.COLOR_GRAY);
					TextView graphLabelIncorrect=(TextView)findViewById(R.id.graphLabelIncorrect);
					graphLabelIncorrect.setTextSize(18);
					// Both labels add up to 100 for non-empty data, for example 66 and 34. When
					// sum is 0, percent is already 0, so without this check the label would claim
					// 100% incorrect.
					graphLabelIncorrect.setText((sum==0?0:100-percent)+"%"+" Incorrect");
					graphLabelIncorrect.setTextColor(Consts.COLOR_GRAY);
					
				
					//set correct percentage
					Button graphCorrect=(Button)findViewById(R.id.bIncorrectPercent);
					graphCorrect.setBackgroundColor(Consts.COLOR_GRAY);
					// LinearLayout shares space in proportion to the weights, so raw counts work
					// directly as weights. For example, 9 correct and 1 incorrect split the bar
					// 90/10.
					LinearLayout.LayoutParams graphCorrectParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,correctSum);
					graphCorrect.setLayoutParams(graphCorrectParams);
					//set incorrect percentage
					Button graphIncorrect=(Button)findViewById(R.id.bCorrectPercent);
					graphIncorrect.setBackgroundColor(Consts.COLOR_GREEN);
					LinearLayout.LayoutParams graphIncorrectParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,incorrectSum);
					graphIncorrect.setLayoutParams(graphIncorrectParams);
	}
}
