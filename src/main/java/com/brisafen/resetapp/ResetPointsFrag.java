/*
 * Shows a user's level progress and five per-category stats for a chosen month and year, each
 * fetched from a server by POST. onCreateView binds the views, requests level data once, sets both
 * spinners to the current month and year, requests that month's stats, and then attaches listeners
 * so each later month or year pick asks for stats again. Both requests send the userID stored in
 * the shared preferences file and read a "result" array from the JSON reply. Replies that arrive
 * after the fragment is detached are dropped. The peoples field and the parsed value fields are
 * shared, and each reply overwrites them.
 */
package com.brisafen.resetapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is also the touch listener for both spinners, so a touch on either one raises
 * userSelect before the selection callback runs.
 */
public class ResetPointsFrag extends Fragment implements View.OnTouchListener {
    private ProgressBar progbar;
    TextView lvlNum, pn, lvlNumber, pointsNum, moreTo;
    /**
     * Name of the private preferences file that holds the user ID, score value and color read
     * below.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Holds the "result" array of the latest reply from either request; each reply replaces it.
     */
    JSONArray peoples = null;
    String sd, strSavedMem1, myJSON, id, business, health, finance, relationship, others, score, email, profIMG, password, username, scoreVal, loginScore, ID, color, sV, address;
    ProgressBar finbar, busbar, healthbar, relaybar, othbar;
    /**
     * Per-category counts from the latest stats reply, shown on the five bars with a maximum of
     * 30.
     */
    int fin, bus, heal, relay ,oth;
    Spinner monthChoose,yearChoose;
    String mChoose;
    /**
     * Flag handed to getData; a stats reply only updates the bars when the value passed for that
     * request was true.
     */
    Boolean userSelect = true;
    /**
     * Key of the JSON array that both parsers look for in a server reply.
     */
    private static final String TAG_RESULTS = "result";
    /**
     * Factory that takes no arguments; the fragment reads what it needs from preferences when its
     * view is built.
     */
    public static ResetPointsFrag newInstance() {
        return new ResetPointsFrag();
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reset_points, container, false);
        // Each default comes from the field of the same role, which is still null here unless it
        // was set earlier.
        SharedPreferences prefs = this.getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        sV = prefs.getString("scoreVal", scoreVal);
        loginScore = prefs.getString("color", color);
        finbar = view.findViewById(R.id.financeProg);
        busbar = view.findViewById(R.id.businessProg);
        healthbar = view.findViewById(R.id.healthProg);
        relaybar = view.findViewById(R.id.relationshipProg);
        othbar = view.findViewById(R.id.othersProg);
        monthChoose = view.findViewById(R.id.chooseMonth);
        yearChoose = view.findViewById(R.id.chooseYear);
        moreTo = view.findViewById(R.id.moreTo);
        progbar = view.findViewById(R.id.bar);
        pn = view.findViewById(R.id.score);
        // Level data is requested once per view creation and does not depend on the spinner
        // choices.
        getLevelData();
        DateFormat dateFormat = new SimpleDateFormat("M");
        Date date = new Date();
        // The "M" pattern yields 1 to 12, so subtracting one gives the zero-based spinner
        // position; March gives 2.
        monthChoose.setSelection(Integer.parseInt(dateFormat.format(date))-1);
        DateFormat dateyear = new SimpleDateFormat("yyyy");
        Date dateY = new Date();
        String[] yearChose = getResources().getStringArray(R.array.years);
        int i = 0;
        // Scans the years resource for the current year, and the loop exits at the first match,
        // leaving i as its index.
        for (; i < yearChose.length; i++) {
            if (yearChose[i].equals(dateyear.format(dateY))) {
                break;
            }
        }
        yearChoose.setSelection(i);
        DateFormat dateFormattwo = new SimpleDateFormat("MMMM");
        Date datetwo = new Date();
        // This first stats request sends the full month name from the "MMMM" pattern, while both
        // spinner listeners send the month number.
        getData(dateFormattwo.format(datetwo), dateyear.format(dateY), userSelect);
        //Spinner calls getData
        monthChoose.setOnTouchListener(this);
        monthChoose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                String ySelected = String.valueOf(yearChoose.getSelectedItem()) ;
                // The month number is the spinner position plus one, so position 0 sends "1".
                String mSel = String.valueOf(monthChoose.getSelectedItemPosition()+1) ;
                userSelect = true;
                // uSel is passed by value, so resetting the field afterwards does not change how
                // this request's reply is handled.
                getData(mSel, ySelected, userSelect);
                userSelect = false;
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        yearChoose.setOnTouchListener(this);
        yearChoose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String mSelected = String.valueOf(monthChoose.getSelectedItemPosition()+1) ;
                // The year text is taken from the chosen item and trimmed before it is sent.
                String selectedItem = parent.getItemAtPosition(position).toString().trim();
                userSelect = true;
                getData(mSelected, selectedItem, userSelect);
                userSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        userSelect = true;
        // Returning false leaves the touch unconsumed, so the spinner still handles it and opens
        // its dropdown.
        return false;
    }
    /**
     * Posts the stored user ID and turns the returned score into a level label, a progress bar
     * range and a points-to-go message.
     */
    public void getLevelData() {
        // This local ID hides the field of the same name, and getParams below sends its value.
        final String ID = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("userID", id);
        String url = "https://app-host.example/appv2/android/getLevelDataNew.php";
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // A reply that comes after the user left has no screen to show it on.
                        if (!isAdded()) {
                            return;
                        }
                        // The body is decoded with the platform default charset before it is
                        // parsed.
                        if (response.data != null) {
                            try {
                                JSONObject json = new JSONObject(new String(response.data));
                                peoples = json.getJSONArray(TAG_RESULTS);
                                if (peoples != null && peoples.length() > 0) {
                                    // Each row overwrites score, so only the last row's Score is
                                    // used.
                                    for (int i = 0; i < peoples.length(); i++) {
                                        JSONObject c = peoples.getJSONObject(i);
                                        score = c.getString("Score");

                                    }
                                    // A Score that is not an integer is handled like malformed JSON.
                                    int scr = Integer.parseInt(score);
                                    // Level thresholds: 50, 250, 1000, 5000, 15000
                                    if(scr >= 0 && scr < 50) {
                                        // For a score of 20 this branch shows "30 more points to
                                        // next level!" and "Level 1 | 20 points", with the bar at
                                        // 20 of 50. A negative score matches no branch, so the
                                        // views stay as they were.
                                        moreTo.setText(50 - scr + " more points to next level!" );
                                        progbar.setMax(50);
                                        progbar.setProgress(scr);
                                        pn.setText("Level 1" + " | " + score + " points");
                                    } else if (scr >= 50 && scr < 250){
                                        moreTo.setText(250 - scr + " more points to next level!" );
                                        progbar.setMax(250);
                                        progbar.setProgress(scr);
                                        pn.setText("Level 2" + " | " + score + " points");
                                    } else if (scr >= 250 && scr < 1000){
                                        // Worked example: a score of 300 lands here, so the bar
                                        // max is 1000, progress is 300, and the text reads "700
                                        // more points to next level!".
                                        moreTo.setText(1000 - scr + " more points to next level!" );
                                        progbar.setMax(1000);
                                        progbar.setProgress(scr);
                                        pn.setText("Level 3" + " | " + score + " points");
                                    } else if (scr >= 1000 && scr < 5000){
                                        moreTo.setText(5000 - scr + " more points to next level!" );
                                        progbar.setMax(5000);
                                        progbar.setProgress(scr);
                                        pn.setText("Level 4" + " | " + score + " points");
                                    } else if (scr >= 5000 && scr < 15000){
                                        moreTo.setText(15000 - scr + " more points to next level!" );
                                        progbar.setMax(15000);
                                        progbar.setProgress(scr);
                                        pn.setText("Level 5" + " | " + score + " points");
                                    } else if (scr >= 15000){
                                        // The top level has no next one, so the bar is full.
                                        moreTo.setText("");
                                        // The label still shows the exact score, even though
                                        // ProgressBar limits progress to its maximum of 15000.
                                        progbar.setMax(15000);
                                        progbar.setProgress(scr);
                                        pn.setText("Level 6" + " | " + score + " points");
                                    }

                                } else {
                                    // This branch is reached when the reply has a "result" array
                                    // with no rows; a missing array throws instead and is handled
                                    // by the catch.
                                    Toast.makeText(getActivity(), "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException | NumberFormatException e) {
                                // The progress bars keep their previous values.
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                            }
                        } // IF(response.data != null)
                        else{
                            Toast.makeText(getActivity(), "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    // Network and HTTP errors leave the view unchanged.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path checks isAdded inline because getActivity returns null
                        // once the fragment is detached.
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userID", ID);

                return params;
            }


        };
        //adding the request to volley
        AppRequestQueue.get(this.getContext()).add(volleyMultipartRequest);
    }
    /**
     * Posts the user, month and year, and fills the five category bars from the reply, but only
     * when uSel is true.
     */
    public void getData(final String month, final String year, final Boolean uSel) {
        final String ID = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("userID", id);
        String url = "https://app-host.example/appv2/android/getCatStatsNew.php";
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // A reply that comes after the user left has no screen to show it on.
                        if (!isAdded()) {
                            return;
                        }
                        if (response.data != null) {
                            try {

                                JSONObject json = new JSONObject(new String(response.data));
                                peoples = json.getJSONArray(TAG_RESULTS);
                                if (peoples != null && peoples.length() > 0) {

                                    // Each row overwrites the five counts, so the last row decides
                                    // the bars. A missing key or a value that is not an integer
                                    // throws JSONException.
                                    for (int i = 0; i < peoples.length(); i++) {
                                        JSONObject c = peoples.getJSONObject(i);
                                        fin = c.getInt("finance");
                                        bus = c.getInt("business");
                                        heal = c.getInt("health");
                                        relay = c.getInt("relay");
                                        oth = c.getInt("others");


                                    }

                                    if(uSel) {
                                        // All five bars use a fixed maximum of 30, so a count of
                                        // 15 fills half a bar.
                                        finbar.setMax(30);
                                        finbar.setProgress(fin);
                                        busbar.setMax(30);
                                        busbar.setProgress(bus);
                                        healthbar.setMax(30);
                                        healthbar.setProgress(heal);
                                        relaybar.setMax(30);
                                        relaybar.setProgress(relay);
                                        othbar.setMax(30);
                                        othbar.setProgress(oth);
                                    }

                                } else {
                                    // An empty result array leaves the bars as they were and only
                                    // shows the toast.
                                    Toast.makeText(getActivity(), "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                            }
                        } // IF(response.data != null)
                        else{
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
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userID", ID);
                // Depending on the caller, month is either a number such as "3" or a month name
                // such as "March".
                params.put("month", month);
                params.put("year", year);

                return params;
            }


        };
        //adding the request to volley
        AppRequestQueue.get(this.getContext()).add(volleyMultipartRequest);
    }
}
