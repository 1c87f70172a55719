/*
 * Checks and requests the runtime permissions that Bluetooth use needs: BLUETOOTH_SCAN and
 * BLUETOOTH_CONNECT from Android 12 (API 31, S) on, and fine location below that. hasPermission
 * only checks. checkAndRequestPermissions, run on a BaseActivity, calls that activity's granted or
 * denied callback, launches its requestPermissionLauncher, or first shows a rationale dialog. Two
 * flags in the "sharedpreferences" file cap repeat prompts: one for the rationale dialog, and one
 * that shouldShowPermanentlyDeniedDialog reads and sets. showPermanentlyDeniedDialog sends the
 * user to the app's system settings page.
 */
package com.zenberel.connectcontrol.ui.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.ui.common.BaseActivity

object BluetoothPermissions {
    const val TAG: String = "BluetoothPermissions"

    /**
     * On S and later both Bluetooth permissions must be granted, so having only SCAN returns
     * false; below S only fine location counts, so coarse location alone returns false.
     */
    fun hasPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val permScan = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_SCAN
            )
            val permConnect = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_CONNECT
            )
            (permScan == PackageManager.PERMISSION_GRANTED &&
                    permConnect == PackageManager.PERMISSION_GRANTED)
        } else {
            val permission = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            permission == PackageManager.PERMISSION_GRANTED
        }
    }

    fun BaseActivity.checkAndRequestPermissions() {
        // This is the same preferences file that shouldShowPermanentlyDeniedDialog opens, so the
        // flags in both places live together.
        val sharedPreferences = application.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val permissions = arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
            ) {
                Log.d(TAG, "has Bluetooth permission")
                // granted permission
                onBluetoothPermissionGranted()
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN) &&
                !shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)) {
                // Reached when neither permission needs a rationale. That is the case before the
                // first request and also after a permanent denial, so the system may answer this
                // launch at once, with no prompt, and report denial.
                Log.d(TAG, "requesting Bluetooth permission")
                // request permission
                requestPermissionLauncher.launch(permissions)
            } else {
                // At least one of the two permissions wants a rationale here.
                Log.d(TAG, "show Bluetooth rationale")
                // show popup
                if (sharedPreferences.contains("bluetooth_permissions_question_asked") &&
                    sharedPreferences.getBoolean("bluetooth_permissions_question_asked", false)) {
                    // The rationale dialog is shown at most once. After OK or Cancel has set the
                    // flag, later calls come straight here without asking again.
                    onBluetoothPermissionDenied()
                } else {
                    // show a dialog
                    val builder = AlertDialog.Builder(this)
                        .setTitle(R.string.android_bluetooth_permission_title)
                        .setMessage(R.string.android_bluetooth_permission_message)
                        .setPositiveButton(R.string.android_ok) { _, _ ->
                            sharedPreferences.edit().putBoolean("bluetooth_permissions_question_asked", true).apply()
                            // The flag is written before launching, so answering OK also counts as
                            // having been asked.
                            requestPermissionLauncher.launch(permissions)
                        }
                        .setNegativeButton(R.string.android_cancel) { _, _ ->
                            sharedPreferences.edit().putBoolean("bluetooth_permissions_question_asked", true).apply()
                            onBluetoothPermissionDenied()
                        }
                    val alert = builder.create()
                    alert.show()
                }
            }
        } else {
            // Both location permissions are requested, but the granted test below looks only at
            // fine location, so coarse location alone leads back to this request.
            val permissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "has Location permission")
                onBluetoothPermissionGranted()
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Unlike the S branch, this branch tests for a rationale explicitly and sends
                // every other case to the plain request at the end.
                Log.d(TAG, "show Location rationale")
                if (sharedPreferences.contains("bluetooth_permissions_question_asked") &&
                    sharedPreferences.getBoolean("bluetooth_permissions_question_asked", false)) {
                    // This reuses the Bluetooth flag key, so answering either dialog suppresses
                    // the other.
                    onBluetoothPermissionDenied()
                } else {
                    // show a dialog
                    val builder = AlertDialog.Builder(this)
                        .setTitle(R.string.android_location_access_title)
                        .setMessage(R.string.android_location_access_message)
                        .setPositiveButton(R.string.android_ok) { _, _ ->
                            sharedPreferences.edit().putBoolean("bluetooth_permissions_question_asked", true).apply()
                            requestPermissionLauncher.launch(permissions)
                        }
                        .setNegativeButton(R.string.android_cancel) { _, _ ->
                            sharedPreferences.edit().putBoolean("bluetooth_permissions_question_asked", true).apply()
                            onBluetoothPermissionDenied()
                        }
                    val alert = builder.create()
                    alert.show()
                }
            } else {
                // No rationale and not granted: this covers both the first request and a permanent
                // denial.
                Log.d(TAG, "requesting Location permission")
                // request permission
                requestPermissionLauncher.launch(permissions)
            }
        }
    }

    /**
     * Returns true only the first time it is called, and records that the question was asked.
     */
    fun shouldShowPermanentlyDeniedDialog(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE)

        if (sharedPreferences.contains("bluetooth_permissions_permanently_denied_question_asked") &&
            sharedPreferences.getBoolean("bluetooth_permissions_permanently_denied_question_asked", false)) {
            // we already asked before
            return false
        } else {
            // set flag so from now on we know we already asked before
            sharedPreferences.edit()
                .putBoolean("bluetooth_permissions_permanently_denied_question_asked", true)
                .apply()
            // not asked before, so this is the first question
            return true
        }
    }

    /**
     * Title and message follow the same API split as the permission checks. onCancel runs only for
     * Cancel, while onDismiss runs whenever the dialog closes, including after OK, Cancel or back.
     */
    fun showPermanentlyDeniedDialog(context: Context, onCancel: (() -> Unit)? = null, onDismiss: (() -> Unit)? = null) {
        val title = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) R.string.android_bluetooth_permission_title else R.string.android_location_access_title
        val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) R.string.android_bluetooth_permission_message else R.string.android_location_access_message

        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.android_ok) { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // The "package:" scheme points the settings screen at this app's own details
                    // page.
                    data = Uri.parse("package:${context.packageName}")
                }
                context.startActivity(intent)
            }
            .setNegativeButton(R.string.android_cancel) { _, _ ->
                onCancel?.invoke()
            }
            .setOnDismissListener { onDismiss?.invoke() }
        val alert = builder.create()
        alert.show()
    }
}
