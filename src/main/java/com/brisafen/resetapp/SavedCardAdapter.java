/*
 * Binds a list of SocialData posts to saved_cardview rows in a RecyclerView. Each row shows the
 * post number, name, publisher text, story, a reformatted date, an optional post image and a
 * profile picture loaded with Glide. onBindViewHolder reads the signed-in user name from the
 * MyPrefs shared preferences and compares it with the post's name to choose which popup menu the
 * row's dots icon opens. For the user's own posts, each menu entry stores the post number under
 * "pid" in those preferences and swaps an EditDeleteSavedPostFrag into frame_container, passing
 * the post category and status. The list is held by reference, so its owner appends posts and then
 * notifies the adapter.
 */
package com.brisafen.resetapp;

import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.StringTokenizer;

public class SavedCardAdapter extends RecyclerView.Adapter<SavedCardAdapter.ViewHolder> {

    /**
     * Assigned straight from the constructor, so onBindViewHolder and getItemCount read the
     * owner's list itself and see whatever it has appended.
     */
    List<SocialData> posts;
    private ContentResolver contentResolver;
    private Context context;
    /**
     * imgpot and imgprof are overwritten on every bind, so they only hold the URLs of the row
     * bound last. Within this class, username is only read, as the default for the USER_NAME
     * lookup.
     */
    String imgpot,username,imgprof;
    private ImageLoader imageLoader;
    private ImageLoader profileI;
    ViewHolder holder;
    FragmentManager fragmentManager;
    Fragment fragment;
    /**
     * Name of the preferences file that holds USER_NAME and receives pid from the menu.
     * SavedDataFrag opens the same file.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    /**
     * The context must be a FragmentActivity, because the menu handlers cast it to one to reach
     * the support fragment manager. It is also used for preferences, the window service and Glide.
     */
    public SavedCardAdapter(List<SocialData> posts, Context context) {
        this.posts = posts;
        this.context = context;

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_cardview, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String ID;
        SharedPreferences sharedpreferences1 = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // ID is the signed-in user's name, later compared with the post's name to decide whether
        // the post is the user's own.
        ID =sharedpreferences1.getString("USER_NAME", username);

        final SocialData post = posts.get(position);

        // An image value of "-1" marks a post without a picture. The "Empty" marker set here is
        // what the image branches below test to hide the image view.
        if (post.getImageUrl().equals("-1")) {
            imgpot = "Empty";
        } else {
            imgpot = "https://www.appserver.example/upload/" + post.getImageUrl();
        }

        // Gratitude posts show no story: the story text is cleared, its view is hidden and the
        // label reads Gratitude.
        if (post.getType().equals("gratitude"))
        {
            holder.id.setText(post.getIDNum());
            holder.textViewName.setText(post.getName());
            holder.textViewPublisher.setText(post.getPublisher());
            holder.textViewStory.setText("");
            holder.text.setText("Gratitude");
            holder.story.setVisibility(View.GONE);
        }
        else
        {
            // Every type value other than gratitude, not only reset, is shown as a Reset post with
            // its story.
            holder.id.setText(post.getIDNum());
            holder.textViewName.setText(post.getName());
            holder.textViewPublisher.setText(post.getPublisher());
            holder.textViewStory.setText(post.getStory());
            // A recycled holder may still show a gratitude post's label and hidden story.
            holder.text.setText("Reset");
            holder.story.setVisibility(View.VISIBLE);
        }
        String val=post.getDate();
        // The date value must hold a date part and a time part separated by whitespace. With fewer
        // than two tokens, nextToken throws NoSuchElementException, which is not caught here.
        StringTokenizer tk = new StringTokenizer(val);
        String dateChange = tk.nextToken();
        String timeChangereal = tk.nextToken();
        DateFormat datein = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat dateout = new SimpleDateFormat("dd MMM yyyy");
        DateFormat inputTime = new SimpleDateFormat("HH:mm:ss");
        DateFormat outputTime = new SimpleDateFormat("hh:mm a");
        try {
            // Converts the 24-hour time to 12-hour form, e.g. 14:07:09 becomes 02:07 PM in an
            // English locale. The result is only logged and not shown in the row. A parse failure
            // is printed and ignored.
            String time1=outputTime.format(inputTime.parse(timeChangereal));
            Log.i("timing", "onBindViewHolder: "+time1);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            // Rewrites the date part from yyyy-MM-dd to dd MMM yyyy. On a parse failure the date
            // view keeps its previous text, which can come from an earlier bind of this holder.
            holder.date.setText(dateout.format(datein.parse(dateChange)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Built even when the profile value is empty. In that case the branches below load the
        // fixed no-profile image instead.
        imgprof = "https://appserver.example/profile_image/" + post.getProfileUrl() ;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Target square size for the post image: screen width in pixels minus 92. For example, a
        // 1080-pixel-wide display gives a 988 by 988 override.
        int width = size.x - 92;

        // The four branches cover each mix of post image present or "Empty" with a profile value
        // that is empty or not, so exactly one runs. Without a post image, both the progress bar
        // and the image view are hidden.
        if(imgpot.equals("Empty")&&post.getProfileUrl().equals(""))
        {
            holder.impb.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);


            // Profile images skip both Glide caches, so each bind fetches them again from the
            // network.
            Glide.with(context)
                    .load("https://appserver.example/profile_image/no-profile.png")
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.profileImage);

        }
        else if(imgpot.equals("Empty")&&!post.getProfileUrl().equals(""))
        {
            holder.impb.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);


            Glide.with(context)
                    .load(imgprof)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.profileImage);

        }
        else if(!imgpot.equals("Empty")&&post.getProfileUrl().equals(""))
        {
            // Only the image view is made visible again. impb keeps whatever visibility it had,
            // including GONE from an earlier bind of this holder.
            holder.imageView.setVisibility(View.VISIBLE);

            // fitCenter with override scales the post image to fit inside width by width while
            // keeping its aspect ratio. Unlike the profile load, this one uses Glide's default
            // caching.
            Glide.with(context)
                    .load(imgpot)
                    .fitCenter()
                    .override(width, width)
                    .into( holder.imageView);
            Glide.with(context)
                    .load("https://appserver.example/profile_image/no-profile.png")
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.profileImage);

        }
        else if(!imgpot.equals("Empty")&&!post.getProfileUrl().equals(""))
        {
            holder.imageView.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(imgpot)
                    .fitCenter()
                    .override(width, width)
                    .into( holder.imageView);
            Glide.with(context)
                    .load(imgprof)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.profileImage);

        }



        // A new listener replaces the previous one on every bind. It captures this post, this
        // holder and the local ID, so the menu acts on the row's current post.
        holder.dotsE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //creating a popup menu
                if (ID.equals(post.getName())) {
                    // Both menu items behave the same. Only the catType argument differs between
                    // gratitude posts and other posts.
                    if (post.getType().equals("gratitude")) {
                        PopupMenu popup = new PopupMenu(context, holder.dotsE);
                        // Inflating popup menu
                        popup.inflate(R.menu.user_menu);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu1:
                                        // The post number is read back from the row's id view. It
                                        // reaches the next screen only through the pid preference,
                                        // since the fragment arguments carry just catType and
                                        // status. apply updates the in-memory preferences at once
                                        // and writes to disk later.
                                        SharedPreferences.Editor editorp = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
                                        editorp.putString("pid", String.valueOf(holder.id.getText()));
                                        editorp.apply();
                                        Fragment fragm1 = new EditDeleteSavedPostFrag();
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putString("catType",  "gratitude");
                                        bundle1.putString("status",  post.getStat());
                                        fragm1.setArguments(bundle1);
                                        // Replaces the content of frame_container with the edit
                                        // fragment, with slide animations, and adds the change to
                                        // the back stack so Back returns to the previous screen.
                                        FragmentTransaction transaction1x = (((FragmentActivity)context).getSupportFragmentManager()).beginTransaction();
                                        transaction1x.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                                        transaction1x.replace(R.id.frame_container,fragm1);
                                        transaction1x.addToBackStack(null);
                                        transaction1x.commit();
                                        //handle menu1 click
                                        break;
                                    case R.id.menu2:
                                        SharedPreferences.Editor editor = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
                                        editor.putString("pid", String.valueOf(holder.id.getText()));
                                        editor.apply();
                                        Fragment fragm = new EditDeleteSavedPostFrag();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("catType",  "gratitude");
                                        bundle.putString("status",  post.getStat());
                                        fragm.setArguments(bundle);
                                        FragmentTransaction transaction1 = (((FragmentActivity)context).getSupportFragmentManager()).beginTransaction();
                                        transaction1.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                                        transaction1.replace(R.id.frame_container,fragm);
                                        transaction1.addToBackStack(null);
                                        transaction1.commit();

                                        //handle menu2 click
                                        break;
                                }
                                // Returning false reports the click as not consumed. The fragment
                                // switch above has already been committed by then.
                                return false;
                            }
                        });
                        //displaying the popup
                        popup.show();
                    } else {
                        PopupMenu popup = new PopupMenu(context, holder.dotsE);
                        // Inflating popup menu
                        popup.inflate(R.menu.user_menu);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu1:
                                        SharedPreferences.Editor editorp = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
                                        editorp.putString("pid", String.valueOf(holder.id.getText()));
                                        editorp.apply();
                                        Fragment cardFragment1 = new EditDeleteSavedPostFrag();
                                        Bundle bdl1= new Bundle();
                                        // Any post that is not gratitude is passed with catType
                                        // reset.
                                        bdl1.putString("catType",  "reset");
                                        bdl1.putString("status",  post.getStat());
                                        cardFragment1.setArguments(bdl1);
                                        FragmentTransaction transaction1x = (((FragmentActivity)context).getSupportFragmentManager()).beginTransaction();
                                        transaction1x.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                                        transaction1x.replace(R.id.frame_container,cardFragment1);
                                        transaction1x.addToBackStack(null);
                                        transaction1x.commit();
                                        //handle menu1 click
                                        break;
                                    case R.id.menu2:
                                        SharedPreferences.Editor editor = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
                                        editor.putString("pid", String.valueOf(holder.id.getText()));
                                        editor.apply();
                                        Fragment cardFragment = new EditDeleteSavedPostFrag();
                                        Bundle bdl= new Bundle();
                                        bdl.putString("catType",  "reset");
                                        bdl.putString("status",  post.getStat());
                                        cardFragment.setArguments(bdl);
                                        FragmentTransaction transaction1 = (((FragmentActivity)context).getSupportFragmentManager()).beginTransaction();
                                        transaction1.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                                        transaction1.replace(R.id.frame_container,cardFragment);
                                        transaction1.addToBackStack(null);
                                        transaction1.commit();
                                        //handle menu2 click
                                        break;
                                }
                                return false;
                            }
                        });
                        //displaying the popup
                        popup.show();
                    }
                }
                else
                {
                    // Posts by other users get options_menu, and its item clicks do nothing.
                    PopupMenu popup = new PopupMenu(context, holder.dotsE);
                    // Inflating popup menu
                    popup.inflate(R.menu.options_menu);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            return false;

                    }
            });
                    popup.show();
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so new rows appear only after the owner appends posts and
        // notifies the adapter.
        return posts.size();
    }

    public ContentResolver getContentResolver() {
        return contentResolver;
    }

    /**
     * Looks up the row's child views once per inflated row, so each bind only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewName;
        public ImageView imageView;
        public TextView textViewPublisher;
        public TextView id;
        ProgressBar impb;
        public ImageView dotsE;
        public ImageView profileImage;
        public TextView textViewStory;
        public TextView date;
        public TextView story;
        public TextView text;
        public ViewHolder(View itemView) {
            super(itemView);
            dotsE =itemView.findViewById(R.id.dots);
            id = itemView.findViewById(R.id.pID);
            imageView=itemView.findViewById(R.id.imageViewHero);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewPublisher = itemView.findViewById(R.id.textViewPublisher);
            textViewStory = itemView.findViewById(R.id.textViewStory);
            profileImage = itemView.findViewById(R.id.profile);
            date = itemView.findViewById(R.id.date);
            this.story= itemView.findViewById(R.id.stor);
            text = itemView.findViewById(R.id.swdywT);
            this.impb =itemView.findViewById(R.id.progress);
        }
    }

}
