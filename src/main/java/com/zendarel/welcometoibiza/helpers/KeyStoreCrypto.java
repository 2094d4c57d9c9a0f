/*
 * Encrypts and decrypts short strings with an RSA key pair kept in the Android keystore under a
 * fixed alias. encrypt calls getOrCreateKeyEntry, which creates the pair on first use, then
 * encrypts the UTF-8 bytes with the public key and Base64-encodes them. decrypt reverses this with
 * the private key but only looks the entry up and never creates it. Each failure on either path
 * comes back as null instead of an exception.
 */
package com.zendarel.welcometoibiza.helpers;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class KeyStoreCrypto {

    public static KeyStore.Entry getOrCreateKeyEntry(Context context) {
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            // The Android keystore must be loaded before use; it takes no stream or password,
            // hence load(null).
            ks.load(null);
            if (!ks.containsAlias("com.zendarel.welcometoibiza")) {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance(
                        "RSA", "AndroidKeyStore");
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The generated self-signed certificate is valid from now for one year.
                end.add(Calendar.YEAR, 1);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias("com.zendarel.welcometoibiza")
                        .setSubject(new X500Principal("CN=com.zendarel.welcometoibiza"))
                        .setSerialNumber(BigInteger.valueOf(1337))
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();
                kpg.initialize(spec);
                kpg.generateKeyPair();
            }
            // The entry has no password, so the protection parameter is null; any keystore error
            // makes the method return null.
            return ks.getEntry("com.zendarel.welcometoibiza", null);
        } catch (Exception ex) {
            return null;
        }
    }

    public static String decrypt(String value) {
        String output;
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            KeyStore.Entry keyEntry = ks.getEntry("com.zendarel.welcometoibiza", null);
            // If the key was never created the entry is null and the result is null, so decryption
            // only works after encrypt has run at least once.
            if (keyEntry instanceof KeyStore.PrivateKeyEntry) {
                byte[] encryptedData = Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT);
                byte[] decryptedData = rsaDecrypt(((KeyStore.PrivateKeyEntry) keyEntry).getPrivateKey(), encryptedData);
                // A null from rsaDecrypt makes this constructor throw, and the catch turns that
                // into a null result.
                output = new String(decryptedData);
            } else {
                output = null;
            }
        } catch (Exception ex) {
            output = null;
        }
        return output;
    }

    private static byte[] rsaDecrypt(PrivateKey myKey, byte[] encryptedData) {
        try {
            Cipher inCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            inCipher.init(Cipher.DECRYPT_MODE, myKey);
            // Uses PKCS#1 v1.5 padding; any failure, such as data encrypted under another key,
            // returns null.
            return inCipher.doFinal(encryptedData);
        } catch (Exception ex) {
            return null;
        }
    }

    public static String encrypt(Context context, String value) {
        String output;
        KeyStore.Entry keyEntry = getOrCreateKeyEntry(context);
        if (keyEntry instanceof KeyStore.PrivateKeyEntry) {
            // The public key comes from the certificate stored with the private key entry.
            PublicKey publicKey = ((KeyStore.PrivateKeyEntry) keyEntry).getCertificate().getPublicKey();
            try {
                byte[] encryptedData = rsaEncrypt(publicKey, value.getBytes("UTF-8"));
                // If rsaEncrypt returned null, Base64.encode throws and the catch yields null.
                byte[] data = Base64.encode(encryptedData, Base64.DEFAULT);
                output = new String(data);
            } catch (Exception e) {
                output = null;
            }
        } else {
            output = null;
        }
        return output;
    }

    private static byte[] rsaEncrypt(PublicKey pubKey, byte[] bytes) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // RSA with PKCS#1 padding accepts at most the key size in bytes minus 11, so longer
            // values fail here and return null.
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            return null;
        }
    }
}
