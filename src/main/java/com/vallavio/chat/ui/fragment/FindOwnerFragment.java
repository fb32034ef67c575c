/*
 * Tab page that hosts FindOwnerContentFragment. onInit wires the search icon to ActivitySearch and
 * adds the content fragment into the contact_fragment container through the host UI activity.
 * onCurrent forwards tab activation to that child once it exists.
 */
package com.vallavio.chat.ui.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import com.netease.nim.uikit.common.activity.UI;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.home.ActivitySearch;
import com.vallavio.chat.ui.model.MainTab;

public class FindOwnerFragment extends MainTabFragment {

    private FindOwnerContentFragment fragment;

    private ImageView iv_search;

    public FindOwnerFragment() {
        // Registers which container this tab occupies, taken from the FINDOWNER tab entry.
        setContainerId(MainTab.FINDOWNER.fragmentId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onCurrent();
    }

    @Override
    protected void onInit() {
        findViews();
        addContactFragment();
    }

    private void findViews() {
        iv_search = (ImageView) getView().findViewById(R.id.iv_search);
        iv_search.setOnClickListener(v -> {

            ActivitySearch.start(getActivity());

        });
    }

    @Override
    public void onCurrentTabClicked() {

    }

    private void addContactFragment() {
        fragment = new FindOwnerContentFragment();
        fragment.setContainerId(R.id.contact_fragment);
        // Keeps the instance addFragment returns rather than the one built above, so onCurrent
        // forwards to that one.
        fragment = (FindOwnerContentFragment) ((UI) getActivity()).addFragment(fragment);
    }


    @Override
    public void onCurrent() {
        super.onCurrent();
        // fragment stays null until onInit has run, so calls before then are not forwarded.
        if (fragment != null) {
            fragment.onCurrent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
