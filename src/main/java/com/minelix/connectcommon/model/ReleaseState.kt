/*
 * Release states, each tied to a one-byte code, with a lookup from code back to state.
 */
package com.minelix.connectcommon.model

enum class ReleaseState(val code: UByte) {
    UNDEFINED(0u),
    DEBUG(1u),
    PRE_RELEASE(2u),
    RELEASE(3u);

    companion object {
        /**
         * Scans values() in order and returns the first matching code, so an unknown code such as
         * 7u yields UNDEFINED.
         */
        fun codeToReleaseState(code: UByte): ReleaseState {
            ReleaseState.values().forEach { releaseState ->
                if (releaseState.code == code) return releaseState
            }

            return UNDEFINED
        }
    }
}
