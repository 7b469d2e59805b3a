/*
 * Adapts a list of Contact objects into contact_layout rows that each show a name and a picture.
 * Every getView call inflates a fresh row and ignores convertView. A contact whose flag is 1 gets
 * its picture from the app's assets, and any other flag decodes the image string as a file path on
 * disk.
 */
package com.pelrovo.callint;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class OptimizeContactList extends ArrayAdapter<Contact>{

	private final Activity context;

	int previndex=0;
	private List<Contact> l;
	SharedPreferences preferences;
	Typeface tf;

	public OptimizeContactList(Activity context, List<Contact> l) {	
		super(context,R.layout.contact_layout,l);
		this.context=context;
		
		this.l=l;
	}
	@Override
	public View getView(int pos, View convertView,ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView= inflater.inflate(R.layout.contact_layout, parent, false);
		
		
		TextView txt=(TextView) rowView.findViewById(R.id.fname);
		String fname=l.get(pos).getName();
		String image=l.get(pos).getImageurl();
		// If the asset cannot be opened, the exception is printed, the row keeps the layout's
		// default image, and the name is still set.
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
		
		return rowView;
	}
	static class ViewHolder{
		public TextView txtview;
	}
	

}
