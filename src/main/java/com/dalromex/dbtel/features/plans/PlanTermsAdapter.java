package com.dalromex.dbtel.features.plans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalromex.dbtel.R;

import java.util.List;

/**
 * Supplies the rows of the plan terms list. Each item is a title string, shown in a
 * plan_info_list_row layout whose TextView is cached in a TermsViewHolder stored as the row's tag.
 */
public class PlanTermsAdapter extends BaseAdapter {

    private List terms;

    private Context context;

    private LayoutInflater inflater = null;

    public PlanTermsAdapter(Context c, List data) {
        super();
        context = c;
        terms = data;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return terms.size();
    }

    public Object getItem(int position) {
        return terms.get(position);
    }

    /**
     * Every position reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int id) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TermsViewHolder holder = null;
        // A row is inflated only when the list offers no recycled view; a recycled view already
        // carries its holder in its tag, so the findViewById lookup is skipped.
        if (convertView == null) {
            holder = new TermsViewHolder(this);
            convertView = inflater.inflate(R.layout.plan_info_list_row, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.plan_info_entry_title);
            convertView.setTag(holder);
        } else {
            holder = (TermsViewHolder) convertView.getTag();
        }
        // The title is set on every call, including on recycled rows, so a reused row never keeps
        // the text of an earlier position.
        holder.titleView.setText((CharSequence) terms.get(position));
        return convertView;
    }
}
