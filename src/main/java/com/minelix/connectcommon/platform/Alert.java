/*
 * Declares the callback contracts through which shared code asks the host platform to show modal
 * alerts and learns how the user answered. An IAlertFactory implementation shows an alert and
 * returns an IAlert handle that the caller can keep to take it down again. Button and dismiss
 * handlers are single-method callbacks, so callers can pass lambdas.
 */
package com.minelix.connectcommon.platform;

import com.minelix.connectcommon.utils.LocalizedString;

import javax.annotation.Nullable;

public class Alert {

    /**
     * Each method returns the IAlert it showed, so the caller can call hide() on it later.
     */
    public interface IAlertFactory
    {
        IAlert show(
            LocalizedString text,
            LocalizedString description,
            IButtonClickHandler okHandler,
            IButtonClickHandler cancelHandler,
            IDismissHandler dismissHandler
        );

        IAlert showConfirm(
            LocalizedString description,
            IButtonClickHandler okHandler,
            IButtonClickHandler cancelHandler,
            IDismissHandler dismissHandler
        );

        /**
         * okHandler may be null for alerts shown from a message id.
         */
        IAlert showError(
            int messageId,
            @Nullable IButtonClickHandler okHandler
        );
        
        /**
         * The continue-anyway handler and the ok handler are separate callbacks, so the caller can
         * tell which of the two buttons was chosen.
         */
        IAlert showWarning(
            LocalizedString warningMessage,
            IButtonClickHandler continueAnywayHandler,
            IButtonClickHandler okHandler,
            IDismissHandler dismissHandler
        );

        /**
         * Unlike the message-id overload, this one takes localized text and a retry handler next
         * to the ok handler.
         */
        IAlert showError(
            LocalizedString errorMessage,
            IButtonClickHandler retryClickHandler,
            IButtonClickHandler okHandler,
            IDismissHandler dismissHandler
        );

        /**
         * Takes the same arguments as the message-id form of showError, including an okHandler
         * marked nullable.
         */
        IAlert showSuccess(
                int messageId,
                @Nullable IButtonClickHandler okHandler
        );
    }

    public interface IAlert
    {
        void hide();
    }

    public interface IButtonClickHandler
    {
        void clicked();
    }

    public interface IDismissHandler
    {
        void dismissed();
    }

}
