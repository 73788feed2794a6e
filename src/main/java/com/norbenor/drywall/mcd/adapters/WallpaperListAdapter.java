/*
 * Shows a list of string maps as a RecyclerView of images, loading each item's "wall_url" value
 * through Glide with automatic disk caching, fit-center scaling and a cross-fade. Item views are
 * inflated from the layout resource handed to the constructor, and taps and long presses are
 * forwarded to an ItemClickListener with the holder's current adapter position. When an image
 * loads, it is turned into a bitmap, a vibrant colour is taken from it, and a placeholder drawable
 * tinted with that colour becomes the view's background; a failed load sets an error drawable as
 * the background instead.
 */
package com.norbenor.drywall.mcd.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.norbenor.drywall.mcd.GlideApp;
import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.utils.ColorProvider;
import com.norbenor.drywall.mcd.utils.ImageUtils;
import com.norbenor.drywall.mcd.utils.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class WallpaperListAdapter extends RecyclerView.Adapter<WallpaperListAdapter.MyViewHolder> {

    private ArrayList<HashMap<String, String>> data;
    private Context mContext;
    /**
     * Layout resource id inflated for every item view.
     */
    private int res;
    /**
     * Shared by all bindings: each successful load overwrites it, so it holds the colour of
     * whichever image finished last.
     */
    private int bitmapColor;
    /**
     * Written by every bind and read later by the load listener, so it holds whatever the most
     * recent bind stored.
     */
    private Drawable holderDrawable;
    private ItemClickListener clickListener;
    /**
     * Single factory reused by every request; with cross-fade enabled the previous drawable fades
     * out while the new one fades in.
     */
    private DrawableCrossFadeFactory fadeFactory =
            new DrawableCrossFadeFactory.Builder()
                    .setCrossFadeEnabled(true)
                    .build();
    private Bitmap bitmap;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView photoView;
        MyViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.wallpaper_image);
        }
    }

    protected WallpaperListAdapter(Context mContext, ArrayList<HashMap<String, String>> data,
                                   ItemClickListener itemClickListener, int resource) {
        this.mContext = mContext;
        this.data = data;
        clickListener = itemClickListener;
        res = resource;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the map's hashCode, so two items with equal key/value contents get the
        // same id.
        return data.get(position).hashCode();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(mContext).inflate(res, null);

        final MyViewHolder mvh = new MyViewHolder(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position is read at click time rather than bind time, so it follows moves since
                // binding and may be RecyclerView.NO_POSITION (-1) while a removal is pending.
                clickListener.onItemClick(view, mvh.getAdapterPosition());
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                clickListener.onItemLongClick(view, mvh.getAdapterPosition());
                // Returning true consumes the long press, so no plain click is delivered after it.
                return true;
            }
        });

        return mvh;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int i) {
        String full_res = data.get(i).get("wall_url");
        // A new placeholder drawable is fetched per bind so the listener has one to tint.
        holderDrawable = mContext.getDrawable(R.drawable.ic_terrain_placeholder);

        GlideApp.with(mContext)
                .load(full_res)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                        .fitCenter())
                .error(android.R.drawable.stat_notify_error)
                .transition(DrawableTransitionOptions.withCrossFade(fadeFactory))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(
                            @Nullable GlideException e, Object model,
                            Target<Drawable> target, boolean isFirstResource) {
                        holder.photoView.setBackground(mContext.getDrawable(R.drawable.ic_error));
                        // Returning false lets Glide still place its error drawable into the image
                        // view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            @NonNull Drawable resource,
                            @NonNull Object model,
                            Target<Drawable> target,
                            @NonNull DataSource dataSource,
                            boolean isFirstResource) {

                        // The drawable is converted to a bitmap because the colour extraction
                        // works on bitmaps.
                        bitmap = ImageUtils.drawableToBitmap(resource);
                        bitmapColor = ColorProvider.getVibrantColor(bitmap);
                        if (holderDrawable != null) {
                            holderDrawable.setTint(bitmapColor);
                        }
                        holder.photoView.setBackgroundDrawable(holderDrawable);

                        // Returning false leaves it to Glide to set the image, so the cross-fade
                        // still runs.
                        return false;
                    }

                })
                .into(holder.photoView);


    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position counts as its own view type, so a recycled holder is only reused for the
        // same position.
        return position;
    }
}
