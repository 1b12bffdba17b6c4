/*
 * Screen that asks for an email address and posts it to the server's password-reset endpoint.
 * Typing runs validateEmail through MyTextWatcher, which sets an inline error on the layout and
 * keeps focus on the field. The button runs onClick, which checks the address with isValidEmail
 * and then either shows an error dialog or calls requestPasswordReset. A progress bar is visible
 * while the request runs, and any successful reply is reported as a sent email.
 */
package com.brisafen.resetapp;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

public class ForgotPassFrag extends Fragment implements View.OnClickListener{
    private Button buttonLogin;
    private TextInputLayout inputLayoutName, inputLayoutPassword, inputLayoutEmail;
    private EditText inputName, inputPassword, inputEmail;
    private ProgressBar progressDialog;
    AlertDialog alert;

    public static ForgotPassFrag newInstance() {
        return new ForgotPassFrag();
    }

    public ForgotPassFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forgot_pass, container, false);
        // Only the name input, its layout, the progress bar and the button are bound; the email
        // address is typed into the name field.
        inputLayoutName = rootView.findViewById(R.id.input_layout_name);
        inputName = rootView.findViewById(R.id.input_name);
        // Validates after every edit, so the error appears while the user types and clears once
        // the address matches.
        inputName.addTextChangedListener(new MyTextWatcher(inputName));
        progressDialog = rootView.findViewById(R.id.progressBar1);
        buttonLogin = rootView.findViewById(R.id.buttonUserLogin);
        buttonLogin.setOnClickListener(this);
        return rootView;
    }
    /**
     * Validating form
     */
    private void submitForm() {
        // On an invalid address this returns before any request is made.
        if (!validateEmail()) {
            return;
        }
        requestPasswordReset();
    }
    @Override
    public void onClick(View view) {
        // Checks with isValidEmail directly, so a failed click shows a dialog but does not set the
        // inline error.
        if (view == buttonLogin) {
            String email = inputName.getText().toString().trim();
            boolean emailTest = isValidEmail(email);
            if (emailTest == false){
                AlertDialog.Builder b = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);
                LayoutInflater inflater = getLayoutInflater();
                View v = inflater.inflate(R.layout.custom_alert_layout, null);
                b.setView(v);
                alert = b.create();
                alert.show();
                Button okButton = v.findViewById(R.id.okButton);
                TextView msgText = v.findViewById(R.id.msg);
                // The dialog uses the same error string as the inline message.
                msgText.setText(getString(R.string.err_msg_email));
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alert.dismiss();


                    }
                });
            }else{
                requestPasswordReset();
            }
        }

    }
    /**
     * Validating email
     */
    private boolean validateEmail() {

        String email = inputName.getText().toString().trim();

        // An empty or malformed address sets the error and refocuses the field; a valid one turns
        // the error off, which also removes the space reserved for it.
        if (email.isEmpty() || !isValidEmail(email)) {
            inputLayoutName.setError(getString(R.string.err_msg_email));
            requestFocus(inputName);
            return false;
        } else {
            inputLayoutName.setErrorEnabled(false);
        }

        return true;
    }
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }



    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void afterTextChanged(Editable editable) {

            // Dispatches on the watched view's id; only the name field is handled, and other ids
            // are ignored.
            switch (view.getId()) {


                case R.id.input_name:
                    validateEmail();
                    break;


            }
        }
    }
    private void requestPasswordReset(){
        // Read when the request is built, so later edits do not change what is sent.
        final String email = inputName.getText().toString().trim();
        progressDialog.setVisibility(View.VISIBLE);
        RequestQueue rq = AppRequestQueue.get(getActivity());
        // Creating the string request
        final StringRequest sr = new StringRequest(Request.Method.POST,
                "https://appserver.example/appv2/android/forgotPassword.php",
                new Response.Listener<String>(){

                    @Override
                    public void onResponse(String respond) {
                        // The body is never read, so any successful HTTP reply counts as an email
                        // sent.
                        progressDialog.setVisibility(View.GONE);
                        // A reply that comes after the user left has no screen to show it on.
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "Please Check Your Email" ,Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The bar is hidden before the isAdded check, so it does not stay visible
                        // after an error.
                        progressDialog.setVisibility(View.GONE);
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "Could not send the email. Please try later", Toast.LENGTH_LONG).show();
                        }
                    }
                })
        {


            //Pass Your Parameters here
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The server receives the trimmed address under the key "email".
                params.put("email", email);

                return params;
            }

        };
        //Adding request to the queue
        rq.add(sr);

    }
}
