/*
 * Shows one of the user's posts so it can be edited or deleted. When the view is built, it reads
 * the category from the fragment arguments and the post id ("pid") from shared preferences. If a
 * network is connected, it posts that id to fetch the post and fills the edit boxes. The edit and
 * delete buttons both send a POST with a "stat" action to one shared endpoint. A reply body of
 * exactly "Done" in quotes opens a message dialog, and its OK button swaps in the social feed.
 */
package com.brisafen.resetapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ppOD holds the post id that all three requests send as "rn", and it is re-read from preferences
 * before each edit or delete.
 */
public class EditDeletePostFrag extends Fragment implements View.OnClickListener{
    //TITLE TEXTVIEW
    TextView swdyw;
    /**
     * The preferences file that holds the user name and the post id. If "pid" is missing, ppOD
     * falls back to the postID field.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    /**
     * Keys looked up in each object of the "result" array returned by the content request.
     */
    public static final String TAG_ID = "ID";
    private static final String TAG_RESULTS="result";
    private static final String TAG_RESETEXT = "resetText";
    private static final String TAG_STORY = "story";
    private static final String TAG_IMG = "image";
    private static final String TAG_ADDDATE = "dateAdded";
    private static final String TAG_PROF = "profile_img";
    ProgressDialog progressDialog;
    //reset text of the post
    EditText rt;
    EditText u;
    EditText em;
    EditText stor;
    TextView st;
    Button edit;
    Button del;
    String myJSON;
    String id;
    String story;
    String img;
    String reset;
    String da;
    String profIMG;
    String strSavedMem1;
    String username;
    String postID;
    String ppOD;
    /**
     * The last parsed result array, kept as a field.
     */
    JSONArray peoples = null;
    String strtext;
    String ID;
    /**
     * The new fragment has no arguments, yet onCreateView reads "catType" from getArguments(). A
     * caller must set a bundle holding that key before the fragment is shown.
     */
    public static EditDeletePostFrag newInstance(){
        return new EditDeletePostFrag(); }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_delete_post, container, false);
        Bundle bundle = this.getArguments();
        // strtext must be non-null, because it is compared with equals further down.
        strtext = bundle.getString("catType");
        SharedPreferences preferences = getActivity().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        // getString returns its second argument when the key is absent. Here that argument is the
        // username field.
        strSavedMem1 = preferences.getString("USER_NAME", username);
        ppOD = preferences.getString("pid", postID);
        //TITLE TEXTVIEW
        swdyw = rootView.findViewById(R.id.unametitle);
        st = rootView.findViewById(R.id.em);
        rt = rootView.findViewById(R.id.textViewPublisher);
        stor = rootView.findViewById(R.id.textViewStory);
        edit = rootView.findViewById(R.id.upProf);
        del = rootView.findViewById(R.id.del);
        edit.setOnClickListener(this);
        del.setOnClickListener(this);
        // Gratitude posts are edited as reset text only, so the story label and box are hidden.
        // Other categories keep the layout's own title and fields.
        if(strtext.equals("gratitude")){
            swdyw.setText("Gratitude");
            st.setVisibility(View.GONE);
            stor.setVisibility(View.GONE);

        }
        // Without a connection, no request is made and the boxes stay as the layout left them.
        if (isNetworkAvailable()) {
            getPostData();
        }else{
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        return rootView;
    }
    public static String escapeJavaString(String st) {
        StringBuilder sb = new StringBuilder();

        try {

            // If st is null, the exception is caught below and an empty string is returned.
            for (int i = 0; i < st.length(); i++) {
                char ch = st.charAt(i);

                if (Character.isLetterOrDigit(ch) || Character.isSpaceChar(ch) || Character.isWhitespace(ch)) {
                    //Leave alone
                    sb.append(ch);
                } else {
                    //Characters above 0xff become four-digit unicode escapes, others stay as they are
                    String tmp = String.valueOf(ch);
                    if (ch > 0xff) {
                        tmp = String.format("\\u%04x", (int) ch);
                    }
                    sb.append(tmp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
    //POPULATE FIELD WITH ORGINUAL TEXT
    public void getPostData(){
        // The request is a POST with the post id as its only form field, and the server's reply is
        // parsed as JSON.
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                "https://app-server.example/appv2/android/getContentNew.php?",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        if(response.data !=null){
                            try {
                                //getting the whole json object from the response
                                JSONObject jsonObject = new JSONObject(new String(response.data));
                                // getJSONArray throws if "result" is missing or is not an array,
                                // which leads to the catch block and its toast.
                                peoples = jsonObject.getJSONArray(TAG_RESULTS);
                                // Each element overwrites the same fields, so with several
                                // elements the last one wins, and with none the views are set to
                                // null text.
                                for (int i = 0; i < peoples.length(); i++) {
                                    JSONObject c = peoples.getJSONObject(i);

                                    // Storing each json item in variable
                                    ID = c.getString(TAG_ID);
                                    reset = c.getString(TAG_RESETEXT);
                                    story = c.getString(TAG_STORY);
                                    img = c.getString(TAG_IMG);
                                    da = c.getString(TAG_ADDDATE);
                                    profIMG = c.getString(TAG_PROF);
                                    // The file names from the server are turned into full URLs by
                                    // adding a prefix.
                                    profIMG = "https://app-server.example/profile_image/" + profIMG;
                                    img = "https://www.app-server.example/upload/" + img;
                                }
                                 // Of the parsed values, only the reset text and the story are put
                                 // into the views.
                                 rt.setText(reset);
                                stor.setText(story);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Once the fragment is detached, getActivity() returns null, so
                                // the toast is shown only while the fragment is added.
                                if (isAdded()) {
                                    Toast.makeText(getActivity(), "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams()throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("rn", ppOD);
                return params;
            }


        };
        // The request is queued on the queue that AppRequestQueue returns for this context, and
        // the listeners above run when it completes.
        RequestQueue mRequestQueue = AppRequestQueue.get(getContext());
        mRequestQueue.add(multipartRequest);
    }
    //POP ALERT DIALOG WITH OK BUTTON, THEN GO BACK TO THE SOCIAL FEED
    public void AlertDialogFunc(String input)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(),R.style.CustomDialogTheme)
                .setTitle("Message")
                .setMessage(input);

        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog and then replaces this fragment in frame_container with the
                // social feed. The transaction is added to the back stack, so pressing Back
                // returns to this screen.
                dialog.cancel();
                SocialFrag s = new SocialFrag();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_container,s);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        dialog.create().show();
    }

    //EDIT A POST
    private void editPost() {
        // The post id is read again at click time, so the request uses whatever "pid" holds now.
        SharedPreferences preferences = getActivity().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE);
        ppOD = preferences.getString("pid", postID);
        String reText = escapeJavaString(rt.getText().toString().trim());
        String str = escapeJavaString(stor.getText().toString().trim());
        // The dialog is dismissed by the error listener, and by the success listener when the
        // reply has data.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Updating");
        progressDialog.show();
        // stat tells the shared endpoint which action to perform. The values are "Edit" here and
        // "Delete" in deletePost.
        String stat = "Edit";
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                "https://app-server.example/appv2/android/editDeletePostv2.php",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        if(response.data !=null){
                            progressDialog.dismiss();
                            String at  = new String(response.data);
                            // A reply that comes after the user left has no screen to show it on.
                            if(at.equals("\"Done\"") && isAdded()) {
                                AlertDialogFunc("Post Updated");

                            }

                        } else {
                            Toast.makeText(getActivity(), "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams()throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // An edit sends the action, the post id, the new reset text and the new story.
                params.put("stat", stat);
                params.put("rn", ppOD);
                params.put("re", reText);
                params.put("stor", str);

                return params;
            }

        };

        RequestQueue mRequestQueue = AppRequestQueue.get(getContext());
        mRequestQueue.add(multipartRequest);


    }

    //DELETE A POST
    private void deletePost() {
        SharedPreferences preferences = getActivity().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE);
        // As in editPost, the stored id is read fresh before deleting.
        ppOD = preferences.getString("pid", postID);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Deleting");
        progressDialog.show();
        String stat = "Delete";
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                "https://app-server.example/appv2/android/editDeletePostv2.php",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        if (response.data != null) {
                            progressDialog.dismiss();
                            String at = new String(response.data);
                            // A successful delete shows the same OK dialog, which then goes back
                            // to the social feed.
                            if (at.equals("\"Done\"") && isAdded()) {
                                AlertDialogFunc("Post Deleted");

                            }
                        } else {
                            Toast.makeText(getActivity(), "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // A delete sends only the action and the post id. No text fields are needed.
                params.put("stat", stat);
                params.put("rn", ppOD);


                return params;
            }

        };
        RequestQueue mRequestQueue = AppRequestQueue.get(getContext());
        mRequestQueue.add(multipartRequest);
    }


    @Override
    public void onClick(View view) {
        // Both buttons share this listener, and the clicked view is matched by identity against
        // the two button fields.
        if (view == edit) {
            editPost();
        } else if(view == del){
            deletePost();
        }

    }
    /**
     * Returns true only if there is an active network and it reports being connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is handled by
        // the null check below.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
