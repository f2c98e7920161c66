package com.dalromex.dbtel.features.plans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;

import com.dalromex.dbtel.ListBaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.dialer.SimpleWebView;
import com.dalromex.dbtel.features.plans.async.GetPlansTask;
import com.jalvatra.util.Logger;

/**
 * Activity that displays list of available plans to user. All plans are represented as RelativeLayout rows that
 * contain TextViews.
 */
public class PlansActivity extends ListBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Main point for obtaining needed resources and launching Activities using proper context.
     */
    Context context;

    /**
     * Handles custom entries, in this case handles plan items (instances of PlanItem)
     */
    PlansAdapter plansAdapter;

    /**
     * Listener, extracts clicked plan data (using PlanItem class), and passes
     * it to new activity (PlanInfoActivity) that displays details of selected plan.
     */
    OnItemClickListener itemClickListener;

    /**
     * Row in layout that user clicks to open Activity with Plans ToS. It opens new SimpleWebView (browser)
     * and navigates to the address of ToS extracted from Strings XML.
     */
    private RelativeLayout termsRow;

    /*
     * (non-Javadoc)
     * @see com.dalromex.dbtel.ListBaseActivity#onCreate(android.os.Bundle)
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("PlansActivity onCreate");
        setContentView(R.layout.plansactivity);
        // Kept as a field so callbacks and the adapter can reach the activity as a Context.
        context = this;
        // The activity is its own item listener; PlansCallback attaches it after the adapter is
        // set.
        itemClickListener = this;
        termsRow = (RelativeLayout) findViewById(R.id.plan_terms_row);
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plans are reloaded on every resume, so a purchase made in PlanInfoActivity shows as
        // active on return.
        loadPlans();
    }

    /**
     * Sets the click listener of the terms row.
     */

    private void setupListeners() {
        termsRow.setOnClickListener(new TermsLinkClickListener(this));
    }

    /**
     * Opens the plans Terms of Service in SimpleWebView.
     */

    final void openTerms() {
        String uri = getString(R.string.plan_terms_uri);
        Intent intent = new Intent(this, SimpleWebView.class);
        SimpleWebView.putUri(intent, uri);
        SimpleWebView.putZooming(intent, true);
        startActivity(intent);
    }

    /**
     * Method loads Plans in other thread, with a callback that fills the list
     * once the plans are received.
     */
    private void loadPlans() {
        // Each resume starts a new task; the callback replaces the adapter with a fresh list each
        // time.
        GetPlansTask getPlansTask = new GetPlansTask(new PlansCallback(this), getContext());
        getPlansTask.execute();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView$OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes the current adapter, which PlansCallback replaces on each load.
        PlanItem clickedItem = (PlanItem) getListAdapter().getItem(position);
        Intent intent = new Intent(this, PlanInfoActivity.class);
        intent.putExtra(PlanInfoActivity.KEY_ID, clickedItem.getId());
        intent.putExtra(PlanInfoActivity.KEY_NAME, clickedItem.getName());
        // Price goes in as a double, matching the getDouble read in PlanInfoActivity; a different
        // type would read as 0.0.
        intent.putExtra(PlanInfoActivity.KEY_PRICE, clickedItem.getPrice());
        intent.putExtra(PlanInfoActivity.KEY_ACTIVE, clickedItem.isActive());
        startActivity(intent);
    }
}
