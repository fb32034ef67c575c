/*
 * Lists the main screen's tabs in bar order. Each value ties together the container id its
 * fragment is added to, the fragment class, the layout it inflates and the bar title. MainActivity
 * indexes its arrays by ordinal, and fromFragmentId maps a container id back to its tab.
 */
package com.vallavio.chat.ui.model;

import com.vallavio.chat.R;
import com.vallavio.chat.ui.fragment.FindOwnerFragment;
import com.vallavio.chat.ui.fragment.MainTabFragment;
import com.vallavio.chat.ui.fragment.MineUserFragment;

/**
 * The main screen's tabs: the container each tab fragment is added to, its class, layout and title.
 */
public enum MainTab {
    FINDOWNER(R.id.tab_findowner, FindOwnerFragment.class, R.layout.main_tab_findowner, "找聊主"),
    MINE(R.id.tab_mine, MineUserFragment.class, R.layout.main_tab_mine, "我的");

    public final int fragmentId;
    /**
     * These classes are instantiated by reflection, so each needs a no-argument constructor.
     */
    public final Class<? extends MainTabFragment> clazz;
    public final int layoutId;
    public final String title;

    MainTab(int fragmentId, Class<? extends MainTabFragment> clazz, int layoutId, String title) {
        this.fragmentId = fragmentId;
        this.clazz = clazz;
        this.layoutId = layoutId;
        this.title = title;
    }

    public static MainTab fromFragmentId(int fragmentId) {
        for (MainTab tab : values()) {
            if (tab.fragmentId == fragmentId) {
                return tab;
            }
        }
        // Returns null for an id that is not a tab's container, and a fragment that inflates with
        // such an id fails when it reads layoutId.
        return null;
    }
}
