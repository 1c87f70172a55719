/*
 * Turns the shared alert interface into AppCompat AlertDialogs shown on whatever activity the
 * Application reports as its dialog context. The interface methods turn titles and messages into
 * text, from localized strings or resource ids, and then call a showAlert overload. Every
 * showAlert overload follows the same steps. It looks up the dialog context, adds only the buttons
 * that have handlers, blocks dismissal by outside touches, shows the dialog and hands the wrapper
 * to the activity. The overloads differ only in their button labels, their optional neutral button
 * and whether a dismiss listener is attached. With no dialog context, each overload logs an error
 * and returns null, so callers must accept a null alert.
 */
package com.zenberel.connectcontrol.alert;

import androidx.appcompat.app.AlertDialog;

import com.minelix.connectcommon.platform.Alert.IAlert;
import com.minelix.connectcommon.platform.Alert.IAlertFactory;
import com.minelix.connectcommon.platform.Alert.IButtonClickHandler;
import com.minelix.connectcommon.platform.Alert.IDismissHandler;
import com.minelix.connectcommon.utils.LocalizedString;
import com.zenberel.connectcontrol.Application;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.BaseActivity;
import com.zenberel.connectcontrol.utils.StringResolver;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlertFactory implements IAlertFactory {
	private static final Logger Log = LoggerFactory.getLogger(AlertFactory.class);

	/**
	 * Handle that lets callers close a shown dialog. hide does nothing when no dialog was given.
	 */
	public static class Alert implements IAlert {
		private final AlertDialog dialog;

		public Alert(final AlertDialog dialog){
			this.dialog = dialog;
		}

		@Override
		public void hide() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Set only by getInstance(Application). Until that runs, getInstance() returns null.
	 */
	private static AlertFactory ourInstance;
	private final Application application;

	/**
	 * Each call builds a new factory and replaces the stored one, so the last Application passed
	 * in wins.
	 */
	public static AlertFactory getInstance(final Application application) {
		return ourInstance = new AlertFactory(application);
	}

	public static AlertFactory getInstance() {
		return ourInstance;
	}

	public AlertFactory(final Application application) {
		this.application = application;
	}

	/**
	 * The title comes from a string resource and the message is resolved against the application.
	 * Buttons and the dismiss listener appear only for the non-null handlers.
	 */
	@Override
	public Alert showError(final LocalizedString message, final IButtonClickHandler okHandler, final IButtonClickHandler cancelHandler, final IDismissHandler dismissHandler) {
		return showAlert(application.getResources().getString(R.string._errorAlertTitle), StringResolver.getString(message, application), okHandler, cancelHandler, dismissHandler);
	}

	/**
	 * Same as showError, with the warning title resource.
	 */
	@Override
	public Alert showWarning(final LocalizedString message, final IButtonClickHandler okHandler, final IButtonClickHandler cancelHandler, final IDismissHandler dismissHandler) {
		return showAlert(application.getResources().getString(R.string._warningAlertTitle), StringResolver.getString(message, application), okHandler, cancelHandler, dismissHandler);
	}

	/**
	 * Same as showError, with the confirm title resource.
	 */
	@Override
	public Alert showConfirm(final LocalizedString message, final IButtonClickHandler okHandler, final IButtonClickHandler cancelHandler, final IDismissHandler dismissHandler) {
		return showAlert(application.getResources().getString(R.string._confirmAlertTitle), StringResolver.getString(message, application), okHandler, cancelHandler, dismissHandler);
	}

	/**
	 * Both title and message are localized strings resolved against the application, unlike the
	 * three fixed-title variants above.
	 */
	@Override
	public Alert show(final LocalizedString title, final LocalizedString message, final IButtonClickHandler okHandler, final IButtonClickHandler cancelHandler, final IDismissHandler dismissHandler) {
		return showAlert(StringResolver.getString(title, application), StringResolver.getString(message, application), okHandler, cancelHandler, dismissHandler);
	}

	@Override
	public IAlert showError(final int messageId, @Nullable final IButtonClickHandler okHandler) {
		// The OK button only closes the dialog; the handler runs once, on dismiss.
		return showAlert(application.getResources().getString(R.string._errorAlertTitle), application.getString(messageId), okHandler != null ? () -> { } : null, null, okHandler != null ? okHandler::clicked : null);
	}

	/**
	 * Uses an empty title and the same OK arrangement as showError(int, ...). With a null handler
	 * the dialog has no buttons, and only the Back key can close it.
	 */
	@Override
	public IAlert showSuccess(final int messageId, @Nullable final IButtonClickHandler okHandler) {
		return showAlert("", application.getString(messageId), okHandler != null ? () -> { } : null, null, okHandler != null ? okHandler::clicked : null);
	}

	/**
	 * Buttons use the platform OK and Cancel labels. A null handler leaves its button out.
	 */
	public Alert showAlert(final String title, final String message, @Nullable final IButtonClickHandler okHandler, @Nullable final IButtonClickHandler cancelHandler, @Nullable final IDismissHandler dismissHandler) {
		// Either a null application or a null dialog context leads to the error log and a null
		// result.
		final BaseActivity context = this.application != null ? this.application.getDialogContext() : null;
		if (context != null) {
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message);

			if (okHandler != null) {
				// AlertDialog buttons dismiss the dialog after their click runs, so the dismiss
				// listener fires after either button too.
				alertDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, id) -> okHandler.clicked());
			}
			if (cancelHandler != null) {
				alertDialogBuilder.setNegativeButton(android.R.string.cancel, (dialog, id) -> cancelHandler.clicked());
			}
			if (dismissHandler != null) {
				alertDialogBuilder.setOnDismissListener(d-> dismissHandler.dismissed());
			}
			final Alert alert = new Alert(alertDialogBuilder.create());
			// Outside touches no longer close the dialog. Cancelable keeps its default, so Back
			// still can.
			alert.dialog.setCanceledOnTouchOutside(false);
			alert.dialog.show();
			// Passes the shown alert to the hosting activity.
			context.alertShown(alert);
			return alert;
		}else{
			Log.error("No context for alert!");
		}

		return null;
	}

	/**
	 * Caller-supplied labels and an optional third button, with no dismiss listener. OK and Cancel
	 * depend on their handlers, but the neutral button depends on its label being non-null.
	 */
	public Alert showAlert(final String title, final String message, final String ifOKButtonString, final String ifNeutralButtonString, final String ifCancelButtonString, final IButtonClickHandler okHandler, final IButtonClickHandler neutralHandler, final IButtonClickHandler cancelHandler) {
		final BaseActivity context = this.application != null ? this.application.getDialogContext() : null;
		if (context != null) {
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message);

			if (okHandler != null) {
				alertDialogBuilder.setPositiveButton(ifOKButtonString, (dialog, id) -> okHandler.clicked());
			}
			if (ifNeutralButtonString != null) {
				alertDialogBuilder.setNeutralButton(ifNeutralButtonString, (dialog, id) -> neutralHandler.clicked());
			}
			if (cancelHandler != null) {
				alertDialogBuilder.setNegativeButton(ifCancelButtonString, (dialog, id) -> cancelHandler.clicked());
			}

			final Alert alert = new Alert(alertDialogBuilder.create());
			alert.dialog.setCanceledOnTouchOutside(false);
			alert.dialog.show();
			context.alertShown(alert);
			return alert;
		}else{
			Log.error("No context for alert!");
		}
		return null;
	}

	/**
	 * Caller-supplied labels for two buttons plus an optional dismiss listener. It otherwise
	 * matches the platform-label overload above.
	 */
	public Alert showAlert(final String title, final String message, final String ifOKButtonString, final String ifCancelButtonString, final IButtonClickHandler okHandler, final IButtonClickHandler cancelHandler, final IDismissHandler dismissHandler) {
		final BaseActivity context = this.application != null ? this.application.getDialogContext() : null;
		if (context != null) {
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message);

			if (okHandler != null) {
				alertDialogBuilder.setPositiveButton(ifOKButtonString, (dialog, id) -> okHandler.clicked());
			}

			if (cancelHandler != null) {
				alertDialogBuilder.setNegativeButton(ifCancelButtonString, (dialog, id) -> cancelHandler.clicked());
			}
			if(dismissHandler!=null ){
				alertDialogBuilder.setOnDismissListener(d-> dismissHandler.dismissed());
			}
			final Alert alert = new Alert(alertDialogBuilder.create());
			alert.dialog.setCanceledOnTouchOutside(false);
			alert.dialog.show();
			context.alertShown(alert);
			return alert;
		}else{
			Log.error("No context for alert!");
		}

		return null;
	}
}
