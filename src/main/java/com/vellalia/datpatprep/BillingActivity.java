/*
 * Shows a single buy button for the pro upgrade. When InAppBilling.purchase reports success for
 * "pro_upgrade", it stores true under key "answered" in the private preferences file "answered"
 * and closes; otherwise it shows a toast and stays open, so the user can try again.
 */
package com.vellalia.datpatprep;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.vellalia.stubs.InAppBilling;

public class BillingActivity extends Activity implements View.OnClickListener {

	Button buy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billing_layout);

		buy = (Button) findViewById(R.id.bBuy);
		buy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The purchase result alone decides the branch; a failed purchase writes nothing.
		if (InAppBilling.purchase("pro_upgrade")) {
			// every screen reads the pro flag from here
			SharedPreferences.Editor editor = getSharedPreferences("answered", MODE_PRIVATE).edit();
			editor.putBoolean("answered", true);
			// commit writes at once, so a screen created right after this one (such as a fresh
			// Settings) already reads the flag.
			editor.commit();
			finish();
		} else
			Toast.makeText(this, "The purchase did not go through. The app stays free.", Toast.LENGTH_LONG).show();
	}
}
