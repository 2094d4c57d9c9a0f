package stubs.keystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the device keystore itself (the "AndroidKeyStore" KeyStore type), part of
 * AndroidKeyStoreProvider: Robolectric has no device keystore. Like the device's, it is one store for
 * the whole process, needs no loading or password, and holds private keys with their certificate,
 * here in memory. Entries come only from AndroidKeyPairGeneratorSpi, as with the app.
 */
public class AndroidKeyStoreSpi extends KeyStoreSpi {
    static final Map<String, KeyStore.PrivateKeyEntry> entries = new ConcurrentHashMap<String, KeyStore.PrivateKeyEntry>();
    static final Map<String, Date> creationDates = new ConcurrentHashMap<String, Date>();

    @Override
    public void engineLoad(InputStream stream, char[] password) {
    }

    @Override
    public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
        return entries.get(alias);
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
        KeyStore.PrivateKeyEntry entry = entries.get(alias);
        return entry == null ? null : entry.getPrivateKey();
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        KeyStore.PrivateKeyEntry entry = entries.get(alias);
        return entry == null ? null : entry.getCertificateChain();
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        KeyStore.PrivateKeyEntry entry = entries.get(alias);
        return entry == null ? null : entry.getCertificate();
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        return creationDates.get(alias);
    }

    @Override
    public void engineDeleteEntry(String alias) {
        entries.remove(alias);
        creationDates.remove(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
        return Collections.enumeration(entries.keySet());
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return entries.containsKey(alias);
    }

    @Override
    public int engineSize() {
        return entries.size();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return entries.containsKey(alias);
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return false;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        for (Map.Entry<String, KeyStore.PrivateKeyEntry> entry : entries.entrySet())
            if (entry.getValue().getCertificate() == cert)
                return entry.getKey();
        return null;
    }

    /**
     * The app imports nothing: keys are made by the generator.
     */
    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
        throw new UnsupportedOperationException("keys come from the AndroidKeyStore KeyPairGenerator");
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
        throw new UnsupportedOperationException("keys come from the AndroidKeyStore KeyPairGenerator");
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) {
        throw new UnsupportedOperationException("keys come from the AndroidKeyStore KeyPairGenerator");
    }

    /**
     * The device keystore can't be written to a stream either.
     */
    @Override
    public void engineStore(OutputStream stream, char[] password) {
        throw new UnsupportedOperationException("the device keystore is not stored to a stream");
    }
}
