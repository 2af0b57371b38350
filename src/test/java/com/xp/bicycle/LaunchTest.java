/*
 * Both tests turn on the district kept under runlName in the bicycleRunl preferences: the first
 * runs the launch before and after writing it, and the second checks that the choice screen writes
 * it and passes it on.
 */
package com.xp.bicycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 2: the launch and the choice of a district. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * StartActivity finishes at once, and the intent it started is where the launch leads.
	 */
	private static Intent launch() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void launchOpensSelectionFirstThenTheSavedDistrict() {
		assertEquals(SelectRunlActivity.class.getName(), launch().getComponent().getClassName());

		// commit writes synchronously, so the second launch already reads the saved district.
		RuntimeEnvironment.getApplication().getSharedPreferences("bicycleRunl", Context.MODE_PRIVATE)
				.edit().putString("runlName", "长宁区").commit();
		Intent map = launch();
		assertEquals(MainActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("长宁区", map.getStringExtra("runlName"));
	}

	@Test
	public void aTapSelectsOneDistrictAndNextSavesAndOpensIt() {
		SelectRunlActivity select = Robolectric.buildActivity(SelectRunlActivity.class).setup().get();
		Button first = select.findViewById(R.id.btn_1), third = select.findViewById(R.id.btn_3);
		// The first button starts selected, so a choice exists before any tap.
		assertTrue(first.isSelected());

		third.performClick();
		assertTrue(third.isSelected());
		assertFalse(first.isSelected());

		select.findViewById(R.id.tv_next).performClick();
		// Tapping btn_3 is what made this district the one that is saved and passed on.
		assertEquals("浦东新区", select.getSharedPreferences("bicycleRunl", Context.MODE_PRIVATE)
				.getString("runlName", ""));
		Intent map = shadowOf(select).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("浦东新区", map.getStringExtra("runlName"));
		assertTrue(select.isFinishing());
	}
}
