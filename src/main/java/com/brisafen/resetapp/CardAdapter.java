/*
 * Binds a list of SocialData posts to card rows in a RecyclerView and turns taps on a row into
 * server requests and screen changes. onBindViewHolder fills a recycled ViewHolder from the post
 * at its position, loads the post and profile pictures with Glide, and installs fresh listeners
 * that capture that holder and that post. The like button sends a like or unlike POST through
 * Volley, chosen by the post's stat; on a "done" reply the new count and stat are written back
 * into the SocialData object and selectedPosition is set or cleared, so later binds redraw from
 * the model. The overflow button compares the user name stored in shared preferences with the
 * post's name: a match opens a menu that leads to EditDeletePostFrag, otherwise the user can
 * report the post under one of three categories.
 */
package com.brisafen.resetapp;

import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several string fields here are shared by every bind and every response callback rather than kept
 * per row. imgpot and imgprof are rewritten at the start of each bind and read only later in the
 * same call, so one row's value never reaches another row's image loads.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

    /**
     * Used for preferences, resources, Glide, toasts and dialogs. The edit menu casts it to
     * FragmentActivity, so that path needs an activity of that type.
     */
    private Context context;
    /**
     * Binding and the item count read this list. Like and unlike replies change its elements in
     * place through setLikes and setStat, so the changes survive recycling.
     */
    List<SocialData> posts;
    /**
     * imgpot holds either the marker "Empty" or the full post image URL built in the bind. likes
     * is loaded from the post in each like-state branch and reset to "" at the end of that branch.
     * co and likeBool receive the server's count after a reply, likeBool in the form "True-" or
     * "False-" followed by the count.
     */
    private String co="", likeBool ="",likes="", uStat, imgpot,imgprof;
    private ImageLoader imageLoader, profileI;
    /**
     * username and token are only used as the fallback values when the "USER_NAME" and "dToken"
     * preference keys are read.
     */
    private String token,username,ppID;
    private ContentResolver contentResolver;
    /**
     * Holds whichever report dialog was created last. The choice dialog is stored here so that
     * tapping a choice can dismiss it, and a successful report then overwrites it with the
     * thank-you dialog, whose Close button dismisses it.
     */
    AlertDialog alertDialog1;
    Drawable.ConstantState constantState;
    public static final String MyPREFERENCES = "MyPrefs";
    FragmentManager fm;
    Fragment fragment;
    /**
     * Built in the constructor over the same posts list and this adapter; filterList passes
     * queries to it.
     */
    FilterClass filter;
    List<SocialData> filteredPosts;
    ViewHolder holder;


    int likeCount;
    Boolean clickNow = false;
    /**
     * Report categories shown in the single-choice dialog. The index of the chosen row picks the
     * label, and that label's text is sent as repCat.
     */
    CharSequence[] value = { "It's very negative", "It's vulgar", "It's not a RESETTING moment" };


    //getting the context and product list with constructor
    public CardAdapter(List<SocialData> posts, Context context) {

        // The list is stored by reference, and FilterClass gets that same reference, so any change
        // made to it outside this class is seen on the next bind or item count.
        this.posts = posts;
        this.context = context;
        this.filter = new FilterClass(posts, this);

    }

    /**
     * Inflates with attachToRoot false because RecyclerView adds the row to its parent itself.
     * Passing the parent still lets the layout's own layout parameters apply.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        //inflating and returning our view holder
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cardview, parent, false);
        return new ViewHolder(view);
    }

    /**
     * NO_POSITION means no row. It holds the adapter position of the last post whose like
     * succeeded, and an unlike clears it. A row bound at this position is drawn with the liked icon
     * even if its stat is "False".
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Runs for each row that scrolls into view, usually on a holder that showed another post
     * before. That is why every view's text, icon and visibility is set again, and why the click
     * listeners are replaced on every bind: each one captures this holder and this post.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        //getting the product of the specified position
        SharedPreferences pref = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Read again on each bind, and captured by the overflow listener below. It decides whether
        // the current user owns the post, by comparison with post.getName().
        final String ID = pref.getString("USER_NAME",username);

        final SocialData post = posts.get(position);

        // An image URL of "-1" means the post has no picture, and the marker "Empty" then picks
        // the no-image branches below. Any other value is a file name appended to the upload path,
        // so "abc.jpg" gives the upload base URL followed by "abc.jpg".
        if (post.getImageUrl().equals("-1")) {
            imgpot = "Empty";
        } else {
            imgpot = "https://www.cardfeed.example/upload/"+post.getImageUrl();
        }


        // A gratitude card has no story: both story views are blanked and the heading reads
        // "Gratitude". Every other type shows the story under the "Reset" and "Story" headings.
        if (post.getType().equals("gratitude")) {
            holder.id.setText(post.getIDNum());
            holder.textViewName.setText(post.getName());
            holder.textViewPublisher.setText(post.getPublisher());
            holder.textViewStory.setText("");
            holder.swdywTitle.setText("Gratitude");
            holder.storyTitle.setText("");
        } else {
            holder.id.setText(post.getIDNum());
            holder.textViewName.setText(post.getName());
            holder.textViewPublisher.setText(post.getPublisher());
            holder.textViewStory.setText(post.getStory());
            // A recycled holder may still show a gratitude card's headings.
            holder.swdywTitle.setText("Reset");
            holder.storyTitle.setText("Story");
        }

        // Turns off the system click sound for this image only.
        holder.Zapimg.setSoundEffectsEnabled(false);


        // Only "True" and "False" are handled. With any other stat, and a position that is not
        // selectedPosition, neither branch runs, and the button keeps the icon and count the
        // recycled holder last showed.
        if (post.getStat().equals("True") || position == selectedPosition) {
            // likes is filled only when it is empty, and co is cleared otherwise. Both branches
            // then reset likes to "", so no value carries over to the next bind.
            if (likes.equals("")) {
                likes = post.getLikes();
            } else {
                co = "";
            }
            // The drawable is cast to BitmapDrawable, so the liked resource has to be a bitmap. It
            // is scaled to 80 by 100 pixels, filtered, and a new bitmap is made on every bind.
            Bitmap icon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.liked)).getBitmap();

            Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, 80, 100, true);

            BitmapDrawable smallIcon = new BitmapDrawable(context.getResources(), scaledIcon);

            // Places the icon to the left of the button text at its own size, which here is the 80
            // by 100 pixel bitmap.
            holder.btn.setCompoundDrawablesWithIntrinsicBounds(smallIcon, null, null, null);

            // The count always comes from the model, not from the likes or co fields.
            holder.btn.setText(post.getLikes());

            likes ="";

        } else if (post.getStat().equals("False")) {
            if (likes.equals("")) {
                likes = post.getLikes();
            } else {
                co = "";
            }
            // Same scaling as the liked icon, using the unliked resource. The resource must also
            // be a bitmap for the cast to work.
            Bitmap icon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.unliked)).getBitmap();

            Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, 80, 100, true);

            BitmapDrawable smallIcon = new BitmapDrawable(context.getResources(), scaledIcon);

            holder.btn.setCompoundDrawablesWithIntrinsicBounds(smallIcon, null, null, null);

            holder.btn.setText(post.getLikes());

              likes="";
        }

        // The request is chosen from the post's stat at the moment of the tap, not from the icon
        // shown. Because stat only changes after a successful reply, several quick taps on an
        // unliked post each queue a like request.
        holder.btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is attached only to btn, so this id check holds for its own clicks.
                if(v.getId() == holder.btn.getId()) {
                    // An unliked post sends a like request that carries the device token; the
                    // unlike request below does not.
                    if (post.getStat().equals("False")) {
                        SharedPreferences pref = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                        final String userName = pref.getString("USER_NAME",username);
                        final String dToken = pref.getString("dToken", token);
                        // The post id is taken from the row's id view, which this bind filled from
                        // post.getIDNum(), with surrounding spaces trimmed.
                        final String TextID = holder.id.getText().toString().trim();
                        Date date = new Date();
                        String strDateFormat = "yyyy-MM-dd HH:mm:ss";
// Create object of SimpleDateFormat and pass the desired date format.
                        SimpleDateFormat dateFormat = new SimpleDateFormat(strDateFormat);
                        // The timestamp uses the pattern above with a 24-hour clock, in the
                        // device's default time zone and locale. It is formatted at the moment of
                        // the tap, not when Volley sends the request.
                        final String DateToStr = dateFormat.format(date);
                        // Each tap adds its request to the app's one Volley queue.
                        RequestQueue requestQueue = AppRequestQueue.get(context);
                        // Volley sends the getParams map as form fields in the POST body. The
                        // reply is expected to be JSON with a "status" field and a "content" field
                        // that holds the new like count.
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://cardfeed.example/appv2/android/like.php",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            // A body that is not JSON, or that lacks "status" or
                                            // "content", throws JSONException. That is only
                                            // printed, so the row and the model stay as they were.
                                            JSONObject jsonObject = new JSONObject(response);

                                            // Any status other than "done" is ignored without
                                            // telling the user.
                                            if (jsonObject.getString("status").equals("done")) {


                                                Bitmap icon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.liked)).getBitmap();
                                                // co receives the new count from the server, the
                                                // same value shown on the button and stored in the
                                                // model below.
                                                co = jsonObject.getString("content");


                                                Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, 80, 100, true);

                                                BitmapDrawable smallIcon = new BitmapDrawable(context.getResources(), scaledIcon);

                                                // This is the post's own row. A holder recycled for
                                                // another post before the response arrived is left
                                                // alone; the post's row is drawn from the model when
                                                // it is bound again.
                                                selectedPosition = posts.indexOf(post);
                                                if (holder.getAdapterPosition() == selectedPosition) {
                                                    holder.btn.setCompoundDrawablesWithIntrinsicBounds(smallIcon, null, null, null);


                                                    holder.btn.setText(jsonObject.getString("content"));
                                                }
                                                likes = "";
                                                uStat = "";
                                                // The model is updated even when the row was
                                                // recycled, so the next bind of this post shows the
                                                // liked icon and the server's count. With content
                                                // "5", likeBool becomes "True-5".
                                                post.setLikes(jsonObject.getString("content"));
                                                post.setStat("True");
                                                likeBool = "True-" + jsonObject.getString("content");

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Runs on a network or HTTP error. Nothing in the model changes,
                                // so tapping again sends a new like request.
                                Toast.makeText(context, "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                // Volley calls this when it builds the request body. The values
                                // are final locals captured at tap time: the post id, the user
                                // name, the timestamp, and the "dToken" preference under the key
                                // "dt".
                                HashMap<String, String> map = new HashMap<>();
                                map.put("id", TextID);
                                map.put("user", userName);
                                map.put("datetime", DateToStr);
                                map.put("dt",dToken);
                                return map;
                            }
                        };
                        //use Volley to send para to the spec. url
                        requestQueue.add(stringRequest);
                    } else if (post.getStat().equals("True")) {

                        SharedPreferences pref = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                        final String userName = pref.getString("USER_NAME", username);
                        // Read from the row's id view as in the like branch, trimmed before
                        // sending.
                        final String TextID = holder.id.getText().toString().trim();
                        Date date = new Date();
                        String strDateFormat = "yyyy-MM-dd HH:mm:ss";
// Create object of SimpleDateFormat and pass the desired date format.
                        SimpleDateFormat dateFormat = new SimpleDateFormat(strDateFormat);
                        final String DateToStr = dateFormat.format(date);
                        RequestQueue requestQueue = AppRequestQueue.get(context);
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://cardfeed.example/appv2/android/dislike.php",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);

                                            // On "done", the icon and count are swapped back and
                                            // the model is reset. Any other status, or a
                                            // JSONException, leaves everything unchanged.
                                            if (jsonObject.getString("status").equals("done")) {

                                                co = jsonObject.getString("content");
                                                Bitmap icon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.unliked)).getBitmap();

                                                Bitmap scaledIcon = Bitmap.createScaledBitmap(icon,80,100,true);

                                                BitmapDrawable smallIcon = new BitmapDrawable(context.getResources(), scaledIcon);

                                                // The row is redrawn only if the holder still shows
                                                // this post's position; a holder recycled for
                                                // another post keeps its own content.
                                                if (holder.getAdapterPosition() == posts.indexOf(post)) {
                                                    holder.btn.setCompoundDrawablesWithIntrinsicBounds(smallIcon, null, null, null);
                                                    holder.btn.setText(jsonObject.getString("content"));
                                                }
                                                // selectedPosition is cleared whichever row it
                                                // pointed to, so no row is forced to the liked icon
                                                // after any unlike.
                                                selectedPosition = RecyclerView.NO_POSITION;

                                                likes = "";
                                                uStat = "";
                                                // With content "4", the post's likes become "4", its
                                                // stat becomes "False", and likeBool becomes
                                                // "False-4".
                                                post.setLikes(jsonObject.getString("content"));
                                                post.setStat("False");
                                                likeBool = "False-" + jsonObject.getString("content");


                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Same toast text as the like branch. The model keeps stat "True",
                                // so the next tap tries the unlike again.
                                Toast.makeText(context, "Could not load data. Please try later", Toast.LENGTH_LONG).show();
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                // Three form fields: the post id, the user name and the tap-time
                                // timestamp.
                                HashMap<String, String> map = new HashMap<>();
                                map.put("id", TextID);
                                map.put("user", userName);
                                map.put("datetime", DateToStr);
                                return map;
                            }
                        };
                        //use Volley to send para to the spec. url
                        requestQueue.add(stringRequest);
                    }
                }
            }
        });


        // The stored date must contain at least two tokens separated by whitespace, a date part
        // and then a time part. With fewer tokens, nextToken throws NoSuchElementException, which
        // nothing here catches.
        String date=post.getDate();
        StringTokenizer tk=new StringTokenizer(date);
        String datee=tk.nextToken();
        String time=tk.nextToken();
        // SimpleDateFormat uses the default locale, so the month names in the formatted date
        // follow the device language.
        DateFormat formatr = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat formatO = new SimpleDateFormat("dd MMM yyyy");
        DateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
        DateFormat targetFormat = new SimpleDateFormat("hh:mm a");


        try {
            // Converts the 24-hour time to a 12-hour clock with a marker, so "14:05:00" becomes
            // "02:05 PM" in an English locale. The result is only written to the log under the tag
            // "timing" and is not shown on the card.
            Date myDate = formatTime.parse(time);
            String formattedDate = targetFormat.format(myDate);
            Log.i("timing", "onBindViewHolder: "+formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }



        try {
            // Converts the year-month-day part into day, short month name and year. If parsing
            // fails, the exception is printed and dA keeps the recycled holder's old text.
            Date myDate = formatr.parse(datee);
            String formattedDate = formatO.format(myDate);
            holder.dA.setText(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

            // An empty profile URL means the post has no profile picture, and the shared
            // placeholder image is loaded instead; this URL is only used when the value is not
            // empty.
            imgprof ="https://cardfeed.example/profile_image/"+post.getProfileUrl();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The post image is sized to a square of the screen width in pixels less 92. A
            // 1080-pixel-wide display gives 988 by 988.
            int width = size.x- 92;
            // Four branches cover every combination of post picture and profile picture. Every
            // load skips both Glide's disk cache and its memory cache, so each bind fetches again
            // over the network.
            if (imgpot.equals("Empty") && post.getProfileUrl().equals("")) {
                // Without a post picture, both the picture and its progress bar are hidden. The
                // branches that show a picture do not change the progress bar's visibility, so it
                // keeps the state its holder last had.
                holder.impb.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
                Glide.with(context)
                        .load("https://cardfeed.example/profile_image/no-profile.png")
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.pI);
            }else if (imgpot.equals("Empty") && !post.getProfileUrl().equals("")) {
                holder.impb.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
                Glide.with(context)
                        .load(imgprof)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.pI);

            } else if (!imgpot.equals("Empty") && post.getProfileUrl().equals("")) {

                // Made visible again because a recycled holder may have had the picture hidden by
                // a no-image bind. fitCenter scales the image inside the square override size.
                holder.imageView.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(imgpot)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .override(width,width)
                        .into(holder.imageView);

                Glide.with(context)
                        .load("https://cardfeed.example/profile_image/no-profile.png")
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.pI);
            } else if (!imgpot.equals("Empty") && !post.getProfileUrl().equals("")) {

                // Same picture load as the previous branch, but with the post's own profile
                // picture in place of the placeholder.
                holder.imageView.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(imgpot)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .override(width,width)
                        .into(holder.imageView);

                Glide.with(context)
                        .load(imgprof)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.pI);
            }

            // The menu shown depends on ownership: the post's own author gets user_menu and anyone
            // else gets options_menu. The user name used here is the one read when this row was
            // bound.
            holder.dotsE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (ID.equals(post.getName())) {
                    // The two owner branches differ only in the catType argument, "gratitude" or
                    // "reset", given to the edit fragment.
                    if (post.getType().equals("gratitude")) {
                        PopupMenu popup = new PopupMenu(context, holder.dotsE);
                        //inflating menu from xml resource
                        popup.inflate(R.menu.user_menu);
                        //adding click listener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    // menu1 and menu2 do the same thing here: store the row's post
                                    // id under "pid" in MyPrefs, then open EditDeletePostFrag with
                                    // the category in its arguments.
                                    case R.id.menu1:
                                        SharedPreferences pref2 = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref2.edit();
                                        editor.putString("pid", String.valueOf(holder.id.getText()));
                                        // apply writes the preference in the background, while the
                                        // in-memory value is updated at once.
                                        editor.apply();
                                        Fragment editDeletePostFrag = new EditDeletePostFrag();
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putString("catType", "gratitude");
                                        editDeletePostFrag.setArguments(bundle2);
                                        // The cast needs context to be a FragmentActivity, or
                                        // ClassCastException is thrown. The fragment replaces
                                        // whatever fills frame_container.
                                        FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                                        fragmentTransaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                                        fragmentTransaction.replace(R.id.frame_container, editDeletePostFrag);
                                        // With a null back-stack name, pressing back pops this
                                        // transaction and shows the previous content again.
                                        fragmentTransaction.addToBackStack(null);
                                        fragmentTransaction.commit();
                                        break;
                                    case R.id.menu2:
                                        SharedPreferences pref3 = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor1 = pref3.edit();
                                        editor1.putString("pid", String.valueOf(holder.id.getText()));
                                        editor1.apply();
                                        Fragment editDeletePostFrag1 = new EditDeletePostFrag();
                                        Bundle bundle3 = new Bundle();
                                        bundle3.putString("catType", "gratitude");
                                        editDeletePostFrag1.setArguments(bundle3);
                                        FragmentTransaction fragmentTransaction1 = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                                        fragmentTransaction1.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                                        fragmentTransaction1.replace(R.id.frame_container, editDeletePostFrag1);
                                        fragmentTransaction1.addToBackStack(null);
                                        fragmentTransaction1.commit();
                                        break;
                                }
                                return false;
                            }
                        });
                        //displaying the popup
                        popup.show();
                    }else {
                        PopupMenu popup = new PopupMenu(context, holder.dotsE);
                        //inflating menu from xml resource
                        popup.inflate(R.menu.user_menu);
                        //adding click listener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu1:
                                        SharedPreferences pref2 = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref2.edit();
                                        editor.putString("pid", String.valueOf(holder.id.getText()));
                                        editor.apply();
                                        Fragment editDeletePostFrag = new EditDeletePostFrag();
                                        Bundle bundle2 = new Bundle();
                                        // "reset" is the category sent for every post type that is
                                        // not gratitude.
                                        bundle2.putString("catType", "reset");
                                        editDeletePostFrag.setArguments(bundle2);
                                        FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                                        fragmentTransaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                                        fragmentTransaction.replace(R.id.frame_container, editDeletePostFrag);
                                        fragmentTransaction.addToBackStack(null);
                                        fragmentTransaction.commit();
                                        break;
                                    case R.id.menu2:
                                        SharedPreferences pref3 = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor1 = pref3.edit();
                                        editor1.putString("pid", String.valueOf(holder.id.getText()));
                                        editor1.apply();
                                        Fragment editDeletePostFrag1 = new EditDeletePostFrag();
                                        Bundle bundle3 = new Bundle();
                                        bundle3.putString("catType", "reset");
                                        editDeletePostFrag1.setArguments(bundle3);
                                        FragmentTransaction fragmentTransaction1 = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                                        fragmentTransaction1.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                                        fragmentTransaction1.replace(R.id.frame_container, editDeletePostFrag1);
                                        fragmentTransaction1.addToBackStack(null);
                                        fragmentTransaction1.commit();
                                        break;
                                }
                                return false;
                            }
                        });

                        //displaying the popup
                        popup.show();
                    }
                } else {
                    // A post the user does not own gets the options menu, and only its menu2 item,
                    // report, is handled.
                    PopupMenu popup = new PopupMenu(context, holder.dotsE);
                    //inflating menu from xml resource
                    popup.inflate(R.menu.options_menu);
                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu2:
                                    SharedPreferences pref1 = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                                    // Read when the menu item is tapped and captured by the
                                    // request below.
                                    final String userName = pref1.getString("USER_NAME", username);

                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle("Select Your Choice");

                                    // -1 means no row is preselected. There is no confirm button:
                                    // tapping a category sends the report at once.
                                    builder.setSingleChoiceItems(value, -1, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int item) {

                                            // Stored in a field rather than a local. getParams
                                            // reads it when Volley builds the request, so it holds
                                            // the id of the row whose choice was tapped last.
                                            ppID = String.valueOf(holder.id.getText());


                                            switch (item) {

                                                // Cases 0, 1 and 2 build the same request and differ
                                                // only in item, which picks the label sent as
                                                // repCat.
                                                case 0:
                                                    RequestQueue requestQueue = AppRequestQueue.get(context);
                                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://cardfeed.example/appv2/android/reportPost.php",
                                                            new Response.Listener<String>() {
                                                                @Override
                                                                public void onResponse(String response) {

                                                                    // Only a body that is exactly "Done" with the quote
                                                                    // characters, a JSON-encoded string, counts as
                                                                    // success. Any other body shows nothing to the user; a
                                                                    // network error shows a toast.
                                                                    if (response.equals("\"Done\"")) {
                                                                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                switch (which) {
                                                                                    case DialogInterface.BUTTON_POSITIVE:

                                                                                        // Dismisses the thank-you dialog stored in
                                                                                        // alertDialog1 when the user taps Close.
                                                                                        alertDialog1.dismiss();

                                                                                        break;


                                                                                }
                                                                            }
                                                                        };

                                                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                                        builder.setTitle("Done!");
                                                                        builder.setMessage("Thank you for making the RESET community safe.");
                                                                        builder.setPositiveButton("Close", dialogClickListener);



                                                                        // Replaces the choice dialog in alertDialog1, which
                                                                        // was already dismissed when the choice was tapped.
                                                                        alertDialog1 = builder.create();
                                                                        alertDialog1.show();
                                                                    }

                                                                }
                                                            }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            // Shown on a network or HTTP error; no report dialog
                                                            // is shown.
                                                            Toast.makeText(context, "Could not send the report. Please try later", Toast.LENGTH_LONG).show();
                                                        }
                                                    }) {
                                                        @Override
                                                        protected Map<String, String> getParams() throws AuthFailureError {
                                                            // Three form fields: the post id from ppID, the user
                                                            // name and the category label. Choice 1, for
                                                            // example, sends "It's vulgar".
                                                            HashMap<String, String> map = new HashMap<>();
                                                            map.put("id", ppID);
                                                            map.put("uname", userName);
                                                            map.put("repCat", String.valueOf(value[item]));
                                                            return map;
                                                        }
                                                    };
                                                    requestQueue.add(stringRequest);

                                                    break;
                                                // Same request as case 0, with the second category
                                                // label.
                                                case 1:
                                                    RequestQueue requestQueue1 = AppRequestQueue.get(context);
                                                    StringRequest stringRequest1 = new StringRequest(Request.Method.POST, "https://cardfeed.example/appv2/android/reportPost.php",
                                                            new Response.Listener<String>() {
                                                                @Override
                                                                public void onResponse(String response) {

                                                                    if (response.equals("\"Done\"")) {
                                                                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                switch (which) {
                                                                                    case DialogInterface.BUTTON_POSITIVE:

                                                                                        alertDialog1.dismiss();

                                                                                        break;


                                                                                }
                                                                            }
                                                                        };

                                                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                                        builder.setTitle("Done!");
                                                                        builder.setMessage("Thank you for making the RESET community safe.");
                                                                        builder.setPositiveButton("Close", dialogClickListener);



                                                                        alertDialog1 = builder.create();
                                                                        alertDialog1.show();
                                                                    }

                                                                }
                                                            }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            Toast.makeText(context, "Could not send the report. Please try later", Toast.LENGTH_LONG).show();
                                                        }
                                                    }) {
                                                        @Override
                                                        protected Map<String, String> getParams() throws AuthFailureError {
                                                            HashMap<String, String> map = new HashMap<>();
                                                            map.put("id", ppID);
                                                            map.put("uname", userName);
                                                            map.put("repCat", String.valueOf(value[item]));
                                                            return map;
                                                        }
                                                    };
                                                    requestQueue1.add(stringRequest1);

                                                    break;
                                                // Same request as case 0, with the third category
                                                // label.
                                                case 2:
                                                    RequestQueue requestQueue2 = AppRequestQueue.get(context);
                                                    StringRequest stringRequest2 = new StringRequest(Request.Method.POST, "https://cardfeed.example/appv2/android/reportPost.php",
                                                            new Response.Listener<String>() {
                                                                @Override
                                                                public void onResponse(String response) {

                                                                    if (response.equals("\"Done\"")) {
                                                                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                switch (which) {
                                                                                    case DialogInterface.BUTTON_POSITIVE:

                                                                                        alertDialog1.dismiss();

                                                                                        break;


                                                                                }
                                                                            }
                                                                        };

                                                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                                        builder.setTitle("Done!");
                                                                        builder.setMessage("Thank you for making the RESET community safe.");
                                                                        builder.setPositiveButton("Close", dialogClickListener);



                                                                        alertDialog1 = builder.create();
                                                                        alertDialog1.show();
                                                                    }

                                                                }
                                                            }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            Toast.makeText(context, "Could not send the report. Please try later", Toast.LENGTH_LONG).show();
                                                        }
                                                    }) {
                                                        @Override
                                                        protected Map<String, String> getParams() throws AuthFailureError {
                                                            HashMap<String, String> map = new HashMap<>();
                                                            map.put("id", ppID);
                                                            map.put("uname", userName);
                                                            map.put("repCat", String.valueOf(value[item]));
                                                            return map;
                                                        }
                                                    };
                                                    requestQueue2.add(stringRequest2);
                                                    break;
                                            }
                                            // Runs straight after the request is queued, before
                                            // any reply, since Volley delivers replies later on
                                            // the main thread. At this point alertDialog1 is still
                                            // the choice dialog, so this closes the category list.
                                            alertDialog1.dismiss();

                                        }
                                    });
                                    // Stored before show so that the choice listener above can
                                    // dismiss this dialog.
                                    alertDialog1 = builder.create();
                                    alertDialog1.show();

                                    break;

                            }
                            return false;
                        }
                    });
                    //displaying the popup
                    popup.show();

                }

            }
        });


        }

    @Override
    public int getItemCount() {
        // The count comes from posts, the list passed to the constructor, not from
        // filteredPosts.
        return posts.size();
    }

    public ContentResolver getContentResolver() {

        return contentResolver;
    }

    /**
     * This only stores the list. Binding and the item count still read posts.
     */
    public void setList(List<SocialData> filteredPosts) {
        this.filteredPosts = filteredPosts;
    }

    /**
     * This delegates to filter, which the constructor creates over the adapter's list.
     */
    public void filterList(String query) {
        filter.filter(query);
    }

     /**
      * Looks up each row view once, when the row is inflated, so binding does not search the view
      * tree each time. Being an inner class, each holder keeps a reference to its adapter.
      */
     class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {

        //views
        public ImageView imageView;
        public TextView textViewName;
        public ProgressBar impb;
        public TextView textViewPublisher;
        public TextView textViewStory;
        public ImageView Zapimg, dotsE,pI;
        public TextView zapCount, id,dA;
        public View view;
        public ProgressBar pb;
        public TextView storyTitle,swdywTitle;
        /**
         * The like button. Binding sets its icon and count, and its click listener sends the like
         * and unlike requests.
         */
        Button btn;

        /**
         * Each id must exist in the cardview layout; a missing id leaves its field null, and
         * binding would then fail when it uses that view.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            Zapimg = itemView.findViewById(R.id.zapImg);
            dotsE = itemView.findViewById(R.id.dots);
            zapCount = itemView.findViewById(R.id.zaps);
            id = itemView.findViewById(R.id.pID);
            imageView = itemView.findViewById(R.id.imageViewHero);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewPublisher = itemView.findViewById(R.id.textViewPublisher);
            textViewStory = itemView.findViewById(R.id.textViewStory);
            pI = itemView.findViewById(R.id.profile);
            dA = itemView.findViewById(R.id.date);
            pb = itemView.findViewById(R.id.progressBar1);
            storyTitle = itemView.findViewById(R.id.stor);
            swdywTitle = itemView.findViewById(R.id.swdywT);
            impb = itemView.findViewById(R.id.progress);
            btn = itemView.findViewById(R.id.newLike);



        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Adds one item with a fixed title and sends its clicks to this holder's
            // onMenuItemClick.
            menu.add("Some menu item")
                    .setOnMenuItemClickListener(this);
        }


        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returning true marks the click as handled, so it goes no further; the item does
            // nothing else.
            return true;
        }
    }

}
