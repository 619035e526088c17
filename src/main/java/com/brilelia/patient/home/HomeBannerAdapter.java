/*
 * Feeds the home page banner. Each picture entry becomes a full-size ImageView, built in code and
 * cropped to fill its page, into which Glide loads the entry's url on every bind.
 */
package com.brilelia.patient.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;
import com.brilelia.patient.bean.HomePageBean;

import java.util.List;

public class HomeBannerAdapter extends BannerAdapter<HomePageBean.ValueDTO.PicturesDTO, HomeBannerAdapter.BannerViewHolder> {

    private Context mContext;

    public HomeBannerAdapter(Context context, List<HomePageBean.ValueDTO.PicturesDTO> mDatas) {
        super(mDatas);
        mContext = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // No layout is inflated; the ImageView itself is the page view, and MATCH_PARENT makes it
        // fill the banner.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, HomePageBean.ValueDTO.PicturesDTO data, int position, int size) {
        // Glide.with(view) ties the request to the lifecycle of the view's host, and reloads
        // replace the previous image in a recycled holder.
        Glide.with(holder.imageView).load(data.url).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
