/*
 * User levels carry an integer rank and a localized description key.
 */
package com.minelix.connectcommon.model

import com.minelix.connectcommon.utils.LocalizedString

/**
 * rawValue is a var, so an assignment changes the single shared constant everywhere it is used.
 */
enum class UserLevel(var rawValue: Int) {
    NormalUser(0),
    AdministratorUser(10);

    fun description(): LocalizedString {
        // The when has no else branch, so adding a constant requires a new branch here.
        return when (this) {
            UserLevel.NormalUser -> LocalizedString("UserLevel.NormalUser")
            UserLevel.AdministratorUser -> LocalizedString("UserLevel.AdministratorUser")
        }
    }
}
