/*
 * A RecyclerView adapter that always presents exactly one row, inflated from the no-internet
 * layout, with nothing bound to it; the holder only wraps the inflated view.
 */
package com.brasatix.mstar.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brasatix.mstar.R;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NoInternetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Logger logger = Logger.getLogger(NoInternetAdapter.class.getName());
    private String message = "Unexpected Exception in processing!";

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null when parent is null or inflation throws; the exception is logged.
        RecyclerView.ViewHolder vh = null;
        try {
            if (parent != null) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.no_internet, parent, false);
                vh = new NoInternetmHolder(view);
            }
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
        return vh;
    }


    @Override
    public int getItemCount() {
        // The row count is fixed at one, whatever the state of the data.
        return 1;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }


    private class NoInternetmHolder extends RecyclerView.ViewHolder {
        private NoInternetmHolder(View itemView) {
            super(itemView);
        }
    }
}
