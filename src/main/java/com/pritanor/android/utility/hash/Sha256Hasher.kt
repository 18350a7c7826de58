/*
 * Hashes a string's UTF-8 bytes with SHA-256 into 64 lowercase hex characters.
 */
package com.pritanor.android.utility.hash

import com.pritanor.android.logger.SMTLogger
import java.math.BigInteger
import java.security.MessageDigest

class Sha256Hasher {

    companion object {

        val TAG = "c"

        /**
         * SHA-256 -> lowercase hex (64 hex chars)
         */
        fun sha256Hex(string: String): String {
            return try {
                val digest = MessageDigest.getInstance("SHA-256")
                val hashBytes = digest.digest(string.toByteArray(Charsets.UTF_8))

                // Signum 1 keeps the value positive; toString drops leading zeros, so a digest
                // starting 0x0A yields 63 chars until padded.
                val hash = BigInteger(1, hashBytes).toString(16)

                // Ensure 64 chars
                hash.padStart(64, '0')
            } catch (e: Throwable) {
                // Any Throwable is logged and swallowed, and an empty string is returned.
                SMTLogger.printStackTrace(e)
                SMTLogger.e(TAG, e.message.toString())
                ""
            }
        }
    }
}
