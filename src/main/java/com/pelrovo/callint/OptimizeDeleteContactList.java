/*
 * Adapts a list of Contact objects into contactdel_layout rows with a name, a picture and a delete
 * button. Pictures load as in the plain contact adapter: from assets when the flag is 1, otherwise
 * from a file path. Clicking delete opens the database through ConnectionMonitor and deletes the
 * row by the contact's id. On success it shows a toast, starts DeleteContactList and finishes the
 * hosting activity, so the list is rebuilt from the database.
 */
package com.pelrovo.callint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class OptimizeDeleteContactList extends ArrayAdapter<Contact>{

	private final Activity context;

	int previndex=0;
	private List<Contact> l;
	SharedPreferences preferences;
	Typeface tf;

	public OptimizeDeleteContactList(Activity context, List<Contact> l) {	
		super(context,R.layout.contactdel_layout,l);
		this.context=context;

		this.l=l;
	}
	@Override
	public View getView(int pos, View convertView,ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView= inflater.inflate(R.layout.contactdel_layout, parent, false);


		TextView txt=(TextView) rowView.findViewById(R.id.fname);
		String fname=l.get(pos).getName();
		String image=l.get(pos).getImageurl();
		// The id is captured as a final value, so each button deletes the contact of the row it
		// was built for.
		final int id=l.get(pos).getC_id();
		if (l.get(pos).getFlag()==1) {
			try {

				java.io.InputStream ins = rowView.getContext().getAssets().open(image);
				android.graphics.drawable.Drawable d= android.graphics.drawable.Drawable.createFromStream(ins, null);
				ins.close();
				ImageView img=(ImageView) rowView.findViewById(R.id.fimage);
				img.setImageDrawable(d);
			} catch (Exception e) {

				e.printStackTrace();
			}

		}else{
			ImageView img=(ImageView) rowView.findViewById(R.id.fimage);
			img.setImageBitmap(BitmapFactory.decodeFile(image));
		}
		txt.setText(fname);
		ImageButton del=(ImageButton)rowView.findViewById(R.id.delete);
		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConnectionMonitor dbsource=new ConnectionMonitor(context);
				dbsource.openDatabse();
				
				boolean status=dbsource.deleteContact(id);
				// When the delete reports false, nothing is shown and the list stays as it is.
				if (status) {
					Toast.makeText(context, "Contact Deleted", Toast.LENGTH_SHORT).show();
					Intent delint=new Intent(context,DeleteContactList.class);
					context.startActivity(delint);
					context.finish();
				}
				

			}
		});
		return rowView;
	}
	
	static class ViewHolder{
		public TextView txtview;
	}


}
