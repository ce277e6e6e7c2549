// Small working replacement for com.baoyz.actionsheet, which is not served: the sheet is a list
// dialog of the other titles with the cancel title as its button.
package com.baoyz.actionsheet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

public class ActionSheet {
    /**
     * The fragment manager is ignored here. The library shows the sheet as a fragment through it,
     * while this stub shows a plain AlertDialog instead.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public static class Builder {
        private final Context context;
        private String cancelButtonTitle;
        private String[] otherButtonTitles;
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelButtonTitle(String title) {
            cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            final ActionSheet actionSheet = new ActionSheet();
            final boolean[] cancelled = {true};
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setItems(otherButtonTitles, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelled[0] = false;
                            listener.onOtherButtonClick(actionSheet, which);
                        }
                    })
                    .setNegativeButton(cancelButtonTitle, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            listener.onDismiss(actionSheet, cancelled[0]);
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            dialog.show();
            return actionSheet;
        }
    }
}
