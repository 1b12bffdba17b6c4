/*
 * Sends a user with a stored USER_NAME straight to MainActivity; for anyone else it shows the
 * sign-in form, starts the intro first unless videowatched is Yes, and wires the form's two
 * buttons to input checks and the login request or to ForgotPassFrag. A good login stores the
 * credentials in MyPrefs, where SocialFrag and this onCreate read them, and replaces this screen
 * with MainActivity.
 */
package com.brisafen.resetapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher. A signed-in user goes straight to MainActivity. Everyone else gets the sign-in
 * form, the intro video on the first run, and ForgotPassFrag below the form on request.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String MyPREFERENCES = "MyPrefs";
    private EditText userName, password;
    private Button buttonLogin, forgotPass;
    AlertDialog alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Reads the same file and key the login writes; finish keeps back from returning here, and
        // the return skips building a form for a closing activity.
        if (prefs.getString("USER_NAME", null) != null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        userName = findViewById(R.id.userName);
        password = findViewById(R.id.password);
        buttonLogin = findViewById(R.id.buttonLogin);
        forgotPass = findViewById(R.id.forgotPass);
        buttonLogin.setOnClickListener(this);
        forgotPass.setOnClickListener(this);
        // Calling equals on the constant makes a missing value count as not watched.
        if (!"Yes".equals(prefs.getString("videowatched", null))) {
            startActivityForResult(new Intent(this, GetStartedPageOne.class), 1);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == buttonLogin) {
            // Only the name is trimmed: "  maya " is sent as "maya", while a password keeps its
            // spaces and one made only of spaces passes the empty check.
            String name = userName.getText().toString().trim();
            String pass = password.getText().toString();
            if (name.isEmpty() || pass.isEmpty()) {
                showAlert("Please enter your user name and password");
            } else {
                login(name, pass);
            }
        } else if (view == forgotPass) {
            // Shows ForgotPassFrag in this layout's frame_container; the back stack entry lets
            // back remove it and leave the form.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, ForgotPassFrag.newInstance())
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * The backend answers "Done" (with the quotes) for a matching user name and password.
     */
    private void login(final String name, final String pass) {
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://appserver.example/appv2/android/loginNew.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String respond) {
                        // An exact match is needed: a bare Done, or the quoted word with a
                        // trailing newline, counts as a wrong user name or password.
                        if (respond.equals("\"Done\"")) {
                            SharedPreferences.Editor editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
                            editor.putString("USER_NAME", name);
                            editor.putString("PASSWORD", pass);
                            // No push service is set up, so the like request sends an empty device
                            // token.
                            editor.putString("dToken", "");
                            // apply updates the in-memory preferences at once, so MainActivity and
                            // the screens it opens see USER_NAME even before the write reaches
                            // disk.
                            editor.apply();
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        } else {
                            showAlert("Wrong user name or password");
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
                params.put("userName", name);
                params.put("password", pass);
                return params;
            }
        };
        AppRequestQueue.get(this).add(sr);
    }

    private void showAlert(String message) {
        // Each call builds a new dialog and stores it in alert; the OK listener dismisses whatever
        // alert holds when it is tapped, and the message goes into the inflated
        // custom_alert_layout view.
        AlertDialog.Builder b = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
        View v = getLayoutInflater().inflate(R.layout.custom_alert_layout, null);
        b.setView(v);
        alert = b.create();
        alert.show();
        ((TextView) v.findViewById(R.id.msg)).setText(message);
        v.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
    }
}
