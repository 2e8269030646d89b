/*
 * Shows wallpaper thumbnails in a grid, one WallpaperItem per position, loading each image with
 * Picasso into a cell whose height is picked at random on every bind. The three URLs of each item
 * are written into text views while binding, and a tap reads them back and passes them as extras
 * to the ViewWallpaper activity. The list is typed as Object, but every element is cast to
 * WallpaperItem, so callers must fill it with WallpaperItem instances only. The adapter keeps the
 * caller's list itself, so items appended to it show up after notifyDataSetChanged.
 */
package com.ralnozo.wallpapers4kbackgrounds.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ralnozo.wallpapers4kbackgrounds.R;
import com.ralnozo.wallpapers4kbackgrounds.ViewWallpaper;
import com.ralnozo.wallpapers4kbackgrounds.models.WallpaperItem;

import java.util.List;
import java.util.Random;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int viewTypeDefault = 0;
    int viewTypeWallpaper = 1;

    private List<Object> items;
    private Context context;

    private Context getContext() {
        return context;
    }

    public WallpaperAdapter(Context context, List<Object> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
            // Every position reports the default type, and onCreateViewHolder ignores the type, so
            // all cells share one layout.
            return viewTypeDefault;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup viewGroup,int viewType){
        // Inflates with the parent's context; this local shadows the adapter's context field
        // inside this method.
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View wallpaperView = inflater.inflate(
                    R.layout.wallpaper, viewGroup, false);
        return new WallpaperViewHolder(wallpaperView);
    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder viewHolder,int position){
        WallpaperViewHolder wallpaperViewHolder = (WallpaperViewHolder) viewHolder;
        // An element that is not a WallpaperItem throws ClassCastException here.
        WallpaperItem wallpaperItem = (WallpaperItem) items.get(position);
        ImageView imageView = wallpaperViewHolder.imageView;
        // Sets a height of 680 to 699 pixels before the image loads, so cells in a staggered grid
        // differ slightly; the height is picked again each time a holder is rebound.
        imageView.getLayoutParams().height = randomInRange(700,680);
        wallpaperViewHolder.urlSmallText.setText(wallpaperItem.getUrlSmall());
        wallpaperViewHolder.urlLargeText.setText(wallpaperItem.getUrlLarge());
        wallpaperViewHolder.downloadUrlText.setText(wallpaperItem.getUrlDownload());
        Picasso.with(context).load(wallpaperItem.getImageUrl())
                .placeholder(R.drawable.placeholder)
                .into(imageView);
        animateItem(viewHolder);
    }

    /**
     * Returns a value from min up to but not including max.
     */
    protected int randomInRange(int max, int min) {
        // A new Random is made on each call. With max 700 and min 680, nextInt(20) yields 0 to 19,
        // giving 680 to 699; max must be greater than min or nextInt throws
        // IllegalArgumentException.
        Random random = new Random();
        return random.nextInt(max - min) + min;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void animateItem(RecyclerView.ViewHolder viewHolder) {
        // setAnimation attaches the animation to run when the cell is next drawn, so recycled
        // cells animate again as they reappear.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.wallpaper_animation);
        viewHolder.itemView.setAnimation(animation);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    class WallpaperViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView urlSmallText;
        public TextView urlLargeText;
        public TextView downloadUrlText;

        public WallpaperViewHolder(View row) {
            super(row);
            imageView = (ImageView) row.findViewById(R.id.wallpaper_elem_item);
            urlSmallText = (TextView) row.findViewById(R.id.image_url_s);
            urlLargeText = (TextView) row.findViewById(R.id.image_url_f);
            downloadUrlText = (TextView) row.findViewById(R.id.image_url_download);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(),ViewWallpaper.class);
                    // "url" gets the large URL and "url_s" the small one, as bound in
                    // onBindViewHolder; FLAG_ACTIVITY_NEW_TASK lets the start work when the stored
                    // context is not an Activity.
                    intent.putExtra("url", String.valueOf(urlLargeText.getText()));
                    intent.putExtra("url_s", String.valueOf(urlSmallText.getText()));
                    intent.putExtra("url_download", String.valueOf(downloadUrlText.getText()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }



}
