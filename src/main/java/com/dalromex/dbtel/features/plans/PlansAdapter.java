package com.dalromex.dbtel.features.plans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalromex.dbtel.R;
import com.dalromex.dbtel.widget.TextLengthDependantTextView;

import java.util.List;

/**
 * Class that handles list of Plans. The plan item is an item to be put inside a list.
 */
public class PlansAdapter extends BaseAdapter {

    /**
     * List holding all items to be displayed
     */
    List plans;

    /**
     * Cached context to handle all calls to related classes and needed resources
     */
    Context context;

    /**
     * Layout inflater used to create view objects inside a list
     */
    LayoutInflater inflater;

    /**
     * Default constructor to create new adapter for list
     *
     * @param plansList List holding all items to be displayed
     * @param mContext  Context needed to use static resources
     */
    public PlansAdapter(List plansList, Context mContext) {
        super();
        plans = plansList;
        context = mContext;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public Object getItem(int position) {
        return plans.get(position);
    }

    @Override
    public long getItemId(int id) {
        // Every row reports id 0, so the ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PlanItem item = (PlanItem) plans.get(position);
        PlanViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.plans_list_row, null);
            holder = new PlanViewHolder(this);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.main_plan_row);
            holder.titleView = (TextLengthDependantTextView) convertView.findViewById(R.id.plans_row_title);
            holder.descriptionView = (TextLengthDependantTextView) convertView.findViewById(R.id.plans_row_description);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.plans_row_arrow);
            // Both sizes are set once per inflated view and kept when the view is recycled.
            holder.descriptionView.setMaxSizeInDP(20);
            holder.titleView.setMaxSizeInDP(20);

            convertView.setTag(holder);
        } else {
            holder = (PlanViewHolder) convertView.getTag();
        }

        holder.descriptionView.setText(item.getDescription());
        holder.titleView.setText(item.getName());
        // An active plan shows the label in place of its description.
        if (item.isActive()) {
            applyActiveLabel(holder, convertView);
        }

        // Color is chosen from the position on each bind, so recycled rows take the right color.
        holder.rowLayout.setBackgroundColor(getRowColor(position));
        return convertView;
    }

    /**
     * Sets the "plan active" label as the row description.
     */

    private void applyActiveLabel(PlanViewHolder holder, View convertView) {
        holder.descriptionView.setText(R.string.plan_info_plan_active);
    }

    /**
     * Cycles five colors by position: positions 0, 5 and 10 are violet, 1 is light violet, 4 is
     * yellow.
     */
    private int getRowColor(int position) {

        // This default only matters if the switch misses a case, which cannot happen for a
        // non-negative position.
        int colorId = R.color.vippie_violet;
        switch (position % 5) {
            case 0:
                colorId = R.color.vippie_violet;
                break;
            case 1:
                colorId = R.color.vippie_violet_light;
                break;
            case 2:
                colorId = R.color.vippie_pink;
                break;
            case 3:
                colorId = R.color.vippie_orange;
                break;
            case 4:
                colorId = R.color.vippie_yellow;
                break;
        }
        return context.getResources().getColor(colorId);
    }
}
