/*
 * Adapts a list of Schedule objects into schedule_layout rows, each showing its schedule's name
 * with surrounding whitespace trimmed. Each call inflates a new row rather than reusing
 * convertView.
 */
package com.pelrovo.callint;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class OptimizeQuoteList extends ArrayAdapter<Schedule>{

	private final Activity context;

	int previndex=0;
	private List<Schedule> l;
	SharedPreferences preferences;
	Typeface tf;

	public OptimizeQuoteList(Activity context, List<Schedule> l) {	
		super(context,R.layout.schedule_layout,l);
		this.context=context;

		this.l=l;
	}
	@Override
	public View getView(int pos, View convertView,ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView= inflater.inflate(R.layout.schedule_layout, parent, false);


		TextView txt=(TextView) rowView.findViewById(R.id.fname);
		// trim() is called directly, so every Schedule in the list needs a non-null name.
		String fname=l.get(pos).getS_name().trim();
		
										
		txt.setText(fname);
		return rowView;
	}
	 static class ViewHolder{
		public TextView txtview;
	}

}
