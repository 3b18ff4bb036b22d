/*
 * Shows recent payments as fixed-width cells, each with a circle-cropped photo, the amount as
 * Rs.<amount>/-, the payer's name and a random minutes-ago time. The phone number is written into
 * its view, but that view is then hidden. A single click listener is attached when each holder is
 * created, and it reports the holder's layout position to the listener the caller supplies.
 */
package milalia.aur.android.Adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import milalia.aur.android.R;

import java.util.ArrayList;
import java.util.Random;

public class RecentPaymentAdapter extends RecyclerView.Adapter<RecentPaymentAdapter.MyViewHolder> {

    ArrayList<RecentPaymentDetails> list;
    CustomItemClickListener listener;
    Activity activity;

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

    public RecentPaymentAdapter(Activity activity, ArrayList<RecentPaymentDetails> list, CustomItemClickListener listener) {
        this.activity = activity;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Each cell's root view takes the click, so a tap anywhere in the cell reaches the
        // caller's listener.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_recent_payment_list, viewGroup, false);
        final MyViewHolder myViewHolder = new MyViewHolder(view);
		
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than capturing it at creation, so a
                // holder reused for another row reports that row.
                listener.onItemClick(v, myViewHolder.getLayoutPosition());
            }
        });
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        RecentPaymentDetails recentPaymentDetails = list.get(position);
        Glide.with(activity)
                .load(recentPaymentDetails.getImage())
                .apply(RequestOptions.circleCropTransform())
                .thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif_transparant))
                .into(myViewHolder.imgPhoto);

        // An amount of 500 shows as Rs.500/-.
        myViewHolder.tvAmount.setText("Rs." + recentPaymentDetails.getAmount()+"/-");
        myViewHolder.tvName.setText(recentPaymentDetails.getName());
        myViewHolder.tvNumber.setText(recentPaymentDetails.getPhone());
        // A fresh value is drawn on every bind, so the same payment can show a different time
        // after scrolling away and back.
        myViewHolder.tvTime.setText(getRandomNumber() + " Minuts Ago");
        myViewHolder.tvNumber.setVisibility(View.GONE);
    }

    public String getRandomNumber() {
        Random rand = new Random();
        // nextInt(60) gives 0 to 59, so the result runs from 1 to 60.
        return String.valueOf(rand.nextInt(60) + 1);
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llMain, linearLayout;
        public ImageView imgPhoto;
        public TextView tvName, tvNumber, tvTime, tvAmount;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.llMain);
            linearLayout = itemView.findViewById(R.id.linearLayout);
            imgPhoto = itemView.findViewById(R.id.imgPhoto);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvName = itemView.findViewById(R.id.tvName);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            tvTime = itemView.findViewById(R.id.tvTime);

            int totalWidth = itemView.getResources().getDisplayMetrics().widthPixels;
            int padding = 30;
            // Four cells fit across the screen after 30 px are set aside; on a 1080 px wide
            // screen, (1080 - 30) / 4 = 262 px, with the remainder dropped by integer division.
            int cellWidth = (totalWidth - padding) / 4;

            ViewGroup.LayoutParams layoutParams = llMain.getLayoutParams();
            // Only the width is fixed; the height still follows the content.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = cellWidth;
            llMain.setLayoutParams(layoutParams);
        }
    }
}
