/*
 * Preference row built in code from a text label and a ToggleButton laid out horizontally. The
 * button shows the boolean "enfakeincall", which is true when unset, and every click stores the
 * button's new state. MyScheduledActivity reads that key to decide whether to announce the fake
 * call and play the ringtone.
 */
package com.pelrovo.callint;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class TogglePreference extends Preference {
		
		
		SharedPreferences prefs;
		SharedPreferences.Editor edit;
		
		public TogglePreference(Context context) {
			super(context);
		}
		
		public TogglePreference(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
 
		public TogglePreference(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
 
		@Override
		public View getView(View convertView, ViewGroup parent) {
			
			// The row is built and wired only when there is no view to reuse; a passed-in
			// convertView is returned unchanged, without re-reading the preference.
			if (convertView==null) {
				prefs=PreferenceManager.getDefaultSharedPreferences(getContext());
				edit=prefs.edit();
				convertView=new LinearLayout(getContext());
				((LinearLayout)convertView).setOrientation(LinearLayout.HORIZONTAL);
				
				
				
				final TextView txtInfo=new TextView(getContext());
				
				txtInfo.setTextSize(18);
				txtInfo.setText("Announce message when in fake call");
				
				
				((LinearLayout)convertView).addView(txtInfo,new LinearLayout.LayoutParams(
	                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
				
				final ToggleButton btn=new ToggleButton(getContext());
				btn.setChecked(true);
				boolean flag=prefs.getBoolean("enfakeincall", true);
				btn.setChecked(flag);
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The button has already flipped its checked state by the time onClick
						// runs, so the stored value matches what the user now sees.
						if (btn.isChecked()) {
							edit.putBoolean("enfakeincall", true);
							edit.commit();
						}else {
							edit.putBoolean("enfakeincall", false);
							edit.commit();
						}
						
					}
				});
				((LinearLayout)convertView).addView(btn);
			}
			return convertView;
		}
		
	}
