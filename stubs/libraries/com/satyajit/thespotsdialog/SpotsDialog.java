// Stand-in for the SpotsDialog library (no registry serves it): a progress dialog with the message.
package com.satyajit.thespotsdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class SpotsDialog {

    public static class Builder {
        private Context context;
        private String message;
        private boolean cancelable = true;
        private Typeface typeface;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public AlertDialog build() {
            // This is a plain AlertDialog showing the message, without the library's own layout of
            // animated spots.
            AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable).create();
            dialog.setOnShowListener(shown -> {
                TextView text = dialog.findViewById(android.R.id.message);
                if (text != null && typeface != null) text.setTypeface(typeface);
            });
            return dialog;
        }
    }
}
