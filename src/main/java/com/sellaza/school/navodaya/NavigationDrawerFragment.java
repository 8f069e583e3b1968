package com.sellaza.school.navodaya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The student home's drawer. Its items name NextPage's public (View) methods in android:onClick;
 * "Chat with Teachers" opens ViewChatMenu for the student the activity shows.
 */
public class NavigationDrawerFragment extends Fragment {
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View containerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        layout.findViewById(R.id.chatWithTeachers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ViewChatMenu.class);
                // Passes on the "id" extra of the host activity's intent, which is null if it was
                // not given.
                intent.putExtra("id", getActivity().getIntent().getStringExtra("id"));
                startActivity(intent);
                // mDrawerLayout and containerView are set in setUp, so setUp must run before this
                // item is tapped.
                mDrawerLayout.closeDrawer(containerView);
            }
        });
        return layout;
    }

    /** Wires the toolbar's drawer toggle to the drawer that holds this fragment under fragmentId. */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The drawer view closed by closeDrawer, which must be the view holding this fragment.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // As a drawer listener, the toggle's icon follows the drawer as it opens and closes.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Posted so syncState runs after the layout has restored the drawer's open state; an
        // earlier call can show the wrong icon.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }
}
