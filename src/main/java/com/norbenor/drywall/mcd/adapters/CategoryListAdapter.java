/*
 * Inflates one row per CategoryDataInfo from a layout resource chosen by the caller, fills in its
 * title and icon, and passes taps and long presses, with the row's position, to an
 * ItemClickListener. For the category whose action is 9, the icon is swapped for a thumbnail of
 * the last photo when one exists.
 */
package com.norbenor.drywall.mcd.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.data.CategoryDataInfo;
import com.norbenor.drywall.mcd.data.CategoryDataList;
import com.norbenor.drywall.mcd.ui.views.GoogleTextView;
import com.norbenor.drywall.mcd.utils.ItemClickListener;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.MyViewHolder> {

    private static final int ACTION_MY_PHOTOS = 9;

    private ArrayList<CategoryDataInfo> data;
    private Context mContext;
    private int res;
    private ItemClickListener clickListener;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        GoogleTextView title;
        AppCompatImageView icon;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.category_title);
            icon = view.findViewById(R.id.category_image);
        }
    }

    /**
     * Protected, so only subclasses or classes in this package can build it. The resource must
     * contain category_title and category_image, or binding fails on a null view.
     */
    protected CategoryListAdapter(Context mContext, ArrayList<CategoryDataInfo> data,
                                  ItemClickListener itemClickListener, int resource) {
        this.mContext = mContext;
        this.data = data;
        clickListener = itemClickListener;
        res = resource;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(res, viewGroup, false);
        final MyViewHolder mvh = new MyViewHolder(view);
        // The listeners are attached once per holder and read the position at click time, so a
        // recycled row reports its current position. While an update is pending,
        // getAdapterPosition gives RecyclerView.NO_POSITION (-1).
        view.setOnClickListener(v -> clickListener.onItemClick(v, mvh.getAdapterPosition()));
        view.setOnLongClickListener(v -> {
            clickListener.onItemLongClick(v, mvh.getAdapterPosition());
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
        return mvh;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        CategoryDataInfo info = data.get(i);
        holder.title.setText(info.getName());
        holder.icon.setImageDrawable(info.getIcon());
        if (info.getAction() == ACTION_MY_PHOTOS) {
            // The icon has already been set just above; it stays when no thumbnail comes back.
            Bitmap lastPhoto = CategoryDataList.getThumbnailOfLastPhoto(mContext);
            if (lastPhoto != null) holder.icon.setImageBitmap(lastPhoto);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return data != null ? data.size() : 0;
    }
}
