/*
 * Base activity that puts a custom title bar on the window and opens SettingPrefs from its
 * settings button. Subclasses call super.onCreate first and then set their own content view.
 */
package com.pelrovo.callint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;

public class CustomTitle extends Activity{
	protected ImageButton settings;

@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
// A window feature has to be requested before any content view is set, so this call comes first.
this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

setContentView(R.layout.activity_main);
this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

settings =(ImageButton)findViewById(R.id.setting); 
settings.setOnClickListener(new OnClickListener() {

	@Override
	public void onClick(View v) {
		   Intent setIntent = new Intent(v.getContext(),SettingPrefs.class);
		   startActivity(setIntent);
	}
});
}
}
