/*
 * Lets the user change app settings and maintain the question database. onCreate reads a pro flag
 * and two toggle states from SharedPreferences, then registers this activity as the listener for
 * every button and toggle. onClick tells views apart by comparing them with the fields: update
 * runs the DoUpdate task only when dbo.isOnline reports a connection, erase goes through a
 * confirmation dialog, the pro button opens BillingActivity, and the logo opens a web page. Each
 * toggle change is written straight back to the "settings" preferences file.
 */
package com.vellalia.datpatprep;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

public class Settings extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	DatabaseOperations dbo;

	Button update;//update database from server
	Button eraseUserData;//erase answered questions data
	Button togglePro;//open pro purchase
	ImageView ivLink; // go to website


	/**
	 * Set once in onCreate from loadIsPro; when true, the buy button is hidden.
	 */
	boolean isPro=false;

	//Settings
	ToggleButton togVib;
	ToggleButton togSound;
	SharedPreferences settings;//preferences

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);

		dbo=new DatabaseOperations(this);

		ivLink=(ImageView)findViewById(R.id.ivLogoSettings);
		ivLink.setOnClickListener(this);

		this.isPro=loadIsPro();
		Log.d("DAT PAT","User is "+(isPro?"PRO":"NOT PRO"));

		togglePro=(Button)findViewById(R.id.bBuyPro);
		togglePro.setOnClickListener(this);
		togglePro.setVisibility(isPro?View.GONE:View.VISIBLE);

		update=(Button)findViewById(R.id.bUpdate);
		update.setOnClickListener(this);

		NinePatchDrawable updateBackground = (NinePatchDrawable)getResources().getDrawable(R.drawable.stretchable_blue);
		update.setBackgroundDrawable(updateBackground);

		eraseUserData=(Button)findViewById(R.id.bWipeData);
		eraseUserData.setOnClickListener(this);

		NinePatchDrawable eraseBackground = (NinePatchDrawable)getResources().getDrawable(R.drawable.stretchable_green);
		eraseUserData.setBackgroundDrawable(eraseBackground);


		//Check settings
		settings=getSharedPreferences("settings", MODE_PRIVATE);

		//VIBRATE
		togVib=(ToggleButton)findViewById(R.id.togVibrate);
		// The listener is attached before setChecked, so if the stored value differs from the
		// toggle's initial state, onCheckedChanged fires and writes the same value back. That
		// works only because settings is assigned above.
		togVib.setOnCheckedChangeListener(this);
		// With nothing stored yet, vibrate defaults to on and sound to off.
		boolean isVibrate=settings.getBoolean("vibrate", true);//get vibrate setting
		togVib.setChecked(isVibrate);

		//SOUND
		togSound=(ToggleButton)findViewById(R.id.togSound);
		togSound.setOnCheckedChangeListener(this);
		boolean isSound=settings.getBoolean("sound", false);//get sound setting
		togSound.setChecked(isSound);

	}

	//Show warning that there is no internet connection
	public void showNoInternetWarning(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("No Internet Connection")
		.setMessage("You must be connected to the internet to update the questions database. The database could not be updated.")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				dialog.dismiss();
			}
		});


		AlertDialog dialog=builder.create();
		dialog.show();

	}

	//Show warning when clear user data is hit
	public void showClearUserDataWarning(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Clear Data")
		.setMessage("Clearing user data erases all of your answered questions data.\nAre you sure you want to continue?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				// The erase runs synchronously on the UI thread inside the dialog callback, so the
				// toast appears only after it returns.
				dbo.eraseUserData();

				Toast.makeText(Settings.this, "Data has been successfully deleted.", Toast.LENGTH_SHORT).show();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				dialog.dismiss();
			}
		});


		AlertDialog dialog=builder.create();
		dialog.show();


	}

	private boolean loadIsPro(){

		// Reads the boolean under key "answered" in the file "answered"; a missing value counts as
		// not pro.
		SharedPreferences settings = getSharedPreferences("answered", 0);
		boolean isPro=settings.getBoolean("answered", false);
		return isPro;
	}

	@Override
	public void onClick(View v) {

		// The identity comparisons rely on the fields assigned in onCreate being the same view
		// objects that receive clicks.
		if(v==update){
			if(dbo.isOnline()){

				new DoUpdate().execute();
			}
			else
				//updating the database needs an internet connection
				showNoInternetWarning();

		}else if(v==eraseUserData){

			showClearUserDataWarning();

		}else if(v==togglePro){
			Intent intent=new Intent(this,BillingActivity.class);
			startActivity(intent);
			// Finishing closes this screen, so going back from billing does not return here.
			finish();

		}else if(v==ivLink){
			Intent i=new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://www.prep-site.example"));
			startActivity(i);
		}
	}

	//ASYNC TASK FOR UPDATING ENTIRE DATABASE
	public class DoUpdate extends AsyncTask<Void,Void,Void>{

		ProgressDialog dialog;

		@Override
		protected void onPostExecute(Void result) {

			//a screen destroyed meanwhile (e.g. rotated) has lost the dialog's window already
			if(!isDestroyed())
				dialog.dismiss();

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {

			// onPreExecute runs on the UI thread before doInBackground, so the dialog always
			// exists by the time onPostExecute dismisses it. Making it non-cancelable keeps the
			// back key from hiding it while the update runs.
			dialog= new ProgressDialog(Settings.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("Updating...\nThis may take up to a few minutes.");
			dialog.setCancelable(false);
			dialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Runs on a worker thread, so this method must not touch any views.
			dbo.updateEntireDatabase();

			return null;
		}

	}


	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {

		// Any view that is not the sound toggle takes the vibrate branch, which is correct only
		// while these two toggles are the only ones with this listener. commit writes
		// synchronously before returning.
		if(view==togSound){//SOUND
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("sound", isChecked);
			editor.commit();

		}else{//VIBRATE
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("vibrate", isChecked);
			editor.commit();
		}

	}





}
