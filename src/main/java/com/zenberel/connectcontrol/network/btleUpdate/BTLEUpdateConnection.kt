package com.zenberel.connectcontrol.network.btleUpdate

/**
 * Top-level constant, so every file in this package can use it as TAG.
 */
const val TAG = "BTU-Connection"
