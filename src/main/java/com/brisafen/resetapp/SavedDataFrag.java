/*
 * Shows a paged list of the signed-in user's posts. The view builds a RecyclerView backed by
 * SavedCardAdapter over a shared posts list, then requests page 1. getData POSTs the userID
 * preference and a page number through the request queue. A reply whose first object has stat
 * "present" is parsed by parseData into SocialData rows, which are appended to the list before the
 * adapter is notified. A scroll listener asks for the next page when the last row is visible,
 * coordinated through the loading flag and requestCount.
 */
package com.brisafen.resetapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedDataFrag extends Fragment {

    ArrayList<String> ImageTitleNameArrayListForClick;
    int RecyclerViewItemPosition;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Typed as the base adapter class, since parseData only needs notifyDataSetChanged.
     */
    private RecyclerView.Adapter adapter;
    private List<SocialData> posts;
    private RequestQueue requestQueue;

    /**
     * Number of the most recent page asked for. It starts at 1 for the first load and only grows,
     * so pages are requested in the order 1, 2, 3.
     */
    private int requestCount = 1;
    /**
     * True while a page is on its way, and for good once a page comes back without posts, so
     * scrolling asks for each page once and stops at the end.
     */
    private boolean loading;
    View view;
    Fragment fragment;
    String id;
    ProgressBar progressBar;
    private ActionBar toolbar;
    private Context context;
    String username;
    int pCount;
    String strSavedMem1;
    public static final String MyPREFERENCES = "MyPrefs" ;

    /**
     * Sets no arguments, so getArguments is null and pCount stays 0 for instances made this way.
     */
    public static SavedDataFrag newInstance(){

        return new SavedDataFrag();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_saved_data, container, false);

        if (getArguments() != null) {

            pCount = getArguments().getInt("pCount");

        }
        SharedPreferences sharedpreferences1 = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The user name is read into strSavedMem1 here. Page requests use the separate userID
        // preference instead.
        strSavedMem1 =sharedpreferences1.getString("USER_NAME", username);

        recyclerView = view.findViewById(R.id.recyclerView);
        // Fixed size lets RecyclerView skip measuring itself again when rows change. With nested
        // scrolling off, the list does not hand scroll motion to a parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        posts = new ArrayList<>();

        ImageTitleNameArrayListForClick = new ArrayList<>();


        requestQueue = AppRequestQueue.get(getActivity());


        progressBar =view.findViewById(R.id.progressBar1);



        // requestCount advances on a scroll callback that sees the last row while no page is
        // loading.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // For example, after page 1 arrives, scrolling to the last row moves requestCount
                // to 2. getData sets loading before the next callback, so page 3 waits until page
                // 2's reply clears the flag.
                if (isLastItemDisplaying(recyclerView) && !loading) {

                    requestCount++;

                    getData(String.valueOf(requestCount));
                }

            }
        });

        // The adapter shares posts, so parseData can append rows and then notify it.
        adapter = new SavedCardAdapter(posts,getActivity());

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The adapter reports only view type 0, so limiting that type to zero spare holders means
        // rows leaving the screen are not kept in the pool for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
                // Records the row under each touch in the view field. Returning false never
                // intercepts, so rows and their dots icons still get their touches.
                view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // The first page is requested only after the adapter is set, because parseData notifies
        // it.
        getData(String.valueOf(requestCount));

        return view;

    }


    /**
     * Builds a GET request for one page by appending the page number and uname to the URL, and
     * shows the progress bar. Its replies go to parseData without the stat check or the loading
     * updates that getData performs.
     */
    private JsonArrayRequest getDataFromServer(int requestCount) {
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String strSavedMem =sharedpreferences.getString("userID", id);
        progressBar.setVisibility(View.VISIBLE);

        String FINAL_URL = "https://appserver.example/appv2/android/getUserPosts.php" +  requestCount+"&uname="+strSavedMem;

        // creating a new array request
        JsonArrayRequest arrayRequest = new JsonArrayRequest(FINAL_URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        parseData(response);

                        progressBar.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);

                    }
                });

        return arrayRequest;
    }
    private void getData(final String rcount) {
        // Set before queuing, so the scroll listener cannot start a second request until this one
        // ends.
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        final String strSavedMem =sharedpreferences.getString("userID", id);
        // posting the user and page number to load one page of the user's posts
        VolleyMultipartRequest jsonArrayRequest = new VolleyMultipartRequest(Request.Method.POST,

                "https://appserver.example/appv2/android/getUserPosts.php",

                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            // The reply must be a JSON array whose first object carries stat. An
                            // empty array makes getJSONObject(0) throw JSONException, which is
                            // printed and leaves loading set.
                            if(response.data!=null) {
                                JSONArray jsonArray = new JSONArray(new String(response.data));
                                JSONObject jsonObject=jsonArray.getJSONObject(0);
                                final String status = jsonObject.getString("stat");
                                if(status.equals("present")) {
                                    // The whole array is parsed as posts, including the first
                                    // object that carries stat.
                                    parseData(jsonArray);
                                    loading = false;
                                }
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
                        // A failed request clears loading without lowering requestCount. The next
                        // scroll to the end therefore asks for the following page number, not the
                        // failed one.
                        loading = false;
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("uname", strSavedMem);
                params.put("page", rcount);

                return params;
            }
        };

        requestQueue.add(jsonArrayRequest);
    }


    /**
     * Appends one SocialData per array element to the list the adapter shares, then refreshes all
     * rows at once. If a key is missing, getString throws at that field. Setters already called
     * keep their values, later fields stay unset, and the partial post is still added.
     */
    private void parseData(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            SocialData post = new SocialData();
            JSONObject json = null;
            try {
                json = array.getJSONObject(i);
                post.setImageUrl(json.getString("image"));
                post.setName(json.getString("name"));
                post.setPublisher(json.getString("swdyw"));
                post.setStory(json.getString("story"));
                post.setProfileUrl(json.getString("profile"));
                post.setIDNum(json.getString("rn"));
                post.setDate(json.getString("date"));
                post.setStat(json.getString("status"));
                post.setType(json.getString("type"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            posts.add(post);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * True only when the adapter has rows and the last visible position is the final index; with
     * 10 posts, position 9 must be on screen. NO_POSITION, reported when nothing is laid out,
     * counts as false.
     */
    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter().getItemCount() != 0) {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }


    /**
     * Swaps the given fragment into frame_container without animation and pushes the change onto
     * the back stack.
     */
    private void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
