/*
 * Shows a list of wallpaper entries as thumbnails loaded with Glide and opens a preview screen
 * when an item is tapped. Each bind starts an image load for its position. When the image arrives,
 * its vibrant color tints the placeholder drawable, which is then set as that image view's
 * background. The click handler sends the entry's title, URL and author to
 * CategoryPreviewActivity. addPhotos appends to the same list given to the constructor and reports
 * the newly inserted range.
 */
package com.norbenor.drywall.mcd.adapters;

import android.content.Context;
import android.content.Intent;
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
import com.norbenor.drywall.mcd.data.RedditWallpaperDataInfo;
import com.norbenor.drywall.mcd.ui.activities.CategoryPreviewActivity;
import com.norbenor.drywall.mcd.utils.ColorProvider;
import com.norbenor.drywall.mcd.utils.ImageUtils;

import java.util.List;

public class PhotoRecyclerAdapter extends RecyclerView.Adapter<PhotoRecyclerAdapter.ViewHolder> {

    /**
     * The caller's list is kept as is, and addPhotos adds to it in place, so it must be mutable.
     */
    private final List<RedditWallpaperDataInfo> photoList;
    /**
     * Layout resource inflated for every row; it must contain R.id.wallpaper_image.
     */
    private final int res;
    /**
     * Overwritten by every successful image load, so these hold values from the most recent one.
     */
    private int bitmapColor;
    private Drawable holderDrawable;
    private Context mContext;
    private Bitmap bitmap;
    /**
     * Cross-fade enabled so the previous drawable fades out while the new one fades in.
     */
    private DrawableCrossFadeFactory fadeFactory =
            new DrawableCrossFadeFactory.Builder()
                    .setCrossFadeEnabled(true)
                    .build();

    public PhotoRecyclerAdapter(List<RedditWallpaperDataInfo> photoList, Context context, int resource) {
        this.photoList = photoList;
        this.mContext = context;
        this.res = resource;
        // A single placeholder instance, created once here and reused for every row's background.
        holderDrawable = mContext.getDrawable(R.drawable.ic_terrain_placeholder);
    }

    @Override
    public long getItemId(int position) {
        // Uses the entry's hashCode as its id, so entries with equal hashes share an id.
        return photoList.get(position).hashCode();
    }

    @NonNull
    @Override
    public PhotoRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(res, null);

        return new PhotoRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Loads the thumbnail URL with automatic disk caching and fitCenter scaling, showing the
        // system error icon if the load fails.
        GlideApp.with(mContext)
                .load(getThumbnail(position))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
                        .fitCenter())

                .error(android.R.drawable.stat_notify_error)
                .transition(DrawableTransitionOptions.withCrossFade(fadeFactory))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(
                            @Nullable GlideException e, Object model,
                            Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide still apply its error drawable on top of this
                        // background.
                        holder.imageView.setBackground(mContext.getDrawable(R.drawable.ic_error));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            @NonNull Drawable resource,
                            @NonNull Object model,
                            Target<Drawable> target,
                            @NonNull DataSource dataSource,
                            boolean isFirstResource) {

                        // Converted to a bitmap so the vibrant color can be extracted for tinting.
                        bitmap = ImageUtils.drawableToBitmap(resource);
                        bitmapColor = ColorProvider.getVibrantColor(bitmap);
                        if (holderDrawable != null) {
                            holderDrawable.setTint(bitmapColor);
                            holder.imageView.setBackgroundDrawable(holderDrawable);
                        }

                        // False lets Glide set the drawable itself, using the cross-fade
                        // transition.
                        return false;
                    }

                })
                .into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time to pick the entry.
                Intent intent = new Intent(mContext, CategoryPreviewActivity.class);
                intent.putExtra("wallName", getTitle(position));
                intent.putExtra("wallUrl", getUrl(position));
                intent.putExtra("wallAuthor", getAuthor(position));
                // These fields have no source in the entry, so the preview screen receives empty
                // strings.
                intent.putExtra("authorUrl", "");
                intent.putExtra("wallDetails", "");
                intent.putExtra("wallDate", "");
                intent.putExtra("wallDimens", "");
                intent.putExtra("wallCamera", "");
                // Needed when mContext is not an Activity, because such a context cannot start an
                // activity without a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    public String getThumbnail(int position) {
        return photoList.get(position).getThumbnail();
    }

    public String getTitle(int position) {
        return photoList.get(position).getTitle();
    }

    public String getAuthor(int position) {
        return photoList.get(position).getAuthor();
    }

    public String getUrl(int position) {
        return photoList.get(position).getUrl();
    }

    public void addPhotos(List<RedditWallpaperDataInfo> photos) {
        // Old size is the first new position: with 10 items and 5 added, this reports an insertion
        // at positions 10 to 14.
        int previousDataSize = this.getItemCount();
        photoList.addAll(photos);
        notifyItemRangeInserted(previousDataSize, photos.size());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return photoList != null ? photoList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so holders are never recycled across positions and
        // onCreateViewHolder runs for each new position.
        return position;
    }

    /**
     * Looks up the image view once, so binding does not search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        final AppCompatImageView imageView;

        ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.wallpaper_image);
        }
    }
}
