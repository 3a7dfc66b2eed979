/*
 * Builds a themed dialog from one inflated layout. The Builder collects a title, an optional
 * message and an optional negative-button label with its listener. create() inflates the layout,
 * fills its text views and returns the dialog without showing it. Setters may be called in any
 * order but must all come before create(), which reads the fields once.
 */
package com.valvanor.tiananyungu.ui.facecheck.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvanor.tiananyungu.R;

public class DefaultDialog extends Dialog {

    public DefaultDialog(Context context) {
        super(context);
    }

    public DefaultDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String negative;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // Context.getText returns a CharSequence, so this cast holds only for plain string
            // resources; a styled resource comes back as a spanned type and the cast throws
            // ClassCastException.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeButton(int negative, DialogInterface.OnClickListener listener) {
            this.negative = (String) context.getText(negative);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negative, DialogInterface.OnClickListener listener) {
            this.negative = negative;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public DefaultDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // R.style.DefaultDialog supplies the window theme through the two-argument constructor
            // above.
            final DefaultDialog dialog = new DefaultDialog(context, R.style.DefaultDialog);
            View view = inflater.inflate(R.layout.widget_face_dialog, null);
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
            // With no label, the button is set to GONE so it takes no space. With a label but no
            // listener, the button is visible but this code attaches no click handler.
            if (negative != null) {
                ((TextView) view.findViewById(R.id.dialog_button)).setText(negative);
                if (negativeButtonClickListener != null) {
                    view.findViewById(R.id.dialog_button).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The click is reported with the dialog itself and BUTTON_NEGATIVE, as
                            // in the DialogInterface contract. Dismissing is left to the listener,
                            // since nothing here closes the dialog.
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                view.findViewById(R.id.dialog_button).setVisibility(View.GONE);
            }
            // A null message leaves whatever text the layout defines in the message view.
            if (message != null) {
                ((TextView) view.findViewById(R.id.dialog_message)).setText(message);
            }
            dialog.setContentView(view);
            return dialog;
        }
    }
}
