// Stand-in for the Avocarrot SDK (ad service, not rebuilt): the instream adapter hands every call on
// to the adapter it wraps.
package com.avocarrot.androidsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class AvocarrotInstream extends BaseAdapter {

    private final BaseAdapter adapter;

    public AvocarrotInstream(BaseAdapter adapter, Context context, String apiKey, String placementKey) {
        this.adapter = adapter;
    }

    public void setLogger(boolean enabled, String level) {
    }

    public void setSandbox(boolean sandbox) {
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }
}
