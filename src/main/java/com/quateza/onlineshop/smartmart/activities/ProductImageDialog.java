/*
 * Builds an AlertDialog that shows one product image. The constructor stores the context and URL
 * and calls buildDialogUI, which inflates the layout, starts an asynchronous image load and
 * creates the dialog once; callers show it through getDialog.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.quateza.onlineshop.smartmart.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ProductImageDialog extends AlertDialog.Builder {
    private LayoutInflater inflater;
    private View dialogView;
    private AlertDialog dialog;
    private String imageUrl;
    private Context context;

    public ProductImageDialog(Context context, String imageUrl) {
        super(context);

        this.context = context;
        this.imageUrl = imageUrl;
        buildDialogUI();
    }

    private void buildDialogUI(){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.image_dialog, null);

        final ImageView productImageView = (ImageView) dialogView.findViewById(R.id.productImageView);


        // The image is cropped to fill the view. On success the image appears and the progress bar
        // hides; on error the progress bar stays.
        Picasso.with(context).load(imageUrl).centerCrop().fit().into(productImageView, new Callback() {
            @Override
            public void onSuccess() {
                productImageView.setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            }

            @Override
            public void onError() {

            }
        });

        setView(dialogView);

        // The dialog is created once here, so every getDialog call returns the same instance.
        dialog = create();
    }

    public AlertDialog getDialog(){
        return dialog;
    }
}
