/*
 * Filter for CardAdapter that drops posts whose name is blank and hands the rest to the adapter.
 * performFiltering builds a fresh list off the main thread, and publishResults installs it with
 * setList and refreshes the view. The query text is not used.
 */
package com.brisafen.resetapp;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public class FilterClass extends Filter{
    private CardAdapter adapter;
    private List<SocialData> posts;
    private List<SocialData> filteredPosts;
    public FilterClass(List<SocialData> posts, CardAdapter adapter){
        this.adapter = adapter;
        this.posts=posts;
        this.filteredPosts = new ArrayList<>();
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        // A new list each pass, so the worker thread never changes the list the adapter shows.
        filteredPosts = new ArrayList<>();
        final FilterResults results = new FilterResults();

            for (final SocialData post : posts) {
                // Keeps a post when its name has any non-whitespace character: "  " is dropped and
                // " a " is kept.
                if (!post.getName().toLowerCase().trim().isEmpty()){
                    filteredPosts.add(post);
                }
            }
        results.values = filteredPosts;
        results.count = filteredPosts.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        adapter.setList((List<SocialData>) filterResults.values);
        adapter.notifyDataSetChanged();
    }
}
