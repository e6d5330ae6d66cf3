/*
 * Tests RSAA's text methods by pinning one known ciphertext, round-tripping texts through
 * encryptText and decryptText, and checking a wrong key, a truncated ciphertext and empty input.
 */
package com.calmevia.rsaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class RSAATest {
    /**
     * JUnit 4 makes a new test-class instance for each test method, so each test gets its own
     * RSAA.
     */
    private final RSAA rsaa = new RSAA();

    @Test
    public void encryptGivesTheFirstCommitsCiphertext() throws Exception {
        // The 64 hex digits pin the exact output for an 11-character text, so any change to the
        // cipher or its encoding fails here.
        assertEquals("e40a7b953b7463e5e2c15a2e69fc91c6942310ff9378ae52cf2e8f80c6e01cc7",
                rsaa.encryptText("Hello world", "secret"));
    }

    @Test
    public void decryptBringsBackATextOfSeveralBlocks() throws Exception {
        String text = "Meet me at noon by the old bridge";
        assertEquals(text, rsaa.decryptText(rsaa.encryptText(text, "pw"), "pw"));
    }

    @Test
    public void decryptBringsBackAccentsAndAnEmojiAcrossABlockBoundary() throws Exception {
        // the emoji's two chars stand at 15 and 16, one in each block
        String text = "Grüße aus Köln 😀 bis morgen";
        assertEquals(text, rsaa.decryptText(rsaa.encryptText(text, "pw"), "pw"));
    }

    @Test
    public void anotherKeyDoesNotGiveTheTextBack() throws Exception {
        String text = "Meet me at noon by the old bridge";
        // Only checks that the text differs, not that decryption fails.
        assertNotEquals(text, rsaa.decryptText(rsaa.encryptText(text, "pw"), "other"));
        // keys outside ASCII, same length: they must not meet in the platform's charset
        assertNotEquals(text, rsaa.decryptText(rsaa.encryptText(text, "пароль"), "секрет"));
    }

    @Test(expected = StringIndexOutOfBoundsException.class)
    public void aCiphertextCutShortThrows() throws Exception {
        String cipher = rsaa.encryptText("Hello world", "secret");
        // Keeps 40 of the 64 hex digits, which must make decryption throw.
        rsaa.decryptText(cipher.substring(0, 40), "secret");
    }

    @Test
    public void emptyTextGivesEmptyCiphertextAndBack() throws Exception {
        assertEquals("", rsaa.encryptText("", "secret"));
        assertEquals("", rsaa.decryptText("", "secret"));
    }
}
