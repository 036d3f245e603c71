/*
 * Sets up the completed-orders screen. onCreateView inflates the layout and keeps it in view.
 * onActivityCreated runs afterwards, looks up the empty-state text and the list inside that stored
 * view, and gives the list a vertical linear layout with a drawable divider between rows.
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

public class Fragment_CompletedOrder extends Fragment {

    public TextView tvnorecordfound;
    public RecyclerView recyclerView;
    Activity act;
    Context context;
    View view = null;
    Shared_Preference shardPreference;
    CommonFunction cf;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // container must be non-null here, since getContext is called on it directly.
        context = container.getContext();
        act = getActivity();
        view = inflater.inflate(R.layout.fragment_completedorder, container, false);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        act = getActivity();
        cf = new CommonFunction(act);
        shardPreference = new Shared_Preference(act);
        // Lookups go through the view saved in onCreateView, so that method must already have run.
        tvnorecordfound = (TextView) view.findViewById(R.id.tvnorecordfound);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // This tells RecyclerView that item changes never alter its own size, so it can skip
        // re-measuring itself when the data changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(act));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        // The divider comes from a drawable resource loaded through AppCompatResources.
        itemDecoration.setDrawable(AppCompatResources.getDrawable(getActivity(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);

    }
}
