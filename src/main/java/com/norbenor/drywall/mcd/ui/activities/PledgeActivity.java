/*
 * Shows a list of in-app products. Tapping a row either buys it or consumes a purchase that is
 * already owned, and the list is refreshed after each billing request. onCreate sets up the
 * RecyclerView with an Adapter, starts an ActivityCheckout and requests the inventory.
 * InventoryCallback passes the loaded in-app product to the Adapter, which rebinds every row. Both
 * purchase and consume end in reloadInventory through a shared listener. Both the callback and the
 * adapter write to the static pledgePurchased label.
 */
package com.norbenor.drywall.mcd.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.norbenor.drywall.mcd.DrywallApplication;
import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.ui.views.CenterMaterialToolbar;
import com.norbenor.drywall.mcd.ui.views.GoogleTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.Sku;

public class PledgeActivity extends AppCompatActivity {
    private Context mContext;
    private ActivityCheckout mCheckout;
    private InventoryCallback mInventoryCallback;
    Adapter adapter;
    /**
     * Static so that the static InventoryCallback can set its text; it refers to the label of the
     * most recently created activity.
     */
    public static GoogleTextView pledgePurchased;
    RecyclerView mRecycler;
    CenterMaterialToolbar toolbar;
    static BottomAppBar bottomAppBar;

