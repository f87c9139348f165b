/*
 * Shows a platform AlertDialog inside a support DialogFragment, using texts, button listeners and
 * a cancel flag gathered by the nested Builder. Builder.build() passes the Builder to the
 * constructor, which copies every value into the fragment's fields and applies the cancel flag to
 * the fragment itself. onCreateDialog later reads those fields to assemble the dialog. onCancel
 * forwards cancellation to the Builder's listener after the framework's own handling.
 */
package com.dalmevan.dalmevan.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

public class AlertDialogFragment extends DialogFragment {

    private String title;
    private String message;
    private String negative;
    private String positive;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Copied from the Builder and applied in two places: to the fragment in the constructor, and
     * to the AlertDialog.Builder in onCreateDialog.
     */
    private boolean mCancelable;

    /**
     * For the framework, which recreates the fragment with this constructor: it then has no texts or listeners.
     */
    public AlertDialogFragment() {
    }

    public AlertDialogFragment(Builder builder) {
        title = builder.title;
        message = builder.message;
        negative = builder.negative;
        positive = builder.positive;
        negativeListener = builder.negativeListener;
        positiveListener = builder.positiveListener;
        cancelListener = builder.cancelListener;
        mCancelable = builder.mCancelable;
        // Sets the fragment's own cancel flag before it is shown, so back-press and outside-touch
        // behaviour match the Builder's setting.
        setCancelable(mCancelable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delegates unchanged; the visible content comes from onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Any text or listener whose Builder setter was never called is passed here as null.
        return new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negative, negativeListener)
                .setPositiveButton(positive, positiveListener)
                .setCancelable(mCancelable)
                .create();
    }

    /**
     * DialogFragment is the dialog's own cancel listener, so the Builder's listener is called from here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Framework cancel handling runs first; the Builder's listener is optional and is skipped
        // when null.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    public static class Builder {
        private String title;
        private String message;
        private String negative;
        private String positive;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnCancelListener cancelListener;
        /**
         * Starts true, so a dialog stays cancelable unless setCancelable(false) is called.
         */
        private boolean mCancelable = true;//默认可取消

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setNegativeButton(String negative, DialogInterface.OnClickListener negativeListener) {
            this.negative = negative;
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setPositiveButton(String positive, DialogInterface.OnClickListener positiveListener) {
            this.positive = positive;
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Each call makes a new fragment that holds the same string and listener references as
         * this Builder.
         */
        public AlertDialogFragment build() {
            return new AlertDialogFragment(this);
        }
    }
}
