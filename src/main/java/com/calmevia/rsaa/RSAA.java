/*
 * Encrypts text 16 characters at a time with a keyed substitution-and-XOR scheme and decrypts the
 * hex output back. A key is hashed into 256 hex digits, which ruleGen turns into 16 nibble
 * substitution rows and fillKey turns into four 256-bit key boxes. Each block is laid out as a
 * 16x16 grid of '0'/'1' chars. textFBCA runs 16 rounds that substitute 2x2 cells on two offset
 * grids and XOR a key box, and textRBCA runs the same steps in reverse order, which undoes them
 * because each step is its own inverse. Every public call rebuilds all instance fields, so the
 * grids and rules are state shared across one call.
 */
package com.calmevia.rsaa;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class RSAA {
    /**
     * One row per round; row r maps each 4-bit value 0-15 to its substitute, and applying a row
     * twice returns the input.
     */
    private int[][] ruleBox;
    /**
     * numKeys stacked 16x16 bit grids; box k occupies rows k*16 to k*16+15.
     */
    private char[][] keyBox;
    /**
     * Working 16x16 grid of '0'/'1' characters for the block being processed.
     */
    private char[][] msgBox;
    private int numRules;
    private int numKeys;
    private int numBlocks;
    /**
     * Number of rounds; set to numRules, which is 16 for a hashKey result.
     */
    private int ITR;

    /**
     * Returns 256 lowercase hex digits: the SHA-512 hex of the key's UTF-8 bytes, followed by the
     * SHA-512 hex of that first hex string.
     */
    private static String hashKey(String key) throws Exception {
        String hashKey = "";
        MessageDigest md1 = MessageDigest.getInstance("SHA-512");
        md1.update(key.getBytes("UTF-8"));
        byte byteData[] = md1.digest();

        StringBuilder sb1 = new StringBuilder();
        for (int i = 0; i < byteData.length; i++) {
            // Adding 0x100 and dropping the first digit zero-pads each byte to two hex digits,
            // e.g. 0x0a gives "10a" and then "0a".
            sb1.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }

        hashKey += sb1.toString();

        // digest() resets the digest, so this second hash covers only the hex string and not the
        // original key.
        md1.update(hashKey.getBytes());
        byteData = md1.digest();

        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < byteData.length; i++) {
            sb2.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }

        hashKey += sb2.toString();

        return (hashKey);
    }

    /**
     * Splits the hex key into rows of 16 digits and turns each row into a substitution that pairs
     * values read from both ends of the row; 256 digits yield exactly 16 rows.
     */
    private void ruleGen(String key) {
        // get key into hex integer values
        numRules = 0;
        // One spare row is allocated; numRules counts only the rows that received a digit.
        int temp[][] = new int[key.length() / 16 + 1][16];
        int row = 0, col = 0;
        for (int i = 0; i < key.length(); i++) {
            if (col == 16) {
                row++;
                col = 0;
            }
            int value;
            // Only lowercase hex letters are mapped here; any other character goes to parseInt.
            if (key.charAt(i) == 'a') value = 10;
            else if (key.charAt(i) == 'b') value = 11;
            else if (key.charAt(i) == 'c') value = 12;
            else if (key.charAt(i) == 'd') value = 13;
            else if (key.charAt(i) == 'e') value = 14;
            else if (key.charAt(i) == 'f') value = 15;
            else value = Integer.parseInt(key.charAt(i) + "");

            temp[row][col++] = value;
            numRules = row + 1;
        }

        ruleBox = new int[numRules][16];
        int start, end;

        // fill all with -1
        for (int i = 0; i < numRules; i++)
            for (int j = 0; j < 16; j++)
                ruleBox[i][j] = -1;

        for (int i = 0; i < numRules; i++) {
            start = 0;
            end = 15;

            // pair values from both ends into swaps; unpaired values map to themselves
            if (temp[i][start] == temp[i][end]) ruleBox[i][temp[i][start]] = temp[i][start];
            else {
                // A row starting with 3 and ending with 9 sets 3->9 and 9->3, which keeps the
                // mapping self-inverse.
                ruleBox[i][temp[i][end]] = temp[i][start];
                ruleBox[i][temp[i][start]] = temp[i][end];
            }
            // Each pass moves start to the first digit whose value is still unmapped and end to
            // the last such digit, then pairs them; if both hold the same value it maps to itself.
            // Once every value present is mapped, start stops at 15 and end at 0, which rewrites
            // the first pair unchanged and ends the loop.
            while (start <= end) {
                while (start < 15 && ruleBox[i][temp[i][start]] != -1) start++;
                while (end > 0 && ruleBox[i][temp[i][end]] != -1) end--;

                if (temp[i][start] == temp[i][end]) ruleBox[i][temp[i][start]] = temp[i][start];
                else {
                    ruleBox[i][temp[i][end]] = temp[i][start];
                    ruleBox[i][temp[i][start]] = temp[i][end];
                }

            }
            // Values that never appear in the row map to themselves.
            for (int j = 0; j < 16; j++)
                if (ruleBox[i][j] == -1) ruleBox[i][j] = j;
        }

    }
    /**
     * XORs the grid with key box keyBoxNo: equal bits give '0' and differing bits give '1', so
     * applying the same box twice restores the grid.
     */
    private void addKey(int keyBoxNo)
    {
        for(int i=0;i<16;i++)
            for(int j=0; j<16; j++)
            {
                if(msgBox[i][j] == keyBox[keyBoxNo*16+i][j])
                    msgBox[i][j] = '0';
                else
                    msgBox[i][j] = '1';
            }
    }

    /**
     * Picks one to four key boxes from the key length (256 hex digits give four) and fills them
     * with the 8-bit binary of the key's bytes, most significant bit first.
     */
    private void fillKey(String key)
    {
        // assign number of keys
        if (key.length() > 96)
            numKeys = 4;
        else if (key.length() > 64)
            numKeys = 3;
        else if (key.length() > 32)
            numKeys = 2;
        else
            numKeys = 1;

        // pad key to 32 characters per key box
        for(int i=key.length();i<numKeys*32;i++)
            key+=" ";

        // Only the first numKeys*32 characters' bits are read below; with a 256-digit key that is
        // the first 128 digits.
        keyBox = new char[numKeys * 16][16];

        byte[] bytes = key.getBytes();
        String binKey="";
        for(int i=0;i<key.length();i++)
            binKey += ("00000000"+Integer.toBinaryString(bytes[i])).substring(Integer.toBinaryString(bytes[i]).length());

        int c=0;
        for (int i = 0; i < numKeys * 16; i++)
            for (int j = 0; j < 16; j++)
                keyBox[i][j] = binKey.charAt(c++);
    }

    /**
     * Writes each of the first 16 characters as 16 bits into one grid row, most significant bit
     * first, so 'A' (65) becomes 0000000001000001; text needs at least 16 characters.
     */
    private void fillMessage(String text)
    {
        String binMessage="";

        for(int i=0;i<text.length();i++)
            binMessage += ("0000000000000000"+Integer.toBinaryString(text.charAt(i))).substring(Integer.toBinaryString(text.charAt(i)).length());

        int c=0;
        for (int i = 0; i < 16; i++)
            for (int j = 0; j < 16; j++)
                msgBox[i][j] = binMessage.charAt(c++);
    }

    /**
     * Expands the first 64 characters into 4 bits each and fills the 256-cell grid row by row;
     * only the digits 0-9 and lowercase a-f add bits.
     */
    private void fillCipher(String text)
    {
        String replace="";
        for(int i=0;i<16*4;i++)
        {
            if(text.charAt(i)=='0')
                replace+="0000";
            else if(text.charAt(i)=='1')
                replace+="0001";
            else if(text.charAt(i)=='2')
                replace+="0010";
            else if(text.charAt(i)=='3')
                replace+="0011";
            else if(text.charAt(i)=='4')
                replace+="0100";
            else if(text.charAt(i)=='5')
                replace+="0101";
            else if(text.charAt(i)=='6')
                replace+="0110";
            else if(text.charAt(i)=='7')
                replace+="0111";
            else if(text.charAt(i)=='8')
                replace+="1000";
            else if(text.charAt(i)=='9')
                replace+="1001";
            else if(text.charAt(i)=='a')
                replace+="1010";
            else if(text.charAt(i)=='b')
                replace+="1011";
            else if(text.charAt(i)=='c')
                replace+="1100";
            else if(text.charAt(i)=='d')
                replace+="1101";
            else if(text.charAt(i)=='e')
                replace+="1110";
            else if(text.charAt(i)=='f')
                replace+="1111";
        }

        int c=0;
        for (int i = 0; i < 16; i++)
            for (int j = 0; j < 16; j++)
                msgBox[i][j] = replace.charAt(c++);

    }

    /**
     * Encrypts the loaded grid in ITR rounds; round r uses rule row r % numRules and key box r %
     * numKeys.
     */
    private String textFBCA() {

        // moving forwards [encrypt text] : starting from FIRST to the LAST
        for (int itr = 0; itr < ITR; itr++) {

            for (int i = 0; i < 16; i += 2) {
                for (int j = 0; j < 16; j += 2) {
                    // Packs a 2x2 cell into a nibble with weights top-left 8, top-right 4,
                    // bottom-left 2, bottom-right 1. With top-left and bottom-right set, x is 9;
                    // if the rule maps 9 to 3, the cell is rewritten from "0011", leaving only the
                    // bottom row set.
                    int x = 0;
                    if (msgBox[i][j] == '1') x += 8;
                    if (msgBox[i][j + 1] == '1') x += 4;
                    if (msgBox[i + 1][j] == '1') x += 2;
                    if (msgBox[i + 1][j + 1] == '1') x += 1;

                    x = ruleBox[itr % numRules][x];

                    // Left-pads the substituted value to four binary digits.
                    String replace = ("0000" + Integer.toBinaryString(x)).substring(Integer.toBinaryString(x).length());

                    msgBox[i][j] = replace.charAt(0);
                    msgBox[i][j + 1] = replace.charAt(1);
                    msgBox[i + 1][j] = replace.charAt(2);
                    msgBox[i + 1][j + 1] = replace.charAt(3);
                }
            }
            // This pass uses cells shifted by one row and one column, 49 cells over the interior,
            // so bits mix across the first pass's cell borders; the outer border is changed only
            // by the first pass.
            for (int i = 1; i < 15; i += 2) {
                for (int j = 1; j < 15; j += 2) {
                    int x = 0;
                    if (msgBox[i][j] == '1') x += 8;
                    if (msgBox[i][j + 1] == '1') x += 4;
                    if (msgBox[i + 1][j] == '1') x += 2;
                    if (msgBox[i + 1][j + 1] == '1') x += 1;
                    x = ruleBox[itr % numRules][x];
                    String replace = ("0000" + Integer.toBinaryString(x)).substring(Integer.toBinaryString(x).length());
                    msgBox[i][j] = replace.charAt(0);
                    msgBox[i][j + 1] = replace.charAt(1);
                    msgBox[i + 1][j] = replace.charAt(2);
                    msgBox[i + 1][j + 1] = replace.charAt(3);

                }
            }
            // The key is XORed after both substitution passes; decryption must undo it first.
            addKey(itr%numKeys);
        }
        return getCipherText();

    }

    /**
     * Decrypts by walking rounds from ITR-1 down to 0 and undoing the steps of textFBCA in reverse
     * order within each round: key XOR, then the shifted pass, then the aligned pass. The same
     * rule row is reused because each row is its own inverse.
     */
    private String textRBCA() throws UnsupportedEncodingException {
        // moving backwards [decrypt text] : starting from LAST to FIRST
        for (int itr = ITR - 1; itr >= 0; itr--) {

            addKey(itr%numKeys);

            for (int i = 1; i < 15; i += 2) {
                for (int j = 1; j < 15; j += 2) {
                    int x = 0;
                    if (msgBox[i][j] == '1') x += 8;
                    if (msgBox[i][j + 1] == '1') x += 4;
                    if (msgBox[i + 1][j] == '1') x += 2;
                    if (msgBox[i + 1][j + 1] == '1') x += 1;
                    x = ruleBox[itr % numRules][x];
                    String replace = ("0000" + Integer.toBinaryString(x)).substring(Integer.toBinaryString(x).length());
                    msgBox[i][j] = replace.charAt(0);
                    msgBox[i][j + 1] = replace.charAt(1);
                    msgBox[i + 1][j] = replace.charAt(2);
                    msgBox[i + 1][j + 1] = replace.charAt(3);

                }
            }

            for (int i = 0; i < 16; i += 2) {
                for (int j = 0; j < 16; j += 2) {
                    int x = 0;
                    if (msgBox[i][j] == '1') x += 8;
                    if (msgBox[i][j + 1] == '1') x += 4;
                    if (msgBox[i + 1][j] == '1') x += 2;
                    if (msgBox[i + 1][j + 1] == '1') x += 1;
                    x = ruleBox[itr % numRules][x];
                    String replace = ("0000" + Integer.toBinaryString(x)).substring(Integer.toBinaryString(x).length());
                    msgBox[i][j] = replace.charAt(0);
                    msgBox[i][j + 1] = replace.charAt(1);
                    msgBox[i + 1][j] = replace.charAt(2);
                    msgBox[i + 1][j + 1] = replace.charAt(3);
                }
            }
        }
        return getOriginalText();

    }

    /**
     * Reads the grid row by row as 256 bits and emits 64 lowercase hex digits, one per 4 bits.
     */
    private String getCipherText()
    {
        String op="";
        String fop = "";
        for(int i=0;i<16;i++)
            for(int j=0;j<16;j++)
                op += msgBox[i][j];
        for(int i=0;i<16*4;i++)
        {
            int val = 0;
            if(op.charAt(i*4) == '1')
                val+=8;
            if(op.charAt(i*4+1) == '1')
                val+=4;
            if(op.charAt(i*4+2) == '1')
                val+=2;
            if(op.charAt(i*4+3) == '1')
                val+=1;

            fop += Integer.toHexString(val);

        }
        return fop;
    }

    /**
     * Turns each grid row back into one 16-bit char, then rebuilds the string by code point so
     * that a surrogate pair split over two rows becomes one character again.
     */
    private String getOriginalText() throws UnsupportedEncodingException {
        String text="", temp;
        String fop="";
        for(int i=0;i<16;i++) {
            temp = "";
            for (int j = 0; j < 16; j++) {
                temp += msgBox[i][j];
            }
            text+=(char)Integer.parseInt(temp, 2);
        }
        int [] arr = toCodePointArray(text);

        for (int i = 0; i < arr.length; i++)
        {
            fop+=getEmojiByUnicode(arr[i]);
        }

        return fop;
    }

    private String getEmojiByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }

    /**
     * Steps through str by code point, so a surrogate pair fills one array slot.
     */
    private int[] toCodePointArray(String str){
        int len = str.length();
        int[] acp = new int[str.codePointCount(0, len)];
        int j = 0;
        for(int i=0; i<len; i=str.offsetByCodePoints(i, 1)){
            acp[j++] = str.codePointAt(i);
        }
        return acp;
    }
    /**
     * Derives rules and key boxes from the hashed key, pads the plaintext with spaces to a
     * multiple of 16 characters, and encrypts each block separately, appending 64 hex digits per
     * block. Equal blocks under one key give equal ciphertext; empty plaintext gives an empty
     * string.
     */
    public String encryptText(String plaintext, String key) throws Exception {

        String cipherText="";
        String s = hashKey(key);

        ruleGen(s);
        // ruleGen must run first, because it sets numRules.
        ITR=numRules;
        fillKey(s);

        msgBox = new char[16][16];
        if(plaintext.length()%16==0)
            numBlocks=plaintext.length()/16;
        else numBlocks=plaintext.length()/16+1;

        while(plaintext.length()%16!=0)
            plaintext+=" ";

        for(int i=0;i<numBlocks;i++) {
            fillMessage(plaintext.substring(i*16, (i*16)+16));
            cipherText+=textFBCA();
        }

        return cipherText;
    }

    /**
     * Rebuilds the same rules and key boxes from the key, decodes each 64-digit block and joins
     * the characters. The final trim drops the padding spaces, along with any leading or trailing
     * whitespace of the original plaintext.
     */
    public String decryptText(String ciphertext, String key) throws Exception {
        String originalText="";
        String s = hashKey(key);
        ruleGen(s);
        ITR=numRules;
        fillKey(s);

        msgBox = new char[16][16];

        // Rounds the block count up to whole 64-digit blocks.
        if(ciphertext.length()%(16*4)==0)
            numBlocks=ciphertext.length()/(16*4);
        else numBlocks=ciphertext.length()/(16*4)+1;

        while(ciphertext.length()%(16*2)!=0)
            ciphertext+=" ";

        for(int i=0;i<numBlocks;i++) {
            fillCipher(ciphertext.substring(i*16*4, (i*16*4)+16*4));
            originalText+=textRBCA();
        }
        originalText=originalText.trim();
        return originalText;
    }

}
