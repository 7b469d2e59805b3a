/*
 * Turns a scheduled-call broadcast into a launch of MyScheduledActivity. It copies the cname and
 * cno extras into fname and fno, and passes fimg, flag and msg through unchanged.
 */
package com.pelrovo.callint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyScheduledReceiver extends BroadcastReceiver {
	String fname,fno,msg,fimg;
	int flag;
	@Override
	public void onReceive(Context context, Intent intent) {
		fname=intent.getExtras().getString("cname");
		fno=intent.getExtras().getString("cno");
		
		fimg=intent.getExtras().getString("fimg");
		flag=intent.getExtras().getInt("flag");
		msg=intent.getExtras().getString("msg");
		
		Intent i=new Intent(context,MyScheduledActivity.class);
		// A receiver's context is not an activity, so starting an activity from it needs a new
		// task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("fname", fname);
		i.putExtra("fno", fno);
		i.putExtra("fimg", fimg);
		i.putExtra("flag", flag);
		i.putExtra("msg", msg);
		context.startActivity(i);
	}

}