    /**
     * Builds a new list of the four product ids on every call; reloadInventory asks billing for
     * their details.
     */
    private static List<String> getInAppSkus() {
        return new ArrayList<String>(Arrays.asList("sku_001",
                "sku_002",
                "sku_003",
                "sku_004"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pledge);
        // The application context, not the activity, is used for the layout manager and the
        // adapter's inflater.
        mContext = DrywallApplication.getContext();
        mRecycler = findViewById(R.id.recycler);
        toolbar = findViewById(R.id.toolbar);
        bottomAppBar = findViewById(R.id.bottom_app_bar);
        pledgePurchased = findViewById(R.id.current_pledge);
        toolbar.setTitle(R.string.pledge);
        toolbar.setBackgroundColor(getResources().getColor(R.color.primaryColor));
        toolbar.setToolbarTextColor(getResources().getColor(R.color.primaryDarkColor));
        // The bottom bar serves as the action bar, while the centred toolbar only shows the title.
        setSupportActionBar(bottomAppBar);
        adapter = new Adapter();
        // The adapter must exist first, because the callback keeps a reference to it and updates
        // it on each load.
        mInventoryCallback = new InventoryCallback(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecycler.setItemAnimator(new DefaultItemAnimator());
        mRecycler.setLayoutManager(manager);
        mRecycler.setAdapter(adapter);
        // Create ActivityCheckout object, which manages In-app Billing in the activity
        mCheckout = Checkout.forActivity(this, DrywallApplication.get(this).getBilling());
        // Start to work with the activity
        mCheckout.start();
        // The inventory request runs only after mCheckout has been started in the line above.
        reloadInventory();
    }

    /**
     * Builds a fresh request for all purchases plus the details of the listed SKUs. The result
     * arrives in mInventoryCallback.
     */
    private void reloadInventory() {
        final Inventory.Request request = Inventory.Request.create();
        request.loadAllPurchases();
        request.loadSkus(ProductTypes.IN_APP, getInAppSkus());
        mCheckout.loadInventory(request, mInventoryCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result so that a purchase flow started in purchase() can complete.
        mCheckout.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the checkout that was started in onCreate.
        mCheckout.stop();
        super.onDestroy();
    }

    private void purchase(Sku sku) {
        RequestListener<Purchase> listener = makeRequestListener();
        // Passes no developer payload. The listener reloads the inventory whether the flow
        // succeeds or fails.
        mCheckout.startPurchaseFlow(sku, null, listener);
    }

    /**
     * Generic so that one factory serves both the purchase and the consume requests. Success and
     * error both reload, so the rows are redrawn even after a cancelled or failed request.
     */
    @Nonnull
    private <T> RequestListener<T> makeRequestListener() {
        return new RequestListener<T>() {
            @Override
            public void onSuccess(@Nonnull T result) {
                reloadInventory();
            }

            @Override
            public void onError(int response, @Nonnull Exception e) {
                reloadInventory();
            }
        };
    }

    private void consume(final Purchase purchase) {
        // whenReady defers the consume until the billing requests are available. The purchase is
        // identified by its token.
        mCheckout.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(@Nonnull BillingRequests requests) {
                requests.consume(purchase.token, makeRequestListener());
            }
        });
    }

    private static class InventoryCallback implements Inventory.Callback {
        private final Adapter mAdapter;

        InventoryCallback(Adapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onLoaded(@Nonnull Inventory.Products products) {
            final Inventory.Product product = products.get(ProductTypes.IN_APP);
            // When billing is unsupported, only the label changes; the adapter keeps whatever
            // product it already had.
            if (!product.supported) {
                // billing is not supported, user can't purchase anything
                pledgePurchased.setText("Pledges are not avalable");
                return;
            }
            // Replaces the shown product as a whole; the rows are rebound by notifyDataSetChanged.
            mAdapter.update(product);
        }
    }

    private class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private final LayoutInflater mInflater;
        private Inventory.Product mProduct;

        Adapter() {
            mInflater = LayoutInflater.from(mContext);
            // Starts from an empty in-app product so the adapter has a non-null product before the
            // first load.
            mProduct = Inventory.Products.empty().get(ProductTypes.IN_APP);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.product_sku_material, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final Sku sku = mProduct.getSkus().get(position);
            // This is null when the SKU has no purchase in the PURCHASED state, and it decides
            // what a tap does.
            final Purchase purchase = mProduct.getPurchaseInState(sku, Purchase.State.PURCHASED);
            holder.mTitle.setText(getTitle(sku));
            holder.mDescription.setText(sku.description);
            // Owned items get a strike through their title and description.
            strikeThrough(holder.mTitle, mProduct.isPurchased(sku));
            strikeThrough(holder.mDescription, mProduct.isPurchased(sku));
            holder.mPrice.setText(sku.price);
            // Every bind overwrites the label that the callback may have set.
            pledgePurchased.setText("Support Development");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An owned item is consumed; anything else starts the purchase flow for this
                    // SKU.
                    if (purchase != null) consume(purchase);
                    else purchase(sku);
                }
            });
        }

        /**
         * Sets or clears only the strike-through bit and keeps the other paint flags. Clearing
         * matters because recycled views may still carry the bit.
         */
        void strikeThrough(TextView textView, boolean strikeThrough) {
            int flags = textView.getPaintFlags();
            if (strikeThrough) flags |= Paint.STRIKE_THRU_TEXT_FLAG;
            else flags &= ~Paint.STRIKE_THRU_TEXT_FLAG;
            textView.setPaintFlags(flags);
        }

        // Cuts the title off before the first "(" when one follows some text
        private String getTitle(Sku sku) {
            final int index = sku.title.indexOf("(");
            // For example, "Coffee (Drywall)" gives index 7 and returns "Coffee " with its
            // trailing space. A title starting with "(" (index 0) or one with no "(" (index -1) is
            // returned whole.
            if (index > 0) {
                return sku.title.substring(0, index);
            } else {
                return sku.title;
            }
        }

        @Override
        public int getItemCount() {
            // One row per SKU in the current product.
            return mProduct.getSkus().size();
        }

        void update(Inventory.Product product) {
            mProduct = product;
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the three text views of a product row so that binding does not look them up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mDescription;
        private TextView mPrice;

        ViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.sku_title);
            mDescription = view.findViewById(R.id.sku_description);
            mPrice = view.findViewById(R.id.sku_price);
        }
    }
}
