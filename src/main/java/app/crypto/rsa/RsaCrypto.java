/*
 * Encrypts UTF-8 text with an RSA public key, and builds that key from a Base64 string holding an
 * X.509 SubjectPublicKeyInfo encoding. The PublicKey returned by parsePublicKey is the kind of key
 * that encrypt takes.
 */
package app.crypto.rsa;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 非对称加密。
 */
public class RsaCrypto {

    /**
     * 公钥加密。
     */
    public static byte[] encrypt(String text, PublicKey key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // PKCS#1 v1.5 padding is applied to a single block, so the UTF-8 input can be at most the
        // modulus length in bytes minus 11. For example, a 2048-bit key allows 245 bytes, and
        // longer input makes doFinal fail.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 解析公钥.
     */
    public static PublicKey parsePublicKey(String pkRaw) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Malformed Base64 makes this throw IllegalArgumentException, which is unchecked and so
        // absent from the throws list.
        byte[] keyBytes = Base64.decode(pkRaw, Base64.DEFAULT);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // Bytes that are not a valid X.509 RSA key encoding raise InvalidKeySpecException here.
        return keyFactory.generatePublic(spec);
    }

}
