/*
 * Turns a list of goods attributes into rows and builds one TextView per spec each time a row is
 * bound. The adapter reads the isSelect flag on each spec but never sets it. Whoever receives the
 * tap must change the flags and then notify the adapter, so that the rows are bound again in their
 * new colours.
 */
package com.galvafen.travelcontract.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.entity.AttrConfigsInfo;

import java.util.List;

/**
 * One row per goods attribute with its specs side by side; the selected spec is drawn red, and a
 * tap on a spec is reported as (attribute position, spec position).
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    private Context context;
    private List<AttrConfigsInfo> list;
    /**
     * Optional; while it is null, taps on specs do nothing.
     */
    private IsSelectedListener selectedListener;

    public interface IsSelectedListener {
        void isSelected(int attPosition, int specPosition);
    }

    public ProductAdapter(Context context, List<AttrConfigsInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelectedListener(IsSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_attr, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        AttrConfigsInfo attr = list.get(position);
        holder.name.setText(attr.getAttrName());
        // A recycled row still holds the spec views of the attribute it showed before, so they are
        // cleared here; without this the old specs would stay next to the new ones.
        holder.specs.removeAllViews();
        for (int i = 0; i < attr.getSpecList().size(); i++) {
            AttrConfigsInfo.SpecInfo spec = attr.getSpecList().get(i);
            TextView specView = new TextView(context);
            specView.setText(spec.getAttrValue());
            specView.setPadding(20, 10, 20, 10);
            // The adapter itself keeps no single-choice rule: every spec flagged isSelect is drawn
            // selected and red.
            specView.setSelected(spec.isSelect);
            specView.setTextColor(context.getResources().getColor(spec.isSelect ? R.color.red : R.color.black));
            // Each click listener keeps its own copy of the index, so the third spec of the second
            // row reports (1, 2).
            final int specPosition = i;
            specView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedListener != null) {
                        selectedListener.isSelected(position, specPosition);
                    }
                }
            });
            holder.specs.addView(specView);
        }
    }

    @Override
    public int getItemCount() {
        // Calls size() directly, so the list given to the constructor must not be null.
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout specs;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.product_attr_name);
            specs = (LinearLayout) itemView.findViewById(R.id.product_spec_group);
        }
    }
}
