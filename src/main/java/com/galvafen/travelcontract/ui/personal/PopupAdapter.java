/*
 * Adapts a list of strings to rows of the top_popup_item layout, one text per row. getView reuses
 * a recycled row through its PopupHolder tag and only inflates and sets up a new row when none is
 * given.
 */
package com.galvafen.travelcontract.ui.personal;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvafen.travelcontract.R;

import java.util.ArrayList;

public class PopupAdapter extends BaseAdapter {
	private Context myContext = null;
	private LayoutInflater inflater;
	private ArrayList<String> myItems = null;
	/**
	 * Chosen at construction and applied once per newly inflated row.
	 */
	private int myType;

    public PopupAdapter(Context c, ArrayList<String> items, int type) {
        this.myContext = c;
        this.myItems = items;
		this.myType = type;
		inflater = LayoutInflater.from(myContext);
    }

    @Override
    public int getCount() {
        return myItems.size();
    }

    @Override
    public String getItem(int position) {
        return myItems.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopupHolder holder = null;
        View view = convertView;
		if (view == null) {
			holder = new PopupHolder();
			// Inflated with no parent, so the root's layout_* attributes in the XML are not
			// applied.
			view = inflater.inflate(R.layout.top_popup_item,null);
			holder.itemNameTv = (TextView) view.findViewById(R.id.popup_tv);
			// Modes 0, 1 and 2 all center the text; other values keep the layout's gravity.
			if (myType == 0){
				holder.itemNameTv.setGravity(Gravity.CENTER);
			}else if (myType == 1){
				holder.itemNameTv.setGravity(Gravity.CENTER);
			}else if (myType == 2){
				holder.itemNameTv.setGravity(Gravity.CENTER);
			}
			// The holder tag lets recycled rows skip findViewById.
			view.setTag(holder);
		} else {
			holder = (PopupHolder) view.getTag();
		}
		String item = getItem(position);
		// Text is set for both new and recycled rows, so a reused row never shows the previous
		// item.
		holder.itemNameTv.setText(item);
        return view;
    }

    private class PopupHolder {
		TextView itemNameTv; // 标签
    }

}
