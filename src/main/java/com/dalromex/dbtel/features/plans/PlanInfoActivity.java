package com.dalromex.dbtel.features.plans;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalromex.dbtel.ListBaseActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.dialer.SimpleWebView;
import com.dalromex.dbtel.features.plans.async.PlanCallback;
import com.dalromex.dbtel.features.plans.async.SinglePlanTask;
import com.dalromex.dbtel.widget.TitleBar;

/**
 * Activity that presents additional information about Plan (such as costs and terms),
 * and a row to purchase it.
 */
public class PlanInfoActivity extends ListBaseActivity {


    /**
     * Used for extracting plan ID from intent extras
     */
    public static final String KEY_ID = "key_id";

    /**
     * Used for extracting plan name from intent extras
     */
    public static final String KEY_NAME = "key_name";

    /**
     * Used for extracting plan price from intent extras
     */
    public static final String KEY_PRICE = "key_price";

    /**
     * Used for extracting plan active state from intent extras
     */
    public static final String KEY_ACTIVE = "key_active";

    /**
     * Identifier of a plan
     */
    int planId;

    /**
     * Plan name, obtained from extras
     */
    private String planName;

    /**
     * Plan price, obtained from extras
     */
    private double planPrice;

    /**
     * Indicates whether a plan is *active* or not
     */
    private boolean planActive;

    /**
     * Price row that user is able to click and notify server
     * to purchase selected plan
     */
    private RelativeLayout buyRow;

    /**
     * Title of activity. Should contain a name of a plan
     */
    private TitleBar titleBar;

    /**
     * TextView containing the plan price
     */
    private TextView priceText;

    /**
     * Callback interface to use with background thread retrieving JSON with plan details
     */
    private PlanCallback planCallback;

    /**
     * Callback interface to use with background thread buying selected plan
     */
    PlanCallback buyCallback;

    /**
     * Text displayed in place where a button should be
     */
    TextView buyNowText;

    /**
     * Context used for dialogs and toasts
     */
    Context context;

    /**
     * A row containing a link to Terms of Services page
     */
    private RelativeLayout termsRow;

    /*
     * (non-Javadoc)
     * @see com.dalromex.dbtel.ListBaseActivity#onCreate(android.os.Bundle)
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_info_activity);
        // getExtras() returns null when the intent carries no extras, so this activity must be
        // started with the extras set by PlansActivity.onItemClick.
        Bundle intentExtras = getIntent().getExtras();
        // Missing keys fall back to 0, null, 0.0 and false, so a plan id of 0 here means the extra
        // was not supplied.
        planId = intentExtras.getInt(PlanInfoActivity.KEY_ID);
        planName = intentExtras.getString(PlanInfoActivity.KEY_NAME);
        planPrice = intentExtras.getDouble(PlanInfoActivity.KEY_PRICE);
        planActive = intentExtras.getBoolean(PlanInfoActivity.KEY_ACTIVE);
        buyRow = (RelativeLayout) findViewById(R.id.plan_info_row_buy_click_receiver);
        titleBar = (TitleBar) findViewById(R.id.plan_info_name);
        priceText = (TextView) findViewById(R.id.plan_info_row_value);
        buyNowText = (TextView) findViewById(R.id.plan_info_buynow_text);
        termsRow = (RelativeLayout) findViewById(R.id.plan_terms_row);

        context = this;
        // An active plan keeps the row visible but swaps its text and disables clicks, so it
        // cannot be bought again.
        if (planActive) {
            buyNowText.setText(R.string.plan_info_plan_active);
        }
        if (planActive) {
            buyRow.setClickable(false);
        }
        // The cast truncates toward zero, so a price of 9.99 shows as "9$" and 0.5 shows as "0$".
        priceText.setText((int) planPrice + "$");
        titleBar.setLabel(planName);
        // Listeners must be created before the task starts, because planCallback is still null
        // until setupListeners runs.
        setupListeners();
        // The task reports to planCallback, which fills the terms list from the "tp" array of the
        // reply.
        SinglePlanTask singleTask = new SinglePlanTask(planCallback, planId);
        singleTask.execute();
    }

    /**
     * creates PlanCallbacks, OnClickListeners.
     */

    private void setupListeners() {
        buyRow.setOnClickListener(new BuyClickListener(this));
        planCallback = new PlanInfoCallback(this);
        buyCallback = new BuyCallback(this);
        termsRow.setOnClickListener(new TermsClickListener(this));
    }

    /**
     * Called to show Plan's Terms of Service in SimpleWebView.
     */
    final void openTerms() {
        // The terms address comes from a string resource, so it can change without touching code.
        String uri = getString(R.string.plan_info_terms_uri);
        Intent intent = new Intent(this, SimpleWebView.class);
        SimpleWebView.putUri(intent, uri);
        SimpleWebView.putZooming(intent, true);
        startActivity(intent);
    }

    /**
     * Called to show Toast to user.
     *
     * @param message Message to be displayed.
     */
    final void showToast(String message) {
        // Uses the stored context, which is this activity, so the toast ends with the activity's
        // window.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Called to show Alert dialog to user.
     *
     * @param message Message to be displayed.
     */

    final void showMessageDialog(String message) {
        // Built on the activity context because a dialog needs a window token; an application
        // context would fail here.
        AlertDialog.Builder infoDialog = new AlertDialog.Builder(this.context);
        infoDialog.setMessage(message);
        // The OK handler does nothing, so pressing it only closes the dialog.
        infoDialog.setPositiveButton("OK", new OkClickListener(this));
        infoDialog.show();
    }

}
