/*
 * Builds a sort-choice dialog whose radio group picks a sort field and direction, with a styled
 * neutral "Sort" button. The constructor inflates the layout and creates the AlertDialog at once.
 * setResponseListeners then replaces the button's click handler. That handler writes the choice
 * into the shared applied filter on the OnlineShop instance, resets paging and asks the hosting
 * activity to fetch products again. setResponseListeners must be called after the dialog is shown,
 * since AlertDialog buttons are not available before then.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.model.OnlineShop;

public class SortDialog extends AlertDialog.Builder {

    private LayoutInflater inflater;
    private Context context;
    private View dialogView;
    private AlertDialog dialog;
    private RadioGroup sortRadioGroup;
    private int departmentId;

    public SortDialog(Context context, int departmentId) {
        super(context);
        this.context = context;
        this.departmentId = departmentId;
        buildDialogUI();
    }

    private void buildDialogUI() {
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dialogView = this.inflater.inflate(R.layout.sort_layout, null);
        this.setView(this.dialogView);
        // A null listener here, with the button's click listener replaced later, lets onClick
        // decide when to dismiss.
        this.setNeutralButton("Sort", null);
        // create() runs inside the constructor, so builder settings applied after construction do
        // not reach this dialog.
        this.dialog = this.create();
        this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button sortButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL);
                // Styling happens in onShow because the button only exists once the dialog is
                // shown.
                sortButton.setBackgroundColor(Color.rgb(76, 164, 246));
                sortButton.setTextColor(Color.WHITE);
                sortButton.invalidate();
            }
        });
        this.sortRadioGroup = (RadioGroup) dialogView.findViewById(R.id.sortRadioGroup);
    }

    public void setResponseListeners() {
        this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            // The radio button IDs are resolved once, when the click listener is created.
            int nameAsc = dialogView.findViewById(R.id.nameAsc).getId();
            int nameDesc = dialogView.findViewById(R.id.nameDesc).getId();
            int priceAsc = dialogView.findViewById(R.id.priceAsc).getId();
            int priceDesc = dialogView.findViewById(R.id.priceDesc).getId();
            int popAsc = dialogView.findViewById(R.id.popAsc).getId();
            int popDesc = dialogView.findViewById(R.id.popDesc).getId();

            @Override
            public void onClick(View v) {
                if (sortRadioGroup != null) {
                    int selectedId = sortRadioGroup.getCheckedRadioButtonId();
                    int sortType;
                    int sortMode;

                    // sortType is 0 for the name buttons, 1 for price and 2 for pop, and sortMode
                    // is 0 for Asc and 1 for Desc. For example, priceDesc gives type 1 and mode 1.
                    if (selectedId == nameAsc) {
                        sortType = 0;
                        sortMode = 0;
                    } else if (selectedId == nameDesc) {
                        sortType = 0;
                        sortMode = 1;
                    } else if (selectedId == priceAsc) {
                        sortType = 1;
                        sortMode = 0;
                    } else if (selectedId == priceDesc) {
                        sortType = 1;
                        sortMode = 1;
                    } else if (selectedId == popAsc) {
                        sortType = 2;
                        sortMode = 0;
                    } else if (selectedId == popDesc) {
                        sortType = 2;
                        sortMode = 1;
                    } else {
                        // With nothing checked, getCheckedRadioButtonId returns -1, and both
                        // values become -1.
                        sortType = -1;
                        sortMode = -1;
                    }

                    boolean applyCustomFilter = true;

                    OnlineShop.getInstance().getAppliedFilter().setSortMode(sortMode);
                    OnlineShop.getInstance().getAppliedFilter().setSortType(sortType);
                    // Paging restarts at 1 so the refetch begins at the first page of the new
                    // order.
                    OnlineShop.getInstance().getAppliedFilter().setPageNumber(1);
                    // Promo type 1 means the dialog was opened from the promotions list
                    if (OnlineShop.getInstance().getAppliedFilter().getPromoType() != 1) {
                        ((ProductsListViewActivity) context).fetchProductsByFilter(applyCustomFilter);
                    } else {
                        ((PromotionsListViewActivity) context).fetchProductsByFilter(applyCustomFilter);
                    }

                }
                // Dismisses even when the radio group was not found.
                dialog.dismiss();
            }
        });
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

}
