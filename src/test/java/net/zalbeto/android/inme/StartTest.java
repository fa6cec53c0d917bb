package net.zalbeto.android.inme;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {

    @Test
    public void anonymousStartShowsTheStoreWithTheServersCategories() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> InmeApplication.getCategoryArrayList() != null);

        assertEquals(9, InmeApplication.getCategoryArrayList().size());
        assertEquals("Masculino", InmeApplication.getCategoryArrayList().get(1).getName());
        assertEquals(View.GONE, activity.findViewById(R.id.navigation).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.logout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_men).getVisibility());
    }
}
