/*
 * Holds the Pending tab's list. It inflates its layout, and once the host activity exists it finds
 * the RecyclerView and the no-record text and gives the list a vertical linear layout with a
 * divider between rows. Both views are public fields that the parent orders screen fills or hides,
 * and they stay null until onActivityCreated has run.
 */
package com.belmedex.carwashapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmedex.carwashapp.R;
import com.belmedex.carwashapp.common.CommonFunction;
import com.belmedex.carwashapp.common.Shared_Preference;

public class Fragment_PendingOrder extends Fragment {

    Context context;
    View view = null;
    Activity act;
    public RecyclerView recyclerView;
    public TextView tvnorecordfound;
    CommonFunction cf;
    Shared_Preference shardPreference;
    public Fragment_PendingOrder() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, Bundle savedInstanceState) {

        context = container.getContext();
        act = getActivity();

        // The inflated layout is kept in view so onActivityCreated can look up its children.
        view = inflater.inflate(R.layout.fragment_pendingorder, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        act = getActivity();
        cf = new CommonFunction(act);
        shardPreference = new Shared_Preference(act);

        tvnorecordfound = (TextView)view.findViewById(R.id.tvnorecordfound);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(act);
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        // Rows are separated with the app's divider drawable instead of the default list divider.
        itemDecoration.setDrawable(AppCompatResources.getDrawable(getActivity(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);

    }
}
