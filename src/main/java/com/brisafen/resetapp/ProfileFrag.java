/*
 * Shows the signed-in user's profile screen. It reads the stored name and ID from the "MyPrefs"
 * preferences, fetches the user's counts, score and photo from the backend with Volley, and sends
 * taps to other screens. onCreateView wires the clickable views to onClick and starts loading.
 * When no ID is stored, getUserID looks it up by name, saves it and then calls getProfileData,
 * which also queues checkHappiness. Responses arrive asynchronously and write shared fields such
 * as peoples, score and the two counts, which onClick later reads. Logging out, from onClick or
 * from the profile error dialog, removes the same three preference keys and opens SplashActivity.
 */
package com.brisafen.resetapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for all of its tappable views. onClick tells them apart by
 * comparing the clicked view with the stored references.
 */
public class ProfileFrag extends Fragment implements View.OnClickListener {

    String strSavedMem1;
    String id;
    /**
     * Kept as text straight from the server reply. It starts at "0" so the points sum in onClick
     * has a number to parse before any profile arrives.
     */
    String resetCount = "0";
    String gratCount = "0";
    /**
     * Holds the last score read by getProfileData. It is parsed there to pick the "scoreVal"
     * colour string.
     */
    String score;

    private TextView rCount;
    private TextView gCount;

    String profIMG;
    private ImageView pIMG;

    private TextView uname;
    String username;

    /**
     * Shared by the checkHappiness and getProfileData replies. Whichever reply is handled last
     * leaves its array here.
     */
    JSONArray peoples = null;

    private static final String TAG_RESULTS = "result";
    private static final String TAG_UNAME = "Name";
    public static final String TAG_ID = "ID";
    private static final String TAG_SIGNUPDATE = "DateJoined";
    private static final String TAG_EMAIL = "Email";
    private static final String TAG_SCORE = "Score";
    private static final String TAG_RESET = "Reset";
    private static final String TAG_GRATITUDE = "Gratitude";
    private static final String TAG_PROFIMAGE = "Profile_Image";

    String myJSON;

    String password;
    private Button buttonLogin;
    /**
     * Name of the preferences file that every read and write in this class uses for "USER_NAME",
     * "PASSWORD", "userID" and "scoreVal".
     */
    public static final String MyPREFERENCES = "MyPrefs";
    private Button savedPosts;

    String postID;
    String ID;
    String res;

    private ProgressBar progbar;

    private Button shareWithOthers;
    private ActionBar toolbar;
    private Button editProfile;
    Fragment fragment;
    private Button howToVideos;

    ProgressDialog progressDialog;
    private TextView moreTo;

    String ppOD;
    private TextView lvlNumber;

    RelativeLayout resetPoints;
    RelativeLayout gratitudeLayout;
    RelativeLayout happyLayout;

    private ImageView rImage;
    private ImageView gImage;
    private ImageView hImage;

    /**
     * Returns a fresh fragment with no arguments. All state is loaded later from preferences and
     * the network.
     */
    public static ProfileFrag newInstance(){

        return new ProfileFrag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, so the toolbar action would not appear.
        setHasOptionsMenu(true);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_profile_layout_new, container, false);

        // The stored name and ID drive everything below. Each falls back to the matching field
        // when its key is absent.
        SharedPreferences prefs = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        strSavedMem1 = prefs.getString("USER_NAME", username);
        String mem2 = prefs.getString("userID", id);


        uname = view.findViewById(R.id.username);

        pIMG=view.findViewById(R.id.profIMG);

        buttonLogin = view.findViewById(R.id.logoutButton);
        savedPosts = view.findViewById(R.id.posts);
        shareWithOthers = view.findViewById(R.id.tellFriend);

        rCount=view.findViewById(R.id.resetCount);
        gCount=view.findViewById(R.id.gratitudeCount);

        resetPoints = view.findViewById(R.id.resetP);
        rImage = view.findViewById(R.id.resetPoints);

        hImage = view.findViewById(R.id.happiness);
        happyLayout = view.findViewById(R.id.happyLayout);
        editProfile = view.findViewById(R.id.editProfile);

        gratitudeLayout = view.findViewById(R.id.gratLayout);
        gImage = view.findViewById(R.id.gratitudePoints);
        howToVideos = view.findViewById(R.id.howto);

