/*
 * Hosts two tabs for account recovery, one for searching for an account and one for resetting a
 * password, and swaps the matching fragment into find_account_layout. The intent's "type" extra
 * picks the starting tab: 2 opens the reset-password tab, and any other value or none opens the
 * search tab. openSearchMyAccount and openResetPassword carry entered details to the next screen
 * as intent extras and close this one. Back and the back arrow both open LoginActivity and close
 * this screen.
 */
package com.evdefen.record.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.user.fragment.ResetPasswordFragment;
import com.evdefen.record.user.fragment.SearchMyAccountFragment;
import com.evdefen.record.utils.IntentNavigator;

import java.util.HashMap;

public final class SearchingAccountActivity extends AppCompatActivity {
    private HashMap viewCache;
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        public final void onClick(View v) {
            (new IntentNavigator(SearchingAccountActivity.this)).startActivityWithIndex(LoginActivity.class, null);
            SearchingAccountActivity.this.finish();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_searching_account);

        // Defaults to 0 when the extra is absent, which selects the search tab.
        int type = this.getIntent().getIntExtra("type", 0);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        new SearchingAccountActivity.TabPagerAdapter(fragmentManager);

        ((ImageView) this.findCachedView(ResourceIds.Id.btn_back)).setOnClickListener(this.backClickListener);
        Fragment fragment;
        // The tab is selected before the listener is attached, so this select does not reach the
        // listener and the fragment has to be shown directly.
        if (type != 2) {
            TabLayout.Tab tab = ((TabLayout) this.findCachedView(ResourceIds.Id.tabs)).getTabAt(0);
            // getTabAt returns null when the layout has fewer tabs than the index asked for, and
            // the select is then skipped.
            if (tab != null) {
                tab.select();
            }

            fragment = new SearchMyAccountFragment();
            this.showFragment(fragment);
        } else {
            TabLayout.Tab tab = ((TabLayout) this.findCachedView(ResourceIds.Id.tabs)).getTabAt(1);
            if (tab != null) {
                tab.select();
            }

            fragment = new ResetPasswordFragment();
            this.showFragment(fragment);
        }

        TabLayout tabLayout = (TabLayout) this.findCachedView(ResourceIds.Id.tabs);
        if (tabLayout != null) {
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Integer position;
                    if (tab != null) {
                        position = tab.getPosition();
                    } else {
                        position = null;
                    }

                    Fragment selected;
                    // Position 0 maps to the search fragment and 1 to reset password; any other
                    // position or a null tab leaves the current fragment in place.
                    if (position == null || position.intValue() != 0) {
                        if (position == null || position.intValue() != 1) {
                            return;
                        }
                        selected = new ResetPasswordFragment();
                    } else {
                        selected = new SearchMyAccountFragment();
                    }

                    SearchingAccountActivity.this.showFragment(selected);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }


    public final void showFragment(Fragment fragment) {
        // Uses replace without addToBackStack, so tab switches add no back-stack entries.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.find_account_layout, fragment).commit();
    }


    /**
     * Extra keys here must match those read by SearchMyAccountActivity.onCreate; this screen
     * finishes right after, which is why that activity starts it again on back.
     */
    public final void openSearchMyAccount(String firstName, String lastName, String phoneNum) {
        Intent intent = new Intent(this, SearchMyAccountActivity.class);
        // Intent.FLAG_ACTIVITY_NO_ANIMATION
        intent.setFlags(65536);
        intent.putExtra("firstName", firstName);
        intent.putExtra("lastName", lastName);
        intent.putExtra("phoneNum", phoneNum);
        this.startActivity(intent);
        this.finish();
        this.overridePendingTransition(0, 0);
    }


    public final void openResetPassword(String email, String phoneNum, String certification) {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        // Same no-animation flag as openSearchMyAccount.
        intent.setFlags(65536);
        intent.putExtra("email", email);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("certification", certification);
        this.startActivity(intent);
        this.finish();
        this.overridePendingTransition(0, 0);
    }

    /**
     * Back always leads to the login screen, matching the back arrow's listener.
     */
    public void onBackPressed() {
        super.onBackPressed();
        (new IntentNavigator(this)).startActivityWithIndex(LoginActivity.class, null);
        this.finish();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_searching_account, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Suppresses the transition animation when this screen goes away.
        this.overridePendingTransition(0, 0);
    }

    // Looks up a view by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Two-page adapter: position 1 gives ResetPasswordFragment and every other position gives
     * SearchMyAccountFragment, each call building a new instance; the page count is fixed at 2.
     */
    public static final class TabPagerAdapter extends FragmentPagerAdapter {
        private final int pageCount;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            this.pageCount = 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position != 1) {
                return new SearchMyAccountFragment();
            }
            return new ResetPasswordFragment();
        }

        @Override
        public int getCount() {
            return this.pageCount;
        }
    }
}
