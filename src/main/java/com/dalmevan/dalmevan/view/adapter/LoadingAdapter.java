/*
 * Supplies exactly one row, inflated from the loading layout through view binding, with no data to
 * bind.
 */
package com.dalmevan.dalmevan.view.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmevan.dalmevan.databinding.ItemLoadAdapterBinding;

public class LoadingAdapter extends RecyclerView.Adapter<LoadingAdapter.LoadViewHolder> {

    @NonNull
    @Override
    public LoadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        ItemLoadAdapterBinding binding = ItemLoadAdapterBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);
        return new LoadViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull LoadViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // A constant 1, so the list always shows the single loading row.
        return 1;
    }

    public static class LoadViewHolder extends RecyclerView.ViewHolder {
        private final ItemLoadAdapterBinding mBinding;

        public LoadViewHolder(@NonNull ItemLoadAdapterBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }
}
