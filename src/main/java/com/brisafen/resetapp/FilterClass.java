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
        filteredContactList.clear();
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
        // The adapter gets this same list instance, so the next pass clears and refills what it
        // shows.
        adapter.setList(filteredContactList);
        adapter.notifyDataSetChanged();
    }
}
