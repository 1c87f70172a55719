/*
 * Defines the log tag that BTLEUpdateModel's scan uses for debug output.
 */
@file:JvmName("BTLEUpdateModelKt")

package com.zenberel.connectcontrol.network.btleUpdate.data.internal

const val TAG = "BTU-BTLEUpdateModel"
