/*
 * Hosts four bottom tabs. The radio group's listener maps the checked button id to an index, and
 * showTab hides the other tab fragments, shows or first adds the chosen one under its tag, and
 * recolours the labels. The fragments array and current are the shared state. onCreate refills the
 * array from the fragment manager before the first check, so restored fragments are reused rather
 * than added twice. RefreshEvent messages switch tabs by checking a radio button, which runs
 * through the same listener.
 */
package com.miromex.cinemapos.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.fragment.CinemaFragment;
import com.miromex.cinemapos.fragment.HomePageFragment;
import com.miromex.cinemapos.fragment.MineFragment;
import com.miromex.cinemapos.fragment.MovieFragment;
import com.miromex.cinemapos.utils.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen: four bottom tabs (home, movie, cinema, mine), each a fragment shown or hidden in
 * fl_main_content. A fragment is created the first time its tab is shown.
 */
public class MainActivity extends BaseActivity {

    /**
     * The latest main screen; other screens finish it on logout or an expired login.
     */
    public static MainActivity mainActivity;

    /**
     * TAGS, TAB_IDS, the fragments array and newTab all use one index order: 0 home, 1 movie, 2
     * cinema, 3 mine.
     */
    private static final String[] TAGS = {"home", "movie", "cinema", "mine"};
    private static final int[] TAB_IDS = {R.id.rb_main_home, R.id.rb_main_movie, R.id.rb_main_cinema, R.id.rb_main_mine};

    private RadioGroup rgMainTabs;
    private Fragment[] fragments = new Fragment[TAGS.length];
    /**
     * -1 matches no tab, so the first showTab call from onCreate always runs, even for index 0.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set on every creation, so the field points at the most recently created instance.
        mainActivity = this;
        // After a recreation the fragment manager has put the tabs back; reuse them by tag.
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = fm.findFragmentByTag(TAGS[i]);
        }
        rgMainTabs = (RadioGroup) findViewById(R.id.rg_main_tabs);
        rgMainTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // An id not in TAB_IDS, such as -1 when the group is cleared, matches nothing and
                // leaves the shown tab unchanged.
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        // A recreated screen then gets its last tab back when the radio state is restored.
        rgMainTabs.check(R.id.rb_main_home);
        // Registered last, so an event can only arrive once rgMainTabs has been assigned.
        EventBus.getDefault().register(this);
    }

    /**
     * Hides the other tab fragments (only these four: MovieFragment's pages live in its child
     * manager) and shows the one at index, adding it first if needed.
     */
    private void showTab(int index) {
        // A repeat call for the tab already shown returns before any transaction or recolouring.
        if (index == current) {
            return;
        }
        current = index;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Only fragments that exist and are visible get hidden; tabs never opened are still
            // null and are skipped.
            if (i != index && fragments[i] != null && !fragments[i].isHidden()) {
                ft.hide(fragments[i]);
            }
        }
        // On a first visit, for example showTab(2) with fragments[2] null, a CinemaFragment is
        // created and added with tag cinema. That is the tag onCreate looks up after a recreation.
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            ft.add(R.id.fl_main_content, fragments[index], TAGS[index]);
        } else {
            ft.show(fragments[index]);
        }
        // Allows the commit after state has been saved, for instance when an event switches tabs
        // while the screen is stopped, instead of throwing. Such a change can be lost if the
        // screen is recreated.
        ft.commitAllowingStateLoss();
        for (int i = 0; i < TAB_IDS.length; i++) {
            RadioButton rb = (RadioButton) findViewById(TAB_IDS[i]);
            rb.setTextColor(getResources().getColor(i == index ? R.color.theme_red : R.color.gray));
        }
    }

    private Fragment newTab(int index) {
        // Any index other than 1 to 3, including 0, gives the home fragment.
        switch (index) {
            case 1:
                return new MovieFragment();
            case 2:
                return new CinemaFragment();
            case 3:
                return new MineFragment();
            default:
                return new HomePageFragment();
        }
    }

    /**
     * "gomovie" and "gocinema" switch to the movie and cinema tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // check() fires the group's listener, so gocinema leads to showTab(2). Other messages are
        // ignored here.
        if ("gomovie".equals(event.getMsg())) {
            rgMainTabs.check(R.id.rb_main_movie);
        } else if ("gocinema".equals(event.getMsg())) {
            rgMainTabs.check(R.id.rb_main_cinema);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered so the bus stops delivering events to this destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
