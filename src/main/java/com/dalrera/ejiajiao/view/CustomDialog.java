/*
 * Builds a dialog with no title bar from a fixed layout that holds a title, a message, a negative
 * button and a positive button. The Builder collects texts and listeners. create then inflates the
 * layout and wires each button to its listener with the matching DialogInterface constant, so
 * callers write the same listeners they would for an AlertDialog.
 */
package com.dalrera.ejiajiao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalrera.ejiajiao.R;

/**
 * A dialog in the app's own look: a title, a message and two buttons.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Each setter returns the builder, so calls can be chained before create.
	 */
	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private String negativeText;
		private String positiveText;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnClickListener positiveListener;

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

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		/**
		 * The dialog; each button calls its listener with the dialog and its DialogInterface
		 * BUTTON_ constant.
		 */
		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			// Window features must be requested before content is set, so this call comes ahead of
			// setContentView.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_custom);
			((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
			((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
			// Both buttons are always shown and wired, whichever setters were called.
			setButton(dialog, R.id.btn_dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			setButton(dialog, R.id.btn_dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			return dialog;
		}

		private void setButton(final CustomDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			button.setText(text);
			// The click does not dismiss the dialog; a listener that should close it calls dismiss
			// on the dialog it receives.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
