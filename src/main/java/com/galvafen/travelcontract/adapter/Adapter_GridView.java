/*
 * Feeds a grid one text cell per ClassificationInfo in the list, showing each entry's type name.
 * getCount sizes the grid from the list, and getView inflates the cell layout once, keeps its text
 * view in a HolderView set as the view's tag, and rebinds recycled cells through that holder.
 */
package com.galvafen.travelcontract.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.entity.ClassificationInfo;

import java.util.List;

public class Adapter_GridView extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, not copied; getCount and getView read it on every call.
     */
    private List<ClassificationInfo> list;

    public Adapter_GridView(Context context, List<ClassificationInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HolderView holder;
        View inflate = view;
        // A null view means no recycled cell is available, so one is inflated and its holder
        // attached as tag; otherwise the tagged holder is reused without findViewById.
        if (inflate == null) {
            holder = new HolderView();
            inflate = LayoutInflater.from(context).inflate(R.layout.adapter_grid_home,null);
            holder.iv_txt = inflate.findViewById(R.id.iv_adapter_grid_txt);
            inflate.setTag(holder);
        }else{
            holder = (HolderView) inflate.getTag();
        }
        ClassificationInfo entity = list.get(i);
        holder.iv_txt.setText(entity.getTypeName());
        return inflate;
    }

    public class HolderView{
        private TextView iv_txt;
    }
}
