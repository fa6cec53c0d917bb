/*
 * Hosts the app's five tabs in a bottom navigation bar and swaps one fragment into R.id.content
 * for each tab. The store container is created with the activity, and the other fragments are
 * created the first time their tab is chosen, then reused. It also exposes updateBadge for the
 * cart count. Back presses first pop the store container's own child back stack.
 */
package net.zalbeto.android.inme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ashokvarma.bottomnavigation.BadgeItem;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

import net.zalbeto.android.inme.cart.CartFragment;
import net.zalbeto.android.inme.history.HistoryFragment;
import net.zalbeto.android.inme.reserves.ReservesFragment;
import net.zalbeto.android.inme.search.SearchFragment;
import net.zalbeto.android.inme.store.StoreContainerFragment;

public class MainActivity extends AppCompatActivity {

    /**
     * Created eagerly because it is the starting content and onBackPressed inspects it. On
     * recreation it is replaced by the restored instance.
     */
    private StoreContainerFragment storeFragmentContainer = new StoreContainerFragment();
    private SearchFragment searchFragment;
    private CartFragment cartFragment;
    private ReservesFragment reservesFragment;
    private HistoryFragment historyFragment;
    /**
     * Kept as a field so updateBadge can change the cart item's badge after the bar is built.
     */
    private BadgeItem numberBadgeItem;
    private BottomNavigationItem cartItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final BottomNavigationBar navigation = (BottomNavigationBar) findViewById(R.id.navigation);
        // Without a token the whole tab bar is hidden, which leaves only the store content
        // reachable from here.
        if(InmeApplication.token==null){
            navigation.setVisibility(View.GONE);
        }


        // The badge starts hidden and stays visible when its tab is selected.
        numberBadgeItem = new BadgeItem()
                .setBorderWidth(1)
                .setBackgroundColorResource(R.color.green)
                .setHideOnSelect(false)
                .hide();
        cartItem = new BottomNavigationItem(R.drawable.ic_box, R.string.title_cart).setTextBadgeItem(numberBadgeItem);
        // The order items are added fixes the positions 0 to 4 that onTabSelected matches: store,
        // search, cart, reservations and history.
        navigation.addItem(new BottomNavigationItem(R.drawable.ic_menu_store, R.string.title_store))
                .addItem(new BottomNavigationItem(R.drawable.ic_menu_search, R.string.title_search))
                .addItem(cartItem)
                .addItem(new BottomNavigationItem(R.drawable.ic_menu_reservations, R.string.title_reservations))
                .addItem(new BottomNavigationItem(R.drawable.ic_history, R.string.title_history))
                .setInActiveColor(R.color.separatorGray)
                .setActiveColor(R.color.blue)
                .setBarBackgroundColor(R.color.backgroundGray)
                .setMode(BottomNavigationBar.MODE_FIXED)
                .initialise();

        navigation.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                if (position == 0) {
                    // The isAdded check stops a replace of the fragment that is already showing.
                    if (!storeFragmentContainer.isAdded()) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.content, storeFragmentContainer).commit();
                    }
                }else if(position == 1){
                    // Each fragment is built on first selection and reused afterwards, so its
                    // instance state survives switching tabs.
                    if(searchFragment==null){
                        searchFragment = new SearchFragment();

                    }
                    if (!searchFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.content, searchFragment).commit();
                    }

                }else if(position == 2){
                        if(cartFragment==null){
                            cartFragment =  new CartFragment();
                        }
                        if (!cartFragment.isAdded()) {
                            getSupportFragmentManager().beginTransaction().replace(R.id.content, cartFragment).commit();
                        }

                }else if(position == 3){
                    if(reservesFragment==null){
                        reservesFragment =  new ReservesFragment();
                    }
                    if (!reservesFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.content, reservesFragment).commit();
                    }
                }else if(position == 4){
                    if(historyFragment==null){
                        historyFragment =  new HistoryFragment();
                    }
                    if (!historyFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.content, historyFragment).commit();
                    }
                }

            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });


        // The store is the starting content. It is added rather than replaced because the
        // container is still empty at this point. A recreated activity keeps the restored content,
        // and a restored store becomes the one that onBackPressed inspects.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.content);
        if (restored == null) {
            // Here the store was only constructed, not added, and this commit makes it the visible
            // content.
            getSupportFragmentManager().beginTransaction().add(R.id.content, storeFragmentContainer).commit();
        } else if (restored instanceof StoreContainerFragment) {
            storeFragmentContainer = (StoreContainerFragment) restored;
        }
    }

    /**
     * Any positive count shows the badge with that number; for example, 3 shows "3". Zero or a
     * negative value hides it and keeps the old text.
     */
    public void updateBadge(long badgeValue){
        if(badgeValue>0){
            numberBadgeItem.setText(String.valueOf(badgeValue));
            if(numberBadgeItem.isHidden()){
                numberBadgeItem.show();
            }
        }else{
            if(!numberBadgeItem.isHidden()){
                numberBadgeItem.hide();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the store is showing and its child back stack pops an entry, that pop uses up the
        // press. Otherwise the default behaviour runs, which normally finishes the activity.
        if(!(storeFragmentContainer.isAdded() && storeFragmentContainer.getChildFragmentManager().popBackStackImmediate()))
        super.onBackPressed();
    }
}
