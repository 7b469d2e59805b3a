/*
 * Exercises adding, listing, deleting and picking the app's own stored contacts in the app
 * database. The database starts with one preset contact, "Office", so a newly added contact is
 * read back at index 1 and an unchanged table has size 1. Lookups for picked gallery pictures go
 * to a provider registered by the test under the "media" authority.
 */
package com.pelrovo.callint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/**
	 * Opens the database only for this read and then closes it, so each check sees what the screen
	 * committed.
	 */
	private static List<Contact> stored() {
		ConnectionMonitor db = new ConnectionMonitor(org.robolectric.RuntimeEnvironment.getApplication());
		db.openDatabse();
		List<Contact> contacts = db.getContacts();
		db.closeDatabse();
		return contacts;
	}

	/**
	 * Builds a fresh AddContact screen and types into its two fields without saving.
	 */
	private static AddContact fill(String name, String number) {
		AddContact screen = Robolectric.setupActivity(AddContact.class);
		((EditText) screen.findViewById(R.id.cname)).setText(name);
		((EditText) screen.findViewById(R.id.cno)).setText(number);
		return screen;
	}

	@Test
	public void addContactStoresItWithFlag2AndGoesHome() {
		AddContact screen = fill("Ann", "5550123");
		screen.findViewById(R.id.save).performClick();
		assertEquals("Contact added to Database", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		Contact added = stored().get(1);
		assertEquals("Ann", added.getName());
		assertEquals("5550123", added.getNumber());
		assertEquals(2, added.getFlag());
		// A contact added by hand is expected to carry flag 2 and the message "na", unlike the
		// preset, which has flag 1 and an asset picture.
		assertEquals("na", added.getMsg());
	}

	@Test
	public void addContactRefusesAnEmptyNameOrNumber() {
		fill("Ann", "").findViewById(R.id.save).performClick();
		assertEquals("Please enter Contact Name and Numeber", ShadowToast.getTextOfLatestToast());
		fill("", "5550123").findViewById(R.id.save).performClick();
		// Each refusal shows a toast, two in all, and neither adds a row beside the preset.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(1, stored().size());
	}

	@Test
	public void addContactStoresTheGalleryPicturePath() {
		RowsProvider media = Robolectric.buildContentProvider(RowsProvider.class).create("media").get();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked URI answers one row whose DATA column holds the file path, and the saved
		// contact must keep exactly that path.
		media.put(picked, new String[] { MediaStore.Images.Media.DATA }, "/sdcard/ann.png");
		AddContact screen = fill("Ann", "5550123");
		screen.findViewById(R.id.addimage).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		screen.findViewById(R.id.save).performClick();
		assertEquals("/sdcard/ann.png", stored().get(1).getImageurl());
	}

	@Test
	public void aPickWithNoPicturePathKeepsNone() {
		RowsProvider media = Robolectric.buildContentProvider(RowsProvider.class).create("media").get();
		Uri noPath = Uri.parse("content://media/external/images/media/8");
		media.put(noPath, new String[] { MediaStore.Images.Media._ID }, 8);
		AddContact screen = fill("Ann", "5550123");
		// No DATA column, no row, no provider at all
		for (String picked : new String[] { noPath.toString(), "content://media/external/images/media/9", "content://nowhere/1" }) {
			// Each reply comes back as RESULT_OK. After all three picks the saved contact still
			// has a null path, so none of these replies may set one or stop the save.
			screen.findViewById(R.id.addimage).performClick();
			shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
		}
		screen.findViewById(R.id.save).performClick();
		assertNull(stored().get(1).getImageurl());
	}

	@Test
	public void deleteButtonRemovesTheContactAndReopensTheList() {
		DeleteContactList screen = Robolectric.setupActivity(DeleteContactList.class);
		ListView list = screen.findViewById(R.id.listView1);
		assertEquals(1, list.getCount());
		// The row view is built straight from the adapter so its name and picture can be read; row
		// 0 is the preset.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Office", ((TextView) row.findViewById(R.id.fname)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.fimage)).getDrawable());
		row.findViewById(R.id.delete).performClick();
		assertEquals("Contact Deleted", ShadowToast.getTextOfLatestToast());
		// Deleting restarts this screen with a fresh intent and finishes the old one; a screen
		// built from that intent shows the table empty.
		Intent reopen = shadowOf(screen).getNextStartedActivity();
		assertTrue(screen.isFinishing());
		DeleteContactList again = Robolectric.buildActivity(DeleteContactList.class, reopen).setup().get();
		assertEquals(0, ((ListView) again.findViewById(R.id.listView1)).getCount());
	}

	@Test
	public void contactListReturnsTheTappedContact() {
		ContactList screen = Robolectric.setupActivity(ContactList.class);
		ListView list = screen.findViewById(R.id.listView1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Office", ((TextView) row.findViewById(R.id.fname)).getText().toString());
		// The result intent carries each field of the tapped row under the keys name, number,
		// path, msg and flag, and the picker finishes.
		list.performItemClick(row, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("Office", result.getStringExtra("name"));
		assertEquals("5550100", result.getStringExtra("number"));
		assertEquals("images/preset.png", result.getStringExtra("path"));
		assertEquals("Please come to the office right away", result.getStringExtra("msg"));
		assertEquals(1, result.getIntExtra("flag", 0));
		assertTrue(screen.isFinishing());
	}
}
