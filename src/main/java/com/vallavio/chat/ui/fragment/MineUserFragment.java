/*
 * Fills the Mine tab on its first activation with a content fragment chosen by the logged-in role:
 * the chat master's page for role "2", and the user's page for any other role. The content
 * fragment is added into the tab's inner container through the host activity, and each later
 * activation is forwarded to it.
 */
package com.vallavio.chat.ui.fragment;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.model.MainTab;

/**
 * Mine tab: the user's page for role "1", the chat master's page for role "2".
 */
public class MineUserFragment extends MainTabFragment {

    private TFragment content;

    public MineUserFragment() {
        // The container is set in the constructor because MainTabFragment looks up its tab, and so
        // its layout, from this id.
        setContainerId(MainTab.MINE.fragmentId);
    }

    @Override
    protected void onInit() {
        content = "2".equals(RxLoginTool.getRole()) ? new MineOwnerContentFragment() : new MineUserContentFragment();
        content.setContainerId(R.id.mine_content_fragment);
        // The host must be a UI activity. The fragment that addFragment returns replaces the one
        // built above.
        content = ((UI) getActivity()).addFragment(content);
    }

    @Override
    public void onCurrent() {
        // super.onCurrent runs onInit the first time, so content exists before it is forwarded. If
        // the view was not ready yet, content stays null and nothing is forwarded.
        super.onCurrent();
        if (content instanceof MineOwnerContentFragment) {
            ((MineOwnerContentFragment) content).onCurrent();
        } else if (content instanceof MineUserContentFragment) {
            ((MineUserContentFragment) content).onCurrent();
        }
    }
}
