package uk.co.fenlafen.android.signify;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.spongycastle.crypto.InvalidCipherTextException;
import org.spongycastle.crypto.engines.AESEngine;
import org.spongycastle.crypto.modes.AEADBlockCipher;
import org.spongycastle.crypto.modes.CCMBlockCipher;
import org.spongycastle.crypto.params.AEADParameters;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * Holds static nonce, salt and key. Each encryptWithPassword call replaces all three, and
 * decryptWithKey replaces the nonce. Callers must read getNonce and getSalt right after
 * encrypting, before another call overwrites them.
 */
public class Crypto {

    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    private static byte[] nonce;
    private static byte[] salt;
    private static SecretKey key;

    private final static int iterations = 10000;
    /**
     * This length is in bits. PBKDF2 yields a 32-byte key, so AES runs with a 256-bit key.
     */
    private final static int outputKeyLength = 256;

    /**
     * @return the nonce
     */
    public static byte[] getNonce() {
        return nonce;
    }

    /**
     * Generates a random 8-byte nonce.
     */
    private static void generateNonce() {
        nonce = generateByteArray(8);
    }

    /**
     * Generates a random 32-byte salt.
     */
    private static void generateSalt() {
        salt = generateByteArray(32);
    }

    /**
     * @return the salt
     */
    public static byte[] getSalt() {
        return salt;
    }

    /**
     * @param arraySize
     * @return an array of random bytes of the given size
     */
    public static byte[] generateByteArray(int arraySize) {
        byte[] numberByteArray = new byte[arraySize];
        SecureRandom random = new SecureRandom();
        random.nextBytes(numberByteArray);
        return numberByteArray;
    }

    /**
     * @param passphrase
     * @param salt
     * @return javax.crypto.SecretKey
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @Function: parse the password and salt to generate a secret key.
     */
    public static SecretKey generatePasswordBasedKey(char[] passphrase, byte[] salt) throws NoSuchAlgorithmException,
            InvalidKeySpecException {

        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // The same passphrase, salt and iteration count always give the same key. That is what
        // lets decryption rebuild the key from the stored salt.
        KeySpec keySpec = new PBEKeySpec(passphrase, salt, iterations, outputKeyLength);
        return secretKeyFactory.generateSecret(keySpec);
    }

    /**
     * @param passphrase
     * @param salt
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @Function: set the generated key
     */
    public static void setPasswordBasedKey(char[] passphrase, byte[] salt) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        // Stores the key for compareSecretKeys and getKey.
        key = generatePasswordBasedKey(passphrase, salt);
    }

    /**
     * @param passphrase
     * @param salt
     * @return
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @function: Generate secret key according to the inputs: PASSPHRASE and SALT.
     *            Compare this secret key with that before which is set by the toggle
     */
    public static boolean compareSecretKeys(char[] passphrase, byte[] salt) throws NoSuchAlgorithmException,
            InvalidKeySpecException {

        // get secret key from passphrase and salt
        SecretKey secretKey = generatePasswordBasedKey(passphrase, salt);
        // Precondition: a key was set earlier by setPasswordBasedKey or encryptWithPassword.
        // Otherwise key is null and this throws.
        String secretKeyString = Base64.encodeToString(secretKey.getEncoded(), Base64.DEFAULT);
        // get secretkey saved in KEY
        String savedKeyString = Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);

        return secretKeyString.equals(savedKeyString);

    }

    /**
     * Decrypts QR code with key and nonce
     *
     * @param cipherText
     * @param retrieveNonce
     * @param key
     * @return
     * @throws InvalidCipherTextException
     * @throws UnsupportedEncodingException
     * @throws GeneralSecurityException
     */
    public static String decryptWithKey(String cipherText, String retrieveNonce, SecretKey key)
            throws GeneralSecurityException, UnsupportedEncodingException, InvalidCipherTextException {
        byte[] inputCipherText = Base64.decode(cipherText.getBytes(), Base64.NO_WRAP);
        nonce = Base64.decode(retrieveNonce.getBytes(), Base64.NO_WRAP);
        AEADBlockCipher ccm = new CCMBlockCipher(new AESEngine());
        // The 48-bit tag (6 bytes) and the nonce must match the encrypt side. A wrong key or
        // altered data makes doFinal throw InvalidCipherTextException.
        ccm.init(false, new AEADParameters(new KeyParameter(key.getEncoded()), 48, getNonce(), null));
        // The buffer is sized as ciphertext length minus the 6-byte tag. Example: 26 bytes in
        // gives 20 bytes out.
        byte[] buf = new byte[ccm.getOutputSize(inputCipherText.length)];
        int len = ccm.processBytes(inputCipherText, 0, inputCipherText.length, buf, 0);
        len += ccm.doFinal(buf, len);

        byte[] plainText = new byte[len];
        System.arraycopy(buf, 0, plainText, 0, len);
        return new String(plainText);
    }

    public static String encryptWithPassword(String secret, String userPassword)
            throws GeneralSecurityException,
            UnsupportedEncodingException, InvalidCipherTextException {
        byte[] input = secret.getBytes("UTF-8");
        generateNonce();
        generateSalt();

        // The key is derived from the fresh salt, so the salt must be stored with the ciphertext.
        setPasswordBasedKey(userPassword.toCharArray(), getSalt());

        AEADBlockCipher ccm = new CCMBlockCipher(new AESEngine());
        ccm.init(true, new AEADParameters(new KeyParameter(getKey().getEncoded()), 48, getNonce(), null));
        // The output is the input length plus the 6-byte tag. Example: a 20-byte secret gives 26
        // bytes, which is 36 Base64 characters.
        byte[] cipherText = new byte[ccm.getOutputSize(input.length)];
        int len = ccm.processBytes(input, 0, input.length, cipherText, 0);
        ccm.doFinal(cipherText, len);

        return Base64.encodeToString(cipherText, Base64.NO_WRAP);
    }

    /**
     * @return the key
     */
    public static SecretKey getKey() {
        return key;
    }

}
