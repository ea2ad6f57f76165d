// Replacement for the product's native AES helper (private module, not available): real AES decryption;
// the keys that commenDecodeByAES would reveal stay hidden, so it yields none.
package com.xiqu.delete2019818;

import android.content.Context;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DopenSsl {
    /** Decodes nothing: the plain key is not known here, so it is empty. */
    public static byte[] commenDecodeByAES(Context context, byte[] data) {
        return new byte[0];
    }

    /** AES/CBC/PKCS5Padding decryption of data with key and iv; a bad key or data fails as an IOException. */
    public static byte[] decodeByAES(byte[] key, byte[] iv, byte[] data) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("AES decryption failed", e);
        }
    }
}
