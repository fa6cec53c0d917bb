/*
 * Checks how MainActivity starts anonymously on AppTest's reset stub server. The first test waits
 * for the shared category load, then checks the category count and which views an anonymous user
 * sees. The second test opens a category, recreates the activity and checks that it comes back
 * with a single fragment and a back stack that handles a back press.
 */
package net.zalbeto.android.inme;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void anonymousStartShowsTheStoreWithTheServersCategories() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> InmeApplication.getCategoryArrayList() != null);

        // The seeded server returns 9 categories, with "Masculino" at index 1. Without a token the
        // bottom navigation and logout stay hidden, and login shows.
        assertEquals(9, InmeApplication.getCategoryArrayList().size());
        assertEquals("Masculino", InmeApplication.getCategoryArrayList().get(1).getName());
        assertEquals(View.GONE, activity.findViewById(R.id.navigation).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.logout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.category_men).getVisibility());
    }

    @Test
    public void aRecreatedStartKeepsOneStoreAndItsBackStack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> InmeApplication.getCategoryArrayList() != null);
        click(controller.get().findViewById(R.id.category_men));
        // Idling lets the fragment transaction started by the click commit before the activity is
        // recreated.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity recreated = controller.recreate().get();
        // Recreation must restore the existing fragment rather than add a second store.
        assertEquals(1, recreated.getSupportFragmentManager().getFragments().size());
        recreated.onBackPressed();
        // The back press pops the category off the restored back stack instead of finishing the
        // activity.
        assertFalse(recreated.isFinishing());
    }
}
