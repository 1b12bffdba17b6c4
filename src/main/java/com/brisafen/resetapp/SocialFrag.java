/*
 * Fetches the feed a page at a time: onCreateView sets up the list and asks for page 1, the scroll
 * listener asks for the next page once the last row shows, and parseData turns each reply into
 * SocialData appended to the list CardAdapter shows. getData sets the loading flag and only a
 * reply with posts or an error clears it, so one page is requested at a time.
 */
package com.brisafen.resetapp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The community feed: everyone's shared posts, with their likes, loading a further page each time
 * the last row becomes visible.
 */
public class SocialFrag extends Fragment {
    public static final String MyPREFERENCES = "MyPrefs";
    private CardAdapter adapter;
    private List<SocialData> posts;
    /**
     * Number of the last page asked for, starting at 1; the scroll listener raises it before each
     * further request.
     */
    private int requestCount = 1;
    /** As in SavedDataFrag: true while a page is on its way, and once a page comes back empty. */
    private boolean loading;
    ProgressBar progressBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the fragment_saved_data layout, which supplies the progressBar1 and recyclerView
        // ids.
        View view = inflater.inflate(R.layout.fragment_saved_data, container, false);
        progressBar = view.findViewById(R.id.progressBar1);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        posts = new ArrayList<>();
        // CardAdapter opens the edit screen through the activity's fragment manager.
        adapter = new CardAdapter(posts, getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // With 6 rows and row 5 visible while not loading, page 2 is asked for; an empty
                // list never triggers a request from here.
                if (adapter.getItemCount() != 0 && last == adapter.getItemCount() - 1 && !loading) {
                    requestCount++;
                    getData(String.valueOf(requestCount));
                }
            }
        });
        getData(String.valueOf(requestCount));
        return view;
    }

    /**
     * Posts the user name and the page number; the reply is an array of posts, each saying whether
     * this user likes it.
     */
    private void getData(final String rcount) {
        // Set before sending so scroll events while this page is on its way send nothing more.
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        final String userName = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("USER_NAME", null);
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST,
                "https://appserver.example/appv2/android/getPostsNew.php",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONArray jsonArray = new JSONArray(new String(response.data));
                            // The first element's stat decides for the whole page; parseData still
                            // reads every element, the first included, as a post.
                            if (jsonArray.getJSONObject(0).getString("stat").equals("present")) {
                                parseData(jsonArray);
                                loading = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        // Clearing loading lets a later scroll to the last row send a new request.
                        loading = false;
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uname", userName);
                params.put("page", rcount);
                return params;
            }
        };
        AppRequestQueue.get(getContext()).add(request);
    }

    /**
     * Every field is read with getString, which throws on a missing key; the posts before that
     * element stay in the list, but notifyDataSetChanged is skipped.
     */
    private void parseData(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            SocialData post = new SocialData();
            post.setImageUrl(json.getString("image"));
            post.setName(json.getString("name"));
            post.setPublisher(json.getString("swdyw"));
            post.setStory(json.getString("story"));
            post.setProfileUrl(json.getString("profile"));
            post.setIDNum(json.getString("rn"));
            post.setDate(json.getString("date"));
            post.setStat(json.getString("status"));
            post.setType(json.getString("type"));
            post.setLikes(json.getString("likes"));
            posts.add(post);
        }
        adapter.notifyDataSetChanged();
    }
}
