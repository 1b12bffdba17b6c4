/*
 * Shows one saved post in two editable fields and lets the user update it, share it or delete it
 * on the server. The post id is read from shared preferences under "pid", and getPostData fetches
 * the post to fill the fields; each button then goes through onClick to editPost,
 * updatePostToworld or deletePost. Those three re-read "pid", show a progress dialog held in a
 * shared field and send a form POST. A reply of exactly "Done" in quotes shows a confirmation
 * dialog whose OK button swaps in SavedDataFrag, while a request error shows a toast if the
 * fragment is still attached.
 */
package com.brisafen.resetapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditDeleteSavedPostFrag extends Fragment implements View.OnClickListener {
    /**
     * postId is the value sent as "rn" in every request; username and postID are only passed as
     * fallback values to the preference reads.
     */
    String username, postId, statText, strtext, postID, savedUserName;
    Button edit, del, share;
    TextView titleText, emailLabel;
    EditText publisherEdit, storyField;
    /**
     * JSON keys read from each object in the "result" array that getPostData receives.
     */
    private static final String TAG_RESULTS="result";
    private static final String TAG_ID="ID";
    private static final String TAG_RESETEXT="resetText";
    private static final String TAG_STORY="story";
    private static final String TAG_ADDDATE="dateAdded";
    private static final String TAG_PROF="profile_img";
    private static final String TAG_IMG="image";
    String myJSON;
    /**
     * Holds the last parsed "result" array between replies.
     */
    JSONArray peoples = null;
    public static final String MyPREFERENCES = "MyPrefs" ;
    /**
     * Filled from the response objects; only reset and story are shown, and img and profIMG are
     * turned into full image URLs.
     */
    String ID, itemId, reset, story, dateAdded, profIMG, img;
    /**
     * Holds the latest confirmation dialog so its OK button can dismiss it.
     */
    AlertDialog alert;
    /**
     * Shared by the three send methods: each call puts a new dialog here, and a reply's listener
     * dismisses whichever dialog the field holds when the reply arrives.
     */
    ProgressDialog progressDialog;
    EditText emailField, userField;

    /**
     * Returns an instance with no arguments; callers must still set the "catType" and "status"
     * arguments that onCreateView reads.
     */
    public static EditDeleteSavedPostFrag newInstance() {
        return new EditDeleteSavedPostFrag();
    }

    public EditDeleteSavedPostFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_delete_saved_post, container, false);
        // Both arguments must be present, because equals is called on each below and a missing one
        // throws a NullPointerException.
        strtext = getArguments().getString("catType");
        statText = getArguments().getString("status");
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The fallback is the current value of the username field.
        savedUserName = sharedpreferences.getString("USER_NAME", username);
        // Post id chosen on an earlier screen; if "pid" is absent, the postID field's value is
        // used.
        postId = sharedpreferences.getString("pid", postID);

        titleText = rootView.findViewById(R.id.unametitle);
        emailLabel = rootView.findViewById(R.id.em);
        publisherEdit =  rootView.findViewById(R.id.textViewPublisher);
        storyField = rootView.findViewById(R.id.textViewStory);

        edit = rootView.findViewById(R.id.upProf);
        del = rootView.findViewById(R.id.del);
        share = rootView.findViewById(R.id.updateShared);
        // The share button is hidden when status is exactly "Share" (case-sensitive) and shown for
        // any other status.
        if (statText.equals("Share")){
            share.setVisibility(View.GONE);
        }else{
            share.setVisibility(View.VISIBLE);
        }
        edit.setOnClickListener(this);
        del.setOnClickListener(this);
        share.setOnClickListener(this);
        // For the gratitude category only the first field is shown, under a "Gratitude" title; the
        // hidden story field is still filled by getPostData and still sent by editPost.
        if(strtext.equals("gratitude")){
            titleText.setText("Gratitude");
            emailLabel.setVisibility(View.GONE);
            storyField.setVisibility(View.GONE);
        }


        // Without a connected network no request is made, and the fields stay as the layout left
        // them.
        if (isNetworkAvailable() == true) {
            getPostData();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }




        return rootView;
    }
    public static String escapeJavaString(String st) {
        StringBuilder sb = new StringBuilder();
        try {
            int length = st.length();

            for(int i = 0; i < length; ++i) {
                char ch = st.charAt(i);
                if (!Character.isLetterOrDigit(ch) && !Character.isSpaceChar(ch) && !Character.isWhitespace(ch)) {
                    // Characters above Latin-1 are written as four-digit \\u escapes
                    String ss = String.valueOf(ch);
                    if (ch > 255) {
                        ss = String.format("\\u%04x", (int) ch);
                    }
                    sb.append(ss);
                } else {
                    sb.append(ch);
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop early, and the characters appended so far are still
            // returned; a null input therefore yields an empty string.
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Fetches the post stored under "pid", sent as "rn", and fills the two edit fields. Request
     * errors and malformed replies leave the fields as they were and show a toast.
     */
    public void getPostData(){
        // Posts the form through VolleyMultipartRequest; the reply body arrives as raw bytes in
        // NetworkResponse.data.
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://appserver.example/appv2/android/getContentNew.php?",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            // new String(byte[]) decodes the bytes with the default charset.
                            JSONObject jsonObj = new JSONObject(new String(response.data));
                            // A missing "result" key or a non-JSON body throws JSONException and
                            // ends in the toast below.
                            peoples = jsonObj.getJSONArray(TAG_RESULTS);


                            // Each pass overwrites the same fields, so with several rows the last
                            // one wins; with an empty array the fields keep their earlier values,
                            // which are null on the first load.
                            for (int i = 0; i < peoples.length(); i++) {
                                JSONObject c = peoples.getJSONObject(i);

                                ID = c.getString(TAG_ID);
                                reset = c.getString(TAG_RESETEXT);
                                story = c.getString(TAG_STORY);
                                img = c.getString(TAG_IMG);
                                dateAdded = c.getString(TAG_ADDDATE);
                                profIMG = c.getString(TAG_PROF);
                                // Turns the stored file names into full image URLs by prefixing
                                // fixed server paths.
                                img = "https://www.appserver.example/upload/"+img;
                                profIMG = "https://appserver.example/profile_image/"+profIMG;


                            }
                            // Only reset and story reach the screen, and only after the loop has
                            // finished.
                            publisherEdit.setText(reset);
                            storyField.setText(story);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // isAdded guards getActivity, which returns null once the fragment is
                            // detached.
                            if (isAdded()) {
                                Toast.makeText(getActivity(), "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> val = new HashMap<>();
                // Volley calls getParams while building the body, so this sends the postId held at
                // that moment.
                val.put("rn", postId);

                return val;
            }


        };
        //request queue is required to handle the multipart request
        RequestQueue requestQueue = AppRequestQueue.get(getContext());
        //adding our multipartRequest
        requestQueue.add(volleyMultipartRequest);
    }



    /**
     * Sends the edited text with stat "Edit" and shows "Post Updated" on success.
     */
    private void editPost(){
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Re-read here so the request uses the id stored now, not the one read when the view was
        // created.
        postId = sharedpreferences.getString("pid", postID);
        // Trimmed and escaped once at click time; these final copies are what getParams sends,
        // even if the fields change while the request waits.
        final String reText = escapeJavaString(publisherEdit.getText().toString().trim());
        final String storyText = escapeJavaString(storyField.getText().toString().trim());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Posting");
        progressDialog.show();
        RequestQueue rq = AppRequestQueue.get(getActivity());


        // Creating the string request
        final StringRequest sr = new StringRequest(Request.Method.POST,
                "https://appserver.example/appv2/android/editDeletePostv2.php",
                new Response.Listener<String>(){

                    @Override
                    public void onResponse(String respond) {
                        // Dismissed before the body is checked, so the dialog closes on every
                        // reply.
                        progressDialog.dismiss();
                        // Success is only the exact body "Done" including the double quotes, i.e.
                        // a JSON string literal. Any other reply, or one that comes after the user
                        // left, just closes the progress dialog with no message.
                        String success = "\"Done\"";

                        if (respond.equals(success) && isAdded()){
                            AlertDialog.Builder b = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);
                            LayoutInflater inflater = getLayoutInflater();
                            View v = inflater.inflate(R.layout.custom_alert_layout, null);

                            b.setView(v);
                            alert = b.create();
                            alert.show();
                            Button okButton = v.findViewById(R.id.okButton);
                            TextView msgText = v.findViewById(R.id.msg);
                            TextView errorTitle = v.findViewById(R.id.errorTitle);
                            // The shared alert layout is used with its title hidden, leaving only
                            // the message and OK.
                            errorTitle.setVisibility(View.GONE);
                            msgText.setText("Post Updated");
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    alert.dismiss();
                                    SavedDataFrag sdf = new SavedDataFrag();
                                    // OK replaces whatever is in frame_container with a new
                                    // SavedDataFrag and adds the step to the back stack, so Back
                                    // returns to this screen.
                                    FragmentTransaction tr = getActivity().getSupportFragmentManager().beginTransaction();
                                    tr.replace(R.id.frame_container, sdf);
                                    tr.addToBackStack(null);
                                    tr.commit();

                                }
                            });
                        }

                    }
                },
                new Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Closes the dialog even when the fragment has gone; only the toast needs
                        // the isAdded check.
                        progressDialog.dismiss();
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                        }
                    }
                })
        {
            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields for the server: stat picks the action, rn is the post id, and re and
                // stor are the escaped texts.
                Map<String, String> params = new HashMap<String, String>();
                params.put("stat", "Edit");
                params.put("rn", postId);
                params.put("re", reText);
                params.put("stor", storyText);


                return params;
            }

        };
        //Adding request to the queue
        rq.add(sr);


    }



    /**
     * Sends the same edit payload as editPost, but to the share endpoint and with a "date"
     * stamp added. "stat" is still "Edit".
     */
    private void updatePostToworld(){
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        postId = sharedpreferences.getString("pid", postID);
        final String reText = escapeJavaString(publisherEdit.getText().toString().trim());
        final String storyText = escapeJavaString(storyField.getText().toString().trim());
        Date today = new Date();
        // Timestamp of the share in the device's default time zone, written as year-month-day and
        // then 24-hour time to the second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String postDay =  dateFormat.format(today);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Sharing");
        progressDialog.show();
        RequestQueue rq = AppRequestQueue.get(getActivity());


        // Creating the string request
        final StringRequest sr = new StringRequest(Request.Method.POST,
                "https://appserver.example/appv2/android/updateSharedv2.php",
                new Response.Listener<String>(){

                    @Override
                    public void onResponse(String respond) {
                        progressDialog.dismiss();
                        String success = "\"Done\"";

                        // Same success check and OK navigation as editPost; only the message text
                        // differs.
                        if (respond.equals(success) && isAdded()){
                            AlertDialog.Builder b = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);
                            LayoutInflater inflater = getLayoutInflater();
                            View v = inflater.inflate(R.layout.custom_alert_layout, null);

                            b.setView(v);
                            alert = b.create();
                            alert.show();
                            Button okButton = v.findViewById(R.id.okButton);
                            TextView msgText = v.findViewById(R.id.msg);
                            TextView errorTitle = v.findViewById(R.id.errorTitle);
                            errorTitle.setVisibility(View.GONE);
                            msgText.setText("Post Shared");
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    alert.dismiss();
                                    SavedDataFrag sdf = new SavedDataFrag();
                                    FragmentTransaction tr = getActivity().getSupportFragmentManager().beginTransaction();
                                    tr.replace(R.id.frame_container, sdf);
                                    tr.addToBackStack(null);
                                    tr.commit();

                                }
                            });
                        }

                    }
                },
                new Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                        }
                    }
                })
        {
            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("stat", "Edit");
                params.put("rn", postId);
                params.put("re", reText);
                params.put("stor", storyText);
                // The only field that editPost does not also send.
                params.put("date", postDay);

                return params;
            }

        };
        //Adding request to the queue
        rq.add(sr);


    }




    /**
     * Deletes the post on a single tap with stat "Delete"; on success it shows "Post Deleted" and
     * offers the same OK navigation.
     */
    private void deletePost(){
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        postId = sharedpreferences.getString("pid", postID);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Deleting");
        progressDialog.show();
        RequestQueue rq = AppRequestQueue.get(getActivity());


        // Creating the string request
        final StringRequest sr = new StringRequest(Request.Method.POST,
                "https://appserver.example/appv2/android/editDeletePostv2.php",
                new Response.Listener<String>(){

                    @Override
                    public void onResponse(String respond) {
                        progressDialog.dismiss();
                        String success = "\"Done\"";

                        if (respond.equals(success) && isAdded()){
                            AlertDialog.Builder b = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);
                            LayoutInflater inflater = getLayoutInflater();
                            View v = inflater.inflate(R.layout.custom_alert_layout, null);

                            b.setView(v);
                            alert = b.create();
                            alert.show();
                            Button okButton = v.findViewById(R.id.okButton);
                            TextView msgText = v.findViewById(R.id.msg);
                            TextView errorTitle = v.findViewById(R.id.errorTitle);
                            errorTitle.setVisibility(View.GONE);
                            msgText.setText("Post Deleted");
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    alert.dismiss();
                                    SavedDataFrag sdf = new SavedDataFrag();
                                    FragmentTransaction tr = getActivity().getSupportFragmentManager().beginTransaction();
                                    tr.replace(R.id.frame_container, sdf);
                                    tr.addToBackStack(null);
                                    tr.commit();

                                }
                            });
                        }

                    }
                },
                new Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                        }
                    }
                })
        {
            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only the action and the post id are sent; no text fields go with a delete.
                params.put("stat", "Delete");
                params.put("rn", postId);
                return params;
            }

        };
        //Adding request to the queue
        rq.add(sr);

    }

    @Override
    public void onClick(View view) {
        // Compares view references, so only the three buttons wired in onCreateView act and any
        // other view does nothing.
        if (view == edit) {
            editPost();
        }else if (view == del) {
            deletePost();
        }else if (view == share) {
            updatePostToworld();
        }
    }

    /**
     * True only when an active network exists and reports itself connected; it is checked once,
     * before the first fetch.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is why the null test
        // comes first.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
