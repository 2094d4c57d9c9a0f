package stubs.keystore;

import java.security.Provider;
import java.security.Security;

/**
 * Stand-in for the device keystore's JCA provider, "AndroidKeyStore" (Android's system keystore).
 * Robolectric has none, so KeyStore.getInstance("AndroidKeyStore") fails and the app (KeyStoreCrypto:
 * the stored password and Facebook token) can't work. This provider offers the two services the app
 * asks it for: KeyStore.AndroidKeyStore (AndroidKeyStoreSpi, in memory) and KeyPairGenerator.RSA
 * (AndroidKeyPairGeneratorSpi, which takes a KeyPairGeneratorSpec). The host side (tests and the start
 * program) calls install() before the app runs; the app never does.
 */
public final class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "Device keystore stand-in: RSA key pairs kept in memory");
        put("KeyStore.AndroidKeyStore", AndroidKeyStoreSpi.class.getName());
        put("KeyPairGenerator.RSA", AndroidKeyPairGeneratorSpi.class.getName());
    }

    /**
     * Registers the provider once. Each Robolectric sandbox loads its own copy of these classes
     * (and of KeyPairGeneratorSpec), so one installed from another sandbox is replaced by this one.
     */
    public static synchronized void install() {
        Provider installed = Security.getProvider(NAME);
        if (installed != null && installed.getClass() == AndroidKeyStoreProvider.class)
            return;
        if (installed != null)
            Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }
}
