/*
 * Binds a vertical list of video tiles mixed with ad rows and, when enabled, a horizontally
 * scrolling trending strip as the first row. getItemViewType picks each row's kind from its
 * position. Because the count is the size of the video list, ad and strip rows take the place of
 * the video at their index rather than being inserted. Tapping a tile first calls FbAd's
 * interstitial display and, from its callback, opens VideoPlayActivity with up to twenty videos
 * from the tapped one. The strip shares listTrending with a HorizontalVideoAdapter, and that list
 * grows each time the strip is scrolled to its end.
 */
package milalia.aur.android.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import milalia.aur.android.Activity.VideoPlayActivity;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.EndlessRecyclerOnScrollListener;
import milalia.aur.android.Class.FbAd;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class VerticalVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the native ad container of whichever ad row was created last.
     */
    public NativeAdLayout nativeAdContainer;
    public String categoryName;
    public Activity activity;
    public ArrayList<VideoDetails> list;

    /**
     * Row kinds returned by getItemViewType and matched in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private int AD_ITEM_VIEW_TYPE = 1;
    private int TRENDING_ITEM_VIEW_TYPE = 2;
    private int VIDEO_ITEM_VIEW_TYPE = 0;
    /**
     * Highest position animated so far; -1 lets the first row animate.
     */
    private int lastPosition = -1;
    /**
     * Decides whether row 0 is the trending strip and which positions become ads.
     */
    private boolean showTrendingVideos;
    /**
     * The same list object is handed to the strip's HorizontalVideoAdapter, which keeps the
     * reference, so items added here appear in the strip once that adapter is notified.
     */
    public ArrayList<VideoDetails> listTrending = new ArrayList<>();
    private final int[] textbgcolor = {
            R.color.c1,
            R.color.c2,
            R.color.c3,
            R.color.c4,
            R.color.c5,
            R.color.c6
    };

    public VerticalVideoAdapter(Activity activity, ArrayList<VideoDetails> list, String labelName, boolean showTrendingVideos) {
        this.activity = activity;
        this.list = list;
        this.categoryName = labelName;
        this.showTrendingVideos = showTrendingVideos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each kind inflates its own layout; any other type gets no holder.
        if (viewType == VIDEO_ITEM_VIEW_TYPE) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_video_list, parent, false));
        } else if (viewType == AD_ITEM_VIEW_TYPE) {
            return new AdHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_recyclerview_ad, parent, false));
        } else if (viewType == TRENDING_ITEM_VIEW_TYPE) {
            return new TrendingHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_trending_recyclerview, parent, false));
        } else
            return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIDEO_ITEM_VIEW_TYPE) {

            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Indexed by position directly, so the videos at ad or strip positions are never shown
            // as tiles.
            final VideoDetails videoDetails = list.get(position);

            Glide.with(activity).load(videoDetails.getThumbUrl())
                    .apply(new RequestOptions().centerCrop()).thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif)).into(myViewHolder.imgVideoThumb);

            myViewHolder.tvVideoName.setText(Methods.getVideoNameFromUrl(videoDetails.getVideoUrl()));

            myViewHolder.imgVideoThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only starts the ad call; the bounce and the launch run inside the
                    // callback, so they happen only when FbAd invokes it.
                    FbAd.getInstance().displayInterstitial(activity, new FbAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Methods.bounceClick(myViewHolder.imgVideoThumb);

                            // only send the next 20 videos, wrapping around to the start of the list
                            ArrayList<VideoDetails> listNew = new ArrayList<>();
                            if (list.size() > 1) {
                                // Wraps the same way as the horizontal strip: with 5 videos and a
                                // tap on index 3, the list is 3,4,0,1,2,3,... for 20 entries, and
                                // a one-video list sends none.
                                for (int index = 0, pos = myViewHolder.getAdapterPosition(); index < 20; index++, pos++) {
                                    listNew.add(list.get(pos));
                                    if (pos == list.size() - 1) {
                                        pos = -1;
                                    }
                                }
                            }

                            Intent intent = new Intent(activity, VideoPlayActivity.class);
                            // Closes any activities stacked above an existing VideoPlayActivity in
                            // the task, so player screens do not pile up.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("videoUrl", videoDetails.getVideoUrl());
                            intent.putExtra("thumbUrl", videoDetails.getThumbUrl());
                            intent.putExtra("videoSize", videoDetails.getVideoSize());
                            // Passes the label given to the constructor, whereas the strip always
                            // sends Trending Video.
                            intent.putExtra("categoryName", categoryName);
                            intent.putExtra("list", listNew);
                            activity.startActivity(intent);

                        }
                    });
                }
            });
        } else if (viewType == AD_ITEM_VIEW_TYPE) {
            final AdHolder adHolder = (AdHolder) holder;
            try {
                // A new native ad is created and requested on every bind of an ad row, including
                // rebinds after scrolling.
                NativeAd nativeAd = new NativeAd(activity, AppController.nativePlacementId);
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Fall back to an AdMob banner when the native ad fails
                        AdView adView = new AdView(activity);
                        adView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
                        // MEDIUM_RECTANGLE is AdMob's 300 by 250 dp banner size.
                        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                        try {
                            // Empties the container first, so repeated failures on the same holder
                            // leave one banner rather than a stack of them.
                            adHolder.rlAdvertisement.removeAllViews();
                        } catch (Exception e) {
                        }
                        adHolder.rlAdvertisement.addView(adView);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }
                });
                nativeAd.loadAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewType == TRENDING_ITEM_VIEW_TYPE) {
            TrendingHolder trendingHolder = (TrendingHolder) holder;
            // getItemViewType returns the strip type only when this flag is set, so this check
            // holds whenever this branch runs.
            if (showTrendingVideos) {
                trendingHolder.tvCategoryName.setText(categoryName);
                // A rebind of the strip row starts the strip over.
                listTrending.clear();
                listTrending.addAll(list);
                // With videos A, B, C the strip starts as C, B, A.
                Collections.reverse(listTrending);
                // A fresh adapter and layout manager are built on every bind, so the strip's
                // scroll position and its animation state start over.
                final HorizontalVideoAdapter horizontalVideoAdapter = new HorizontalVideoAdapter(activity, listTrending);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                trendingHolder.rvTrendingVideos.setLayoutManager(layoutManager);
                trendingHolder.rvTrendingVideos.setAdapter(horizontalVideoAdapter);

                // When the user scrolls to the end of the list, append a shuffled copy of the videos
                trendingHolder.rvTrendingVideos.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int page) {
                        // When the strip reaches its end, a copy of the videos is shuffled with a
                        // fresh seed and appended, so the strip keeps growing as the user scrolls.
                        // The vertical list keeps its order.
                        ArrayList<VideoDetails> shuffled = new ArrayList<>(list);
                        Collections.shuffle(shuffled, new Random(System.nanoTime()));
                        listTrending.addAll(shuffled);
                        // The inserted range starts at the old size: with 10 videos, the first
                        // load grows the strip from 10 to 20 items and notifies positions 10 to
                        // 19.
                        horizontalVideoAdapter.notifyItemRangeInserted(listTrending.size() - shuffled.size(), shuffled.size());
                    }
                });
            }
        }
        // Runs for every row kind, so ad and strip rows animate in too.
        setAnimation(holder.itemView, position);
    }

    /**
     * lastPosition only grows, so rows revisited by scrolling back are bound without animation.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popup_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Sizes the thumbnail from the screen metrics once, when the holder is created, so every reuse
     * of the holder keeps that size.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgVideoThumb;
        public TextView tvVideoName;

        public MyViewHolder(View view) {
            super(view);
            imgVideoThumb = view.findViewById(R.id.imgVideoThumb);
            tvVideoName = view.findViewById(R.id.tvVideoName);

            int totalWidth = itemView.getResources().getDisplayMetrics().widthPixels;
            int totalHeight = itemView.getResources().getDisplayMetrics().heightPixels;
            // The layoutpadding dimension counted on both sides.
            int padding = itemView.getResources().getDimensionPixelSize(R.dimen.layoutpadding) * 2;
            int cellWidth = (totalWidth - padding) / 2;
            int cellHeight = (totalHeight - padding) / 2;
            cellHeight = cellHeight - 130;
            // Moves the height a third of the way toward the width. On a 1080 by 1920 px screen
            // with 20 px of padding, the width is (1080 - 20) / 2 = 530 and the height is (1920 -
            // 20) / 2 - 130 = 820. Then 820 - (820 - 530) / 3 = 820 - 96 = 724, so the thumbnail
            // is 530 by 724 px. If the first height is below the width, the correction is negative
            // and the height grows.
            cellHeight = cellHeight - ((cellHeight - cellWidth) / 3);

            ViewGroup.LayoutParams layoutParams = imgVideoThumb.getLayoutParams();
            layoutParams.height = cellHeight;
            layoutParams.width = cellWidth;
            imgVideoThumb.setLayoutParams(layoutParams);
        }
    }

    public class AdHolder extends RecyclerView.ViewHolder {
        public TextView tvLabel;
        public RelativeLayout rlAdvertisement;

        AdHolder(View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.tvLabel);
            rlAdvertisement = itemView.findViewById(R.id.rlAdvertisement);
            // Writes into the adapter's field, not the holder, so each new AdHolder overwrites the
            // previous value.
            nativeAdContainer = itemView.findViewById(R.id.native_ad_container);
        }
    }

    public class TrendingHolder extends RecyclerView.ViewHolder {
        public RecyclerView rvTrendingVideos;
        public TextView tvCategoryName;

        TrendingHolder(View itemView) {
            super(itemView);
            rvTrendingVideos = itemView.findViewById(R.id.rvTrendingVideos);
            tvCategoryName = itemView.findViewById(R.id.tvCategoryName);
        }
    }

    /**
     * Fills adContainer with a native ad layout for an ad and registers its title and
     * call-to-action button for clicks. Any exception is printed, and a failure after the views
     * are added leaves the container partly filled.
     */
    public void inflateAd(NativeAd nativeAd, RelativeLayout adContainer) {
        try {
            // Drops any earlier view registration of this ad before it is registered again at the
            // end.
            nativeAd.unregisterView();
            // Add the Ad view into the ad container.
            NativeAdLayout nativeAdLayout = LayoutInflater.from(activity).inflate(R.layout.facebook_native_ad_container, null)
                    .findViewById(R.id.native_ad_container);
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflate the Ad view.
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.facebook_native, nativeAdLayout, false);
            // Replaces whatever the container held, such as an earlier ad or banner.
            adContainer.removeAllViews();
            adContainer.addView(adView);

            // Add the AdChoices icon.
            LinearLayout adChoicesContainer = activity.findViewById(R.id.ad_choices_container);
            // The AdChoices container is looked up in the activity's whole view tree, not in
            // adView; it is cleared, and the options view goes in at index 0.
            AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

            AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE rather than GONE keeps the button's space in the layout when there is no
            // call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Create a list of clickable views
            ArrayList<View> clickableViews = new ArrayList<>();
            // Only these two views react to clicks; the media view and icon are passed separately
            // to the registration.
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);

            // Register the Title and CTA button to listen for clicks.
            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the videos; special rows use positions within that count.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With the strip, row 0 is the strip and rows 7, 14, 21 are ads. Without it, rows 6, 13,
        // 20 are ads. In both layouts the first ad follows six video rows.
        if(showTrendingVideos) {
            if (position == 0) {
                return TRENDING_ITEM_VIEW_TYPE;
            } else if (position % 7 == 0) {
                return AD_ITEM_VIEW_TYPE;
            } else {
                return VIDEO_ITEM_VIEW_TYPE;
            }
        }else{
            if (position % 7 == 6) {
                return AD_ITEM_VIEW_TYPE;
            } else {
                return VIDEO_ITEM_VIEW_TYPE;
            }
        }
    }
}
