package com.pelrovo.callint;

import android.os.Bundle;

/**
 * The picker that IntiateFakeCall starts for a result: the stored contacts with their pictures.
 * A tap returns the contact as DeleteContactList does.
 */
public class ContactList extends DeleteContactList {
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	list.setAdapter(new OptimizeContactList(this, conlist));
}
}
