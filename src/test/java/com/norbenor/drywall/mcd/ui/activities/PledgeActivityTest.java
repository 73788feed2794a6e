/*
 * Robolectric tests of PledgeActivity. With a BillingStandIn holding four SKUs bound to the
 * application, the rows show each SKU's data, and clicking a row records one purchase attempt
 * while the row stays unstruck. With no billing bound, the current-pledge text says pledges are
 * not available.
 */
package com.norbenor.drywall.mcd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbenor.drywall.mcd.R;
import com.norbenor.drywall.mcd.standins.BillingStandIn;
import com.norbenor.drywall.mcd.support.Waiting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PledgeActivityTest {

    // The pledges from billing, a purchase attempt, and still unpaid
    @Test
    public void listsPledgesAndAPurchaseLeavesThemUnpaid() throws Exception {
        // Four SKUs, so the list should settle at four rows.
        BillingStandIn billing = new BillingStandIn()
                .addSku("sku_001", "Coffee (Drywall)", "A coffee for the developer", "$1.99")
                .addSku("sku_002", "Lunch (Drywall)", "A lunch", "$4.99")
                .addSku("sku_003", "Dinner (Drywall)", "A dinner", "$9.99")
                .addSku("sku_004", "Party (Drywall)", "A party", "$19.99");
        // Bound to the application before the activity is built, so billing is in place during
        // setup; the test at 144 skips this step.
        billing.bind(RuntimeEnvironment.getApplication());
        PledgeActivity pledges = Robolectric.buildActivity(PledgeActivity.class).setup().get();
        RecyclerView list = pledges.findViewById(R.id.recycler);
        Waiting.until(() -> list.getAdapter().getItemCount() == 4);

        Waiting.clickItem(pledges, R.id.recycler, 0);
        // "Coffee (Drywall)" is expected to display as "Coffee ": the part in brackets is dropped
        // and the trailing space is kept.
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sku_title);
        assertEquals("Coffee ", title.getText().toString());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("A coffee for the developer", ((TextView) row.findViewById(R.id.sku_description)).getText().toString());
        assertEquals("$1.99", ((TextView) row.findViewById(R.id.sku_price)).getText().toString());
        // The purchase attempt is awaited because it is recorded after the click returns.
        Waiting.until(() -> !billing.purchaseAttempts.isEmpty());
        assertEquals(Collections.singletonList("sku_001"), billing.purchaseAttempts);
        Waiting.until(() -> list.getAdapter().getItemCount() == 4);
        // A struck-through title is the paid marker checked here; after the attempt, the flag must
        // still be clear.
        assertFalse((title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void withoutBillingSaysPledgesAreNotAvailable() throws Exception {
        PledgeActivity pledges = Robolectric.buildActivity(PledgeActivity.class).setup().get();
        TextView current = pledges.findViewById(R.id.current_pledge);

        // contentEquals compares against the CharSequence directly, so a styled text still matches
        // without toString.
        Waiting.until(() -> "Pledges are not avalable".contentEquals(current.getText()));
    }
}