        editProfile.setOnClickListener(this);
        savedPosts.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);
        pIMG.setOnClickListener(this);
        shareWithOthers.setOnClickListener(this);

        resetPoints.setOnClickListener(this);
        rImage.setOnClickListener(this);

        hImage.setOnClickListener(this);
        happyLayout.setOnClickListener(this);

        gImage.setOnClickListener(this);
        gratitudeLayout.setOnClickListener(this);

        howToVideos.setOnClickListener(this);

        // The name is shown at once from preferences, before any network reply.
        uname.setText(strSavedMem1);

        // getUserID stores the ID when its response arrives and then fetches the profile itself,
        // since mem2 stays null on this pass.
        if (mem2 == null){

            getUserID();
        }

        // A fetch needs both a stored name and ID. With a network but no stored name, nothing is
        // fetched and no message is shown. Without a network only the toast appears, although
        // getUserID above may already have been queued.
        if (isNetworkAvailable() && strSavedMem1 != null && mem2 != null) {

            getProfileData();

        } else if (!isNetworkAvailable()){

            Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
        }




        return view;
    }

    public void checkHappiness(){

        // The current local time becomes a 24-hour number with the leading zero dropped. For
        // example, 9:05 pm formats as "2105" and gives 2105, while 9:05 am formats as "0905" and
        // gives 905.
        Date date = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        String extractTime = sdf.format(date);
        final int dateTime = Integer.parseInt(extractTime);

        SharedPreferences prefs = getContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The ID is read again from preferences, so this works after getUserID has stored it. It
        // is final so that getParams below can use it.
        final String ID = prefs.getString("userID", id);

        String url = "https://app-backend.example/appv2/android/checkHappiness.php";

        VolleyMultipartRequest stringRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // A reply that comes after the user left has no screen to show it on.
                        if (!isAdded()) {
                            return;
                        }

                        String res = new String(response.data);

                        try {

                            JSONObject jsonObj = new JSONObject(res);
                            // getJSONArray throws when "result" is missing. The catch below then
                            // ends handling with nothing started.
                            peoples = jsonObj.getJSONArray(TAG_RESULTS);

                            if (peoples != null){


                                for (int i = 0; i < peoples.length(); i++) {

                                    JSONObject r = peoples.getJSONObject(i);

                                    // Each element whose "result" is "Empty" starts
                                    // NotificationActivity. Two such elements would start it
                                    // twice.
                                    if (r.getString("result").equals("Empty")) {

                                        Intent intent = new Intent(getContext(), NotificationActivity.class);
                                        startActivity(intent);
                                    }

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    // Network and server errors are ignored, so nothing on screen changes.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("userID", ID);
                // Sends the number worked out above, so "0905" goes as "905".
                params.put("dateTime", String.valueOf(dateTime));

                return params;
            }

        };

        // The request runs asynchronously, and this method returns before any reply.
        AppRequestQueue.get(getContext()).add(stringRequest);


    }

    /**
     * Looks up the user's ID by the stored name. On success it saves the ID under "userID" and
     * then loads the profile. A reply without a "UserID" field throws JSONException, which is
     * caught, so nothing is saved and no profile is fetched.
     */
    public void getUserID() {

        SharedPreferences prefs = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        final String Name = prefs.getString("USER_NAME", username);

        String url = "https://app-backend.example/appv2/android/getUserNew.php";

        VolleyMultipartRequest stringRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // A reply that comes after the user left has no screen to show it on.
                        if (!isAdded()) {
                            return;
                        }

                        try {

                            if (response.data != null){

                                String res = new String(response.data);

                                JSONObject object = new JSONObject(res);
                                String id = object.getString("UserID");

                                // The ID must be saved before getProfileData runs, because that
                                // method reads "userID" back from preferences rather than taking
                                // it as an argument. apply updates the in-memory values at once,
                                // so the read that follows sees the new ID.
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)
                                        .edit();

                                editor.putString("userID", id);
                                editor.apply();
                                getProfileData();

                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // The name comes from preferences and may be the fallback field value when
                // "USER_NAME" is absent.
                params.put("userName", Name);

                return params;
            }

        };

        AppRequestQueue.get(getContext()).add(stringRequest);


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated with the host activity's inflater rather than the one passed in.
        // The items are then added to the menu given to this method.
        getActivity().getMenuInflater().inflate(R.menu.activity_menu_actions, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar action opens the same profile editor as the editProfile button.
            case R.id.action_search:
                fragment = new UpdateProfileFrag();
                loadFragment(fragment);

                return true;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Fetches the profile for the stored "userID". It fills the counts, loads the photo and stores
     * a colour string under "scoreVal" based on the score, then checks today's happiness entry.
     */
    public void getProfileData() {


        SharedPreferences prefs = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Made final so the anonymous request's getParams can capture it.
        final String ID = prefs.getString("userID", id);


        String url = "https://app-backend.example/appv2/android/profileNew.php";

        VolleyMultipartRequest stringRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // A reply that comes after the user left has no screen to show it on.
                        if (!isAdded()) {
                            return;
                        }

                        String res = new String(response.data);

                        try {

                            JSONObject jsonObj = new JSONObject(res);
                            // A reply without a result array gets the error dialog below.
                            peoples = jsonObj.optJSONArray(TAG_RESULTS);

                            if (peoples != null){

                                // Each element overwrites score, profIMG and both counts, so the
                                // last element's values are the ones shown. An empty array leaves
                                // the earlier values in place.
                                for (int i = 0; i < peoples.length(); i++) {

                                    JSONObject r = peoples.getJSONObject(i);

                                    score = r.getString(TAG_SCORE);

                                    // An element without a photo field is treated as a broken
                                    // session. The dialog's OK button clears the same keys as
                                    // logout and reopens SplashActivity. The loop still goes on to
                                    // read this element's counts.
                                    if (!r.has(TAG_PROFIMAGE)) {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);
                                        View view = getLayoutInflater().inflate(R.layout.custom_alert_layout, null);

                                        builder.setView(view);

                                        final AlertDialog alert = builder.create();
                                        alert.show();

                                        Button okButton = view.findViewById(R.id.okButton);
                                        TextView msg = view.findViewById(R.id.msg);

                                        TextView errorTitle = view.findViewById(R.id.errorTitle);

                                        msg.setText("Could not load data.\nPlease login again");

                                        okButton.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                alert.dismiss();

                                                SharedPreferences.Editor editor = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)
                                                        .edit();
                                                editor.remove("USER_NAME");
                                                editor.remove("PASSWORD");
                                                editor.remove("userID");
                                                editor.apply();

                                                Intent intent = new Intent(getActivity(), SplashActivity.class);
                                                startActivity(intent);

                                            }
                                        });
                                    } else {
                                        profIMG = r.getString(TAG_PROFIMAGE);
                                        // The server sends only a file name, and the full image
                                        // address is built by putting the fixed profile-image base
                                        // in front of it.
                                        profIMG = "https://app-backend.example/profile_image/" + profIMG;


                                    }

                                    resetCount = r.getString(TAG_RESET);
                                    gratCount = r.getString(TAG_GRATITUDE);
                                }

                                // The counts are set before the score is parsed. A bad score
                                // therefore still leaves the new counts on screen.
                                rCount.setText(resetCount);
                                gCount.setText(gratCount);

                                // score must be an integer string. A bad or missing value is caught
                                // below, after the counts are shown.
                                int scoreVal = Integer.parseInt(score);

                                // The ranges are contiguous, and each stores one colour string
                                // under "scoreVal". For example, a score of "300" falls in 250 to
                                // 999 and stores "#58d63b", while 15000 or more stores "#FF0000".
                                // A negative score matches no branch, and the earlier stored value
                                // stays.
                                if (scoreVal >= 0 && scoreVal < 50) {

                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)
                                            .edit();

                                    editor.putString("scoreVal", "#555555");
                                    editor.apply();

                                }else if (scoreVal >= 50 && scoreVal < 250) {

                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)
                                            .edit();

                                    editor.putString("scoreVal", "#f6f617");
                                    editor.apply();

                                }else if (scoreVal >= 250 && scoreVal < 1000) {

                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)
                                            .edit();

                                    editor.putString("scoreVal", "#58d63b");
                                    editor.apply();

                                }else if (scoreVal >= 1000 && scoreVal < 5000) {

                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)
                                            .edit();

                                    editor.putString("scoreVal", "#007ff4");
                                    editor.apply();

                                } else if (scoreVal >= 5000 && scoreVal < 15000) {

                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)
                                            .edit();

                                    editor.putString("scoreVal", "#6b00f4");
                                    editor.apply();

                                }else if (scoreVal >= 15000) {

                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)
                                            .edit();

                                    editor.putString("scoreVal", "#FF0000");
                                    editor.apply();

                                }

                                // Disk and memory caching are both turned off, so the photo is
                                // fetched again on every load. A replaced photo stored under the
                                // same file name then shows at once. If the score parse above
                                // threw, this load is skipped.
                                Glide.with(getActivity()).load(profIMG)
                                        .fitCenter()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .circleCrop()
                                        .into(pIMG);




                            }
                            else{

                                // Reached when the reply has no "result" array. The dialog only
                                // closes, and the stored login data is kept.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);
                                View view = getLayoutInflater().inflate(R.layout.custom_alert_layout, null);

                                builder.setView(view);

                                final AlertDialog alert = builder.create();
                                alert.show();

                                Button okButton = view.findViewById(R.id.okButton);
                                TextView msg = view.findViewById(R.id.msg);

                                TextView errorTitle = view.findViewById(R.id.errorTitle);

                                msg.setText("Could not load data.\nPlease try again later");

                                okButton.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        alert.dismiss();
                                    }
                                });
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("userID", ID);

                return params;
            }

        };

        // The profile request is queued first and checkHappiness right after it. Both run
        // asynchronously, so their replies may arrive in either order.
        AppRequestQueue.get(getContext()).add(stringRequest);
        checkHappiness();

    }




    /**
     * Swaps this screen out of frame_container. addToBackStack lets the back button return to the
     * profile. commit schedules the change rather than running it at once.
     */
    private void loadFragment(Fragment fragment) {
        // load fragment

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);

        transaction.commit();
    }


    @Override
    public void onClick(View view) {


        // Logging out removes the stored name, password and ID, so the next onCreateView finds no
        // ID and calls getUserID again.
        if (view == buttonLogin) {

            SharedPreferences.Editor editor = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)
                    .edit();


            editor.remove("USER_NAME");
            editor.remove("PASSWORD");
            editor.remove("userID");
            editor.apply();
            startActivity(new Intent(getActivity(), SplashActivity.class));


        } else if (view == pIMG){

            fragment = new UpdateProfilePhotoFrag();
            loadFragment(fragment);

        }
        else if (view == savedPosts) {

            // Both counts are "0" until getProfileData fills them. trim allows surrounding
            // whitespace. For example, "12" and " 5" give 17 points.
            int points = Integer.parseInt(resetCount.trim()) + Integer.parseInt(gratCount.trim());

            fragment = new SavedDataFrag();

            Bundle bundle = new Bundle();
            // The destination reads the sum under the "pCount" key.
            bundle.putInt("pCount", points);
            fragment.setArguments(bundle);

            loadFragment(fragment);

        } else if (view == editProfile){

            fragment = new UpdateProfileFrag();
            loadFragment(fragment);

        } else if (view == howToVideos){

            fragment = new HowToVideosFrag();
            loadFragment(fragment);


        } else if (view == shareWithOthers){

            // Shares a fixed plain-text invitation. createChooser lets the user pick the sending
            // app each time.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            String shareBody = "Hi! \uD83E\uDD17 \n" +
                    "Want to be HAPPIER and always see the brighter side of things?\uD83D\uDE0A\n\n" +
                    "If it's a YES! \n" +
                    "Download the RESET app and join the RESET Community!\uD83D\uDCAA\uD83C\uDFFB⚡\n " +
                    "\nRESET App by Sample Studio Ltd" +
                    "\n\nAvailable now in⤵" +
                    "\n\n Apple App Store:\n https://itunes.apple.com/my/app/reset-app/id1359825694?mt=8 " +
                    "\n\nGoogle Play Store:\n https://play.google.com/store/apps/details?id=com.brisafen.resetapp " +
                    "\n\nEnjoy the 2 videos that talks about Why and How to use the app⚡\uD83D\uDCAA\uD83C\uDFFB" +
                    "\n\nTowards Happiness and Beyond!⚡";

            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(intent, "Choose One"));

        } else if (view == resetPoints || view == rImage) {

            fragment = new ResetPointsFrag();
            loadFragment(fragment);

        }

        else if (view == hImage || view == happyLayout) {

            fragment = new HappinessFrag();
            loadFragment(fragment);

        } else if (view == gImage || view == gratitudeLayout){

            fragment = new GratitudePointsFrag();
            loadFragment(fragment);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and hold focus to receive the back key. This is redone
        // on each resume because another screen may have taken focus.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP shows one dialog per back press instead of one on the
                // key down and another on the key up. Returning true consumes the key, so back
                // never pops the fragment stack from this screen.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {


                    new AlertDialog.Builder(getActivity())
                            .setTitle("Close App?")
                            .setMessage("Do you really want to close this beautiful app?")
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // finishAffinity closes this activity and every activity below
                                    // it in the same task.
                                    getActivity().finishAffinity();

                                }

                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                // Choosing NO only dismisses the dialog.
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();

                    return true;

                }

                return false;
            }
        });
    }

    /**
     * getActiveNetworkInfo returns null when no network is active. The check then reports false
     * rather than reading a connection state.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



}
