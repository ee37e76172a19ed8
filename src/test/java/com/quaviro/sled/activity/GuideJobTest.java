/*
 * Builds GuideActivity and moves its pager both by setting the page and by tapping its dots. After
 * each move it checks that the start button and the dots follow the current page. Finally it taps
 * the start button, expects the main screen to be started and expects the guide to finish.
 */
package com.quaviro.sled.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.prinono.app.R;
import com.quaviro.sled.StartedAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The guide: its pages with dots; the start button shows on the last page and opens the main screen. */
public class GuideJobTest extends StartedAppTest {

	@Test
	public void theStartButtonOnTheLastPageOpensMain() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		View start = guide.findViewById(R.id.start_button);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.dot_layout);
		// The start button is hidden on the first page.
		assertEquals(View.GONE, start.getVisibility());

		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(1);
		assertEquals(View.VISIBLE, start.getVisibility());
		// The current page's dot is disabled and the others are enabled; this is how the test
		// tells which dot is current.
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());

		// Tapping a dot moves the pager, so the start button hides again once page 0 is shown.
		dots.getChildAt(0).performClick();
		assertEquals(View.GONE, start.getVisibility());
		dots.getChildAt(1).performClick();
		start.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
