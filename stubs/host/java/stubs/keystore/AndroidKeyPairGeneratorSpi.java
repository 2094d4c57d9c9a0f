package stubs.keystore;

import android.security.KeyPairGeneratorSpec;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;

/**
 * Stand-in for the device keystore's RSA key pair generator (KeyPairGenerator "RSA" of
 * "AndroidKeyStore"), part of AndroidKeyStoreProvider: Robolectric has no device keystore. Takes a
 * KeyPairGeneratorSpec, makes the pair with the JVM's own RSA generator (2048 bits unless the spec
 * sets a size, as on the device) and stores it under the spec's alias with a certificate that holds
 * the public key (see PublicKeyCertificate).
 */
public class AndroidKeyPairGeneratorSpi extends KeyPairGeneratorSpi {
    private KeyPairGeneratorSpec spec;
    private SecureRandom random;

    @Override
    public void initialize(int keysize, SecureRandom random) {
        throw new IllegalArgumentException("initialize with a KeyPairGeneratorSpec");
    }

    @Override
    public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        if (!(params instanceof KeyPairGeneratorSpec))
            throw new InvalidAlgorithmParameterException("expected a KeyPairGeneratorSpec, got " + params);
        spec = (KeyPairGeneratorSpec) params;
        this.random = random;
    }

    @Override
    public KeyPair generateKeyPair() {
        if (spec == null)
            throw new IllegalStateException("initialize with a KeyPairGeneratorSpec first");
        KeyPair pair;
        try {
            KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
            int keySize = spec.getKeySize() > 0 ? spec.getKeySize() : 2048;
            if (random != null)
                rsa.initialize(keySize, random);
            else
                rsa.initialize(keySize);
            pair = rsa.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        Certificate[] chain = {new PublicKeyCertificate(pair.getPublic())};
        AndroidKeyStoreSpi.entries.put(spec.getKeystoreAlias(), new KeyStore.PrivateKeyEntry(pair.getPrivate(), chain));
        AndroidKeyStoreSpi.creationDates.put(spec.getKeystoreAlias(), new Date());
        return pair;
    }

    /**
     * The key entry's certificate. The device makes a self-signed X.509 certificate from the spec's
     * subject, serial and dates; the app only takes the public key from it, so this one holds just
     * that and has no encoding or signature.
     */
    static final class PublicKeyCertificate extends Certificate {
        private static final long serialVersionUID = 1;
        private final PublicKey publicKey;

        PublicKeyCertificate(PublicKey publicKey) {
            super("PublicKeyOnly");
            this.publicKey = publicKey;
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }

        @Override
        public byte[] getEncoded() throws java.security.cert.CertificateEncodingException {
            throw new java.security.cert.CertificateEncodingException("this stand-in certificate has no encoding");
        }

        @Override
        public void verify(PublicKey key) throws java.security.SignatureException {
            throw new java.security.SignatureException("this stand-in certificate is not signed");
        }

        @Override
        public void verify(PublicKey key, String sigProvider) throws java.security.SignatureException {
            throw new java.security.SignatureException("this stand-in certificate is not signed");
        }

        @Override
        public String toString() {
            return "PublicKeyOnly certificate: " + publicKey;
        }
    }
}
