/*
 * Builds a platform alert dialog from values collected in Builder and shows it. Builder.show
 * creates the dialog, copies the title and message, adds only the buttons that have text, and
 * wraps each button's listener so it gets this MessageDialog rather than a DialogInterface.
 */
package app.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框: a title, a message and two buttons. A button click hands this dialog to its listener;
 * the dialog closes after the click.
 */
public class MessageDialog extends AlertDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public interface OnButtonClickListener {
        void onClick(MessageDialog dialog);
    }

    /**
     * The fields are public and may be set directly; each setter returns the builder so calls
     * chain.
     */
    public static class Builder {

        public Context context;
        public String title;
        public String message;
        public String negativeText;
        public OnButtonClickListener negativeListener;
        public String positiveText;
        public OnButtonClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, OnButtonClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnButtonClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Each call creates and shows a new dialog, so calling it twice opens two.
         */
        public MessageDialog show() {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            // A button with null text is never added, so a listener given without text is ignored.
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, forward(dialog, negativeListener));
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, forward(dialog, positiveListener));
            }
            dialog.show();
            return dialog;
        }

        /**
         * The platform's DialogInterface and button code are dropped; the captured dialog is
         * passed on instead.
         */
        private static DialogInterface.OnClickListener forward(final MessageDialog dialog, final OnButtonClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // A button given a null listener still closes the dialog and does nothing
                    // else.
                    if (listener != null) {
                        listener.onClick(dialog);
                    }
                }
            };
        }
    }
}
