/*
 * Builds and shows a dialog from the given layout while the constructor runs, so the Dialog object
 * is reachable only from its own click listeners. The four-argument constructor passes a null
 * image URL, which skips the image load. Confirm dismisses the dialog, then passes the type string
 * to the callback. Cancel only dismisses and never calls the callback.
 */
package com.galvafen.travelcontract.viewdata;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.callback.OnClickShopInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Confirm dialog shown as soon as it is built. Confirm hands the dialog's type back to the
 * caller's receivestate; "phone" also dials the service number and "share" shows the code image.
 */
public class DialogCall {

    public DialogCall(Context context, int layoutId, String type, OnClickShopInterface callback) {
        this(context, layoutId, type, null, callback);
    }

    public DialogCall(final Context context, int layoutId, final String type, String imageUrl,
                      final OnClickShopInterface callback) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(layoutId);
        if (imageUrl != null) {
            // When an image URL is given, the layout must contain dialog_code_iv as an ImageView,
            // or this cast fails.
            ImageLoader.getInstance().displayImage(imageUrl, (ImageView) dialog.findViewById(R.id.dialog_code_iv));
        }
        dialog.findViewById(R.id.dialog_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "phone" type opens the dialer, with "tel:" plus the service_phone
                // string. ACTION_DIAL fills in the number but places no call.
                if ("phone".equals(type)) {
                    context.startActivity(new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + context.getString(R.string.service_phone))));
                }
                dialog.dismiss();
                // The callback is used only on confirm, after the dismiss, so it must be non-null
                // for confirm to work.
                callback.receivestate(type);
            }
        });
        dialog.findViewById(R.id.dialog_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
