/*
 * Starts MainActivity and has Robolectric lay out the list rows. It checks that the rows are the
 * six name strings in order, then clicks row 3 and expects song_id to be 3 and the next started
 * Intent to target FixedWheel.
 */
package com.mibetor.prayerwheels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetor.prayerwheels.fixedwheel.FixedWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheSixWheelsAndPickingOneOpensIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.listView1);
        // A ListView has no row views until it is laid out; populateItems creates them, so
        // getChildCount counts rows.
        shadowOf(list).populateItems();

        int[] names = {R.string.name_01, R.string.name_02, R.string.name_03,
                R.string.name_04, R.string.name_05, R.string.name_06};
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.text);
            assertEquals(activity.getString(names[i]), row.getText().toString());
        }

        // Row positions start at 0, so 3 is the fourth wheel.
        shadowOf(list).performItemClick(3);
        assertEquals(3, MainActivity.song_id);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FixedWheel.class.getName(), started.getComponent().getClassName());
    }
}
