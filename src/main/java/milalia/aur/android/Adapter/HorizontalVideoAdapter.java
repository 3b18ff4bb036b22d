/*
 * Binds a horizontal strip of video thumbnails. Each thumbnail shows a name taken from its video
 * URL on one of six background colours chosen by position. Tapping a thumbnail gathers up to
 * twenty videos, starting at the tapped one and wrapping to the start of the list, and opens
 * VideoPlayActivity with them and the tapped video's details. A row slides in the first time a
 * position beyond every earlier one is bound. The list is held by reference, so the owner's
 * additions appear once it notifies this adapter.
 */
package milalia.aur.android.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import milalia.aur.android.Activity.VideoPlayActivity;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import java.util.ArrayList;

public class HorizontalVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public ArrayList<VideoDetails> list;

    /**
     * Equals the 0 that RecyclerView's default getItemViewType returns, and this adapter does not
     * override that method, so every row takes the video branch.
     */
    private int VIDEO_ITEM_VIEW_TYPE = 0;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    private final int[] textbgcolor = {
            R.color.c1,
            R.color.c2,
            R.color.c3,
            R.color.c4,
            R.color.c5,
            R.color.c6
    };

    public HorizontalVideoAdapter(Activity activity, ArrayList<VideoDetails> list) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIDEO_ITEM_VIEW_TYPE) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_horizontal_video_list, parent, false));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == VIDEO_ITEM_VIEW_TYPE) {

            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            final VideoDetails videoDetails = list.get(position);

            Glide.with(activity).load(videoDetails.getThumbUrl())
                    .apply(new RequestOptions().centerCrop()).thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif)).into(myViewHolder.imgVideoThumb);

            myViewHolder.tvVideoName.setText(Methods.getVideoNameFromUrl(videoDetails.getVideoUrl()));
            // Position 8 gives 8 % 6 = 2, the third colour (c3), so the pattern repeats every six
            // rows.
            myViewHolder.tvVideoName.setBackgroundColor(ContextCompat.getColor(activity, textbgcolor[position%6]));

            myViewHolder.imgVideoThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Methods.bounceClick(myViewHolder.imgVideoThumb);

                    // only send the next 20 videos, wrapping around to the start of the list
                    ArrayList<VideoDetails> listNew = new ArrayList<>();
                    if(list.size() > 1) {
                        // Starts at the holder's current adapter position and copies 20 entries.
                        // After the last index, pos is set to -1 so the loop's pos++ lands on 0.
                        // With 5 videos and a tap on index 3, this yields 3,4,0,1,2,3,4,0,... so
                        // lists shorter than 20 repeat entries, and a one-video list leaves
                        // listNew empty.
                        for (int index = 0, pos = myViewHolder.getAdapterPosition(); index < 20; index++, pos++) {
                            listNew.add(list.get(pos));
                            if (pos == list.size()-1) {
                                pos = -1;
                            }
                        }
                    }

                    Intent intent = new Intent(activity, VideoPlayActivity.class);
                    intent.putExtra("videoUrl", videoDetails.getVideoUrl());
                    intent.putExtra("thumbUrl", videoDetails.getThumbUrl());
                    intent.putExtra("videoSize", videoDetails.getVideoSize());
                    intent.putExtra("categoryName", "Trending Video");
                    intent.putExtra("list", listNew);
                    activity.startActivity(intent);
                    // Called right after startActivity so the slide animations replace the default
                    // transition for this switch.
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });
        }

        setAnimation(holder.itemView, position);
    }

    /**
     * lastPosition only grows, so rows revisited by scrolling back are bound without animation.
     */
    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the thumbnail and name views of layout_horizontal_video_list so each bind skips the
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgVideoThumb;
        public TextView tvVideoName;

        public MyViewHolder(View view) {
            super(view);
            imgVideoThumb = view.findViewById(R.id.imgVideoThumb);
            tvVideoName = view.findViewById(R.id.tvVideoName);
        }
    }
}
