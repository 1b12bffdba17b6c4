package com.brisafen.resetapp;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Ignores the typed text: every pass keeps all items whose trimmed name is non-empty.
 */
public class FilterClass extends Filter{
    private CardAdapter adapter;
    private List<SocialData> contactList;
    private List<SocialData> filteredContactList;
    public FilterClass(List<SocialData> contactList, CardAdapter adapter){
        this.adapter = adapter;
        this.contactList=contactList;
        this.filteredContactList = new ArrayList<>();
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        // A new list each pass, so the worker thread never changes the list the adapter shows.
        filteredContactList = new ArrayList<>();
        final FilterResults results = new FilterResults();

            for (final SocialData mWords : contactList) {
                if (!mWords.getName().toLowerCase().trim().isEmpty()){
                    filteredContactList.add(mWords);
                }
            }
        results.values = filteredContactList;
        results.count = filteredContactList.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        adapter.setList((List<SocialData>) filterResults.values);
        adapter.notifyDataSetChanged();
    }
}
