/*
 * Caches the six views of a goods row so GoodsAdapter can rebind a recycled row without looking
 * them up again.
 */
package com.galvafen.travelcontract.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
     ImageView item_goodsimage;
     TextView item_goodstype;
     TextView item_goodsname;
     TextView item_goodsvippayment;
     TextView item_goodspayment;
    TextView item_goodspay;
}
