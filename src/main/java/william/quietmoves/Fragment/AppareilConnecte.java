/*
 * Hosts three device tabs (lights, sockets, shutters) over a swipeable pager. onCreateView reads
 * the house parcel from the arguments, builds the tab strip and hands the child fragment manager
 * to the inner pager adapter. That adapter passes the same house to each tab fragment it creates.
 * Tab taps move the pager and page swipes move the tab selection, so the two stay in step. The
 * arguments must hold a "MaisonClient" parcel before the view is created, because the adapter
 * reads that field only once it has been set.
 */
package william.quietmoves.Fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import william.quietmoves.Classe.Maison;
import william.quietmoves.R;

public class AppareilConnecte extends Fragment {

    Maison MaisonClient;
    @SuppressWarnings("FieldCanBeLocal")
    View myView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        myView = inflater.inflate(R.layout.fragment_appareil_connecte, container, false);
        MaisonClient = getArguments().getParcelable("MaisonClient");

        getActivity().setTitle(R.string.appareil);
        TabLayout tabLayout = (TabLayout) myView.findViewById(R.id.tab_layout);

        tabLayout.addTab(tabLayout.newTab().setText(R.string.lumiere));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.prise));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.volet));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.setTabTextColors(getResources().getColor(R.color.vertQuietmovesClair), getResources().getColor(R.color.vertQuietmoves));
        tabLayout.setBackgroundColor(getResources().getColor(R.color.blanc));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabLayout.setElevation(12.0f);
        }

        final ViewPager viewPager = (ViewPager) myView.findViewById(R.id.pager);
        // The page count is taken from the tab strip, so it is 3 here; adding a tab without a
        // matching case in getItem would make the pager ask for a page that comes back null.
        Tab_adapt adapter = new Tab_adapt(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // Swipes update the selected tab; the tab listener below does the reverse, so both
        // directions are wired.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return myView;
    }

    /**
     * Builds tab pages on demand for the child fragment manager; as an inner class it reads the
     * enclosing fragment's MaisonClient each time a page is made.
     */
    public class Tab_adapt extends FragmentStatePagerAdapter {

        int mNumOfTabs;

        public Tab_adapt(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            // Positions 0, 1 and 2 map to lights, sockets and shutters, in the same order as the
            // tabs added above; any other position leaves this null.
            Fragment fragment = null;
            Bundle bundle;
            switch (position) {
                case 0:
                    fragment = new Tab_lum();
                    bundle = new Bundle();
                    bundle.putParcelable("MaisonClient", MaisonClient);
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    fragment = new Tab_courant();
                    bundle = new Bundle();
                    bundle.putParcelable("MaisonClient", MaisonClient);
                    fragment.setArguments(bundle);
                    break;
                case 2:
                    fragment = new Tab_volet();
                    bundle = new Bundle();
                    bundle.putParcelable("MaisonClient", MaisonClient);
                    fragment.setArguments(bundle);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }
}
