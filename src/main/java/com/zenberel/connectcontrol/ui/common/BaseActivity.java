/*
 * Base for the app's activities: it owns a per-activity subscription bag, one progress dialog
 * identified by an optional tag, weak references to alerts shown over it, and the Bluetooth
 * permission request. Each resume subscribes to the model's started signal; when it reports true,
 * an empty gateway list with the intro not yet shown triggers registerGateway, then the
 * modelStarted hook runs. Pause clears subscriptions and drops the dialog, so the bag can be
 * refilled on the next resume. Destroy unsubscribes for good and hides any alerts still alive.
 */
package com.zenberel.connectcontrol.ui.common;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.res.ResourcesCompat;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.zenberel.connectcontrol.Application;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.utils.BluetoothPermissions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends RxAppCompatActivity implements BasePermissionsCallback{

    private static final Logger Log = LoggerFactory.getLogger(BaseActivity.class);

    static {
        // Runs once when the class loads, so vector drawables from resources work in every
        // subclass.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Assumes the app's Application class is in use; any other application object makes the cast
     * throw.
     */
    public Model getModel() {
        return ((Application)getApplication()).getModel();
    }

    /**
     * Created in onCreate, emptied on every pause and unsubscribed in onDestroy; after that,
     * anything added to it is unsubscribed at once.
     */
    public CompositeSubscription compositeSubscription;

    protected ProgressDialog progressDialog;

    /**
     * Tag of the dialog now shown, null when untagged. Hide and progress calls act only when their
     * tag equals this one by Objects.equals, so null matches only null.
     */
    private Integer currentProgressDialogTag;
    private Subscription modelStartedSubscription;

    /**
     * Weak references keep this list from holding alerts alive; entries are only removed in
     * onDestroy.
     */
    private final ArrayList<WeakReference<AlertFactory.Alert>> activeAlerts = new ArrayList<>();

    public void alertShown(AlertFactory.Alert alert) {
        activeAlerts.add(new WeakReference<>(alert));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        this.compositeSubscription = new CompositeSubscription();
        // When the portrait_only resource is true, orientation is locked before super.onCreate
        // runs.
        if(this.getResources().getBoolean(R.bool.portrait_only)){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if(this.compositeSubscription != null) {
            this.compositeSubscription.unsubscribe();
        }

        // Only an untagged dialog is dismissed here, since the no-argument hideProgressDialog
        // matches tag null.
        this.hideProgressDialog();

        // Alerts already collected come back as null and are skipped.
        for (WeakReference<AlertFactory.Alert> reference : this.activeAlerts) {
            AlertFactory.Alert alert = reference.get();
            if (alert != null) {
                alert.hide();
            }
        }
        this.activeAlerts.clear();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Subscribed afresh on each resume and kept in its own field so onPause can cancel it
        // apart from the bag.
        this.modelStartedSubscription = getModel()
                .getModelStarted()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BaseActivity.this::doModelStarted);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (this.compositeSubscription != null) {
            // clear() unsubscribes the contents but keeps the bag usable; unsubscribe() would make
            // later adds die at once.
            this.compositeSubscription.clear();
        }
        if (this.modelStartedSubscription != null) {
            this.modelStartedSubscription.unsubscribe();
            this.modelStartedSubscription = null;
        }
        // Dismisses any dialog whatever its tag, but leaves currentProgressDialogTag as it was.
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected void modelStarted(){}

    /**
     * A false state is ignored; only true leads to the intro check and the modelStarted hook.
     */
    private void doModelStarted(boolean currentState){
        if(currentState){
            // Example: no gateways and introShown false leads to registerGateway, whose base
            // version sets introShown true, so the next resume skips it. An override that does not
            // call super leaves introShown unchanged.
            if (this.getModel().getGateways().isEmpty() && !this.getModel().getIntroShown()) {
                this.registerGateway();
            }

            this.modelStarted();
        }
    }

    /**
     * Subclasses override this to start gateway registration; the base version only marks the
     * intro as shown.
     */
    public void registerGateway() {
        this.getModel().setIntroShown(true);
    }

    public void showProgressDialog(String title, String message, boolean isIndefinite, final IProgressConfigurationCallback configurationCallback) {
        showProgressDialog(null, title, message, isIndefinite, configurationCallback);
    }

    /**
     * The tag is stored first and any existing dialog is replaced whatever its tag. The callback
     * runs before the fixed settings below, so cancelability, the progress drawable, and a
     * non-null title or message override what the callback set.
     */
    public void showProgressDialog(Integer tag, String title, String message, boolean isIndefinite, final IProgressConfigurationCallback configurationCallback) {
        this.currentProgressDialogTag = tag;
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setIndeterminate(isIndefinite);
        // Determinate dialogs use the horizontal bar style.
        if (!isIndefinite) {
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        if (configurationCallback != null) {
            configurationCallback.configureProgressDialog(this.progressDialog);
        }
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setProgressDrawable(ResourcesCompat.getDrawable(this.getResources(), R.drawable.progress_bar_drawable, null));
        if (title != null) {
            this.progressDialog.setTitle(title);
        }
        if (message != null) {
            this.progressDialog.setMessage(message);
        }
        this.progressDialog.show();
    }

    public void setProgressDialogProgress(String title, String message, int progress) {
        setProgressDialogProgress(null, title, message, progress);
    }

    /**
     * With no dialog, one is created under this tag: passed as indeterminate, then switched by the
     * callback to a horizontal 0 to 100 bar starting at 0 with the number text hidden. Progress is
     * applied only if the tag matches. Example: a dialog under tag 2 ignores a call with tag 3;
     * with no dialog, a call with tag 3 and progress 40 creates a tag 3 dialog at 40.
     */
    public void setProgressDialogProgress(Integer tag, String title, String message, int progress) {
        if (this.progressDialog == null) {
            this.currentProgressDialogTag = tag;
            this.showProgressDialog(tag, title, message, true, dialog ->  {
                dialog.setMax(100);
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setIndeterminate(false);
                dialog.setProgress(0);
                dialog.setProgressNumberFormat(null);
            });
            this.progressDialog.show();
        }
        if (Objects.equals(this.currentProgressDialogTag, tag)) {
            this.progressDialog.setProgress(progress);
        }
    }

    public void hideProgressDialog() {
        hideProgressDialog(null);
    }

    /**
     * Example: a dialog shown with tag 5 stays after hideProgressDialog(), since null does not
     * equal 5; hideProgressDialog(5) dismisses it and resets the tag.
     */
    public void hideProgressDialog(Integer tag) {
        if (this.progressDialog != null && Objects.equals(this.currentProgressDialogTag, tag)) {
            this.currentProgressDialogTag = null;
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Lets callers adjust the new dialog before its fixed settings are applied and it is shown.
     */
    public interface IProgressConfigurationCallback {
        void configureProgressDialog(ProgressDialog dialog);
    }

    /**
     * Registered as a field initializer, so registration happens before the activity starts, which
     * the Activity Result API requires. Callers launch it with the permission names checked below.
     */
    public final ActivityResultLauncher<String[]> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), permissions -> {
                // On Android 12 and above, access counts as granted only when both BLUETOOTH_SCAN
                // and BLUETOOTH_CONNECT are true, and as denied only when both are false. A mixed
                // result, or a permission missing from the map, calls neither callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Boolean scanGranted = permissions.get(Manifest.permission.BLUETOOTH_SCAN);
                    Boolean connectGranted = permissions.get(Manifest.permission.BLUETOOTH_CONNECT);

                    if (Boolean.TRUE.equals(scanGranted) && Boolean.TRUE.equals(connectGranted)) {
                        onBluetoothPermissionGranted();
                    } else if (Boolean.FALSE.equals(scanGranted) && Boolean.FALSE.equals(connectGranted)) {
                        // When the permanently-denied dialog is due, the denial is reported from
                        // either of its two actions; the lambdas return null because that callback
                        // type expects a return value.
                        if (BluetoothPermissions.INSTANCE.shouldShowPermanentlyDeniedDialog(this)) {
                            BluetoothPermissions.INSTANCE.showPermanentlyDeniedDialog(this,
                                    () -> { onBluetoothPermissionDenied(); return null; },
                                    () -> { onBluetoothPermissionDenied(); return null; }
                            );
                        } else {
                            onBluetoothPermissionDenied();
                        }
                    }
                } else {
                    // Below Android 12, Bluetooth scanning depends on fine location permission
                    // alone.
                    Boolean fineLocationGranted = permissions.get(Manifest.permission.ACCESS_FINE_LOCATION);

                    if (Boolean.TRUE.equals(fineLocationGranted)) {
                        onBluetoothPermissionGranted();
                    } else if (Boolean.FALSE.equals(fineLocationGranted)) {
                        if (BluetoothPermissions.INSTANCE.shouldShowPermanentlyDeniedDialog(this)) {
                            BluetoothPermissions.INSTANCE.showPermanentlyDeniedDialog(this,
                                    () -> { onBluetoothPermissionDenied(); return null; },
                                    () -> { onBluetoothPermissionDenied(); return null; }
                            );
                        } else {
                            onBluetoothPermissionDenied();
                        }
                    }
                }
            });

    /**
     * Default no-op; subclasses override to react to the permission result.
     */
    @Override
    public void onBluetoothPermissionGranted() {
    }

    @Override
    public void onBluetoothPermissionDenied() {
    }
}
