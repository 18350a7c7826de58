/*
 * Checks that sha256Hex, reached through the Kotlin companion object, returns the digest as 64
 * lowercase hex characters for two fixed inputs.
 */
package com.pritanor.android.utility.hash;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Sha256HasherTest {

    @Test
    public void givesSixtyFourLowercaseHexCharacters() {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Sha256Hasher.Companion.sha256Hex("abc"));
        assertEquals("0064d0a665a8df2770aaacb9e34acb575f4e6c31394cd682278bf41a08579e75", Sha256Hasher.Companion.sha256Hex("berita87"));
    }
}
