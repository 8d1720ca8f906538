/*
 * Shows the fixed origami list and passes the id of a tapped row to the host activity through
 * Callbacks. onAttach checks that the host implements Callbacks and stores it before any click can
 * arrive. onCreate builds a plain ArrayAdapter over OrigamiesContent.ITEMS and lets the host's ad
 * controller wrap it, so the host must be an OrigamiListActivity. Click positions map straight to
 * ITEMS indexes.
 */
package com.drasania.animalsorigami;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drasania.animalsorigami.content.OrigamiesContent;

/**
 * The list of origami models. The host activity must implement {@link Callbacks}.
 */
public class OrigamiListFragment extends ListFragment {

    /**
     * Set in onAttach and read by onListItemClick.
     */
    private Callbacks mCallbacks;

    public interface Callbacks {
        /**
         * The id is an OrigamiObject.id, e.g. "swan" for the second row.
         */
        void onItemSelected(String id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The row layout shows toString(), which is the model's name, and can draw the activated
        // state used in two-pane mode.
        ArrayAdapter<OrigamiesContent.OrigamiObject> adapter = new ArrayAdapter<OrigamiesContent.OrigamiObject>(getActivity(),
                android.R.layout.simple_list_item_activated_1, android.R.id.text1, OrigamiesContent.ITEMS);
        // The host activity builds its ad controller before it inflates this fragment.
        setListAdapter(((OrigamiListActivity) getActivity()).myAdController.adapterForNativeAds(adapter));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time rather than with a ClassCastException on the first click.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // Position indexes ITEMS directly: position 1 gives "swan".
        mCallbacks.onItemSelected(OrigamiesContent.ITEMS.get(position).id);
    }

    /**
     * In two-pane mode the touched row keeps the 'activated' state.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        // SINGLE keeps one row checked so the activated layout highlights it; NONE turns the
        // highlight off.
        getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }
}
