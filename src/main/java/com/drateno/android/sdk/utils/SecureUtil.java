/*
 * Encrypts strings with an AES key kept in the Android keystore, stores the result as Base64 text
 * in a file in app-private storage, and reverses this on load. The public save/load pair delegates
 * to the named variants with a fixed file name. Each variant checks its arguments, fetches or
 * lazily creates the key, and catches every exception, so failure shows up as false or null rather
 * than a throw. Key lookup, file I/O and cipher work each synchronize on one shared lock, so these
 * steps run one at a time across threads, but a whole save or load sequence is not atomic.
 */
package com.drateno.android.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.drateno.android.sdk.kit.YLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.security.auth.x500.X500Principal;

public class SecureUtil {

    private static final String TAG = "Yodo1SecureUtil";

    /**
     * Default file used by save and load; both resolve it in the same directory, so they always
     * pair up.
     */
    private static final String ENCRYPTED_DATA_FILE_NAME = "drateno_iap_encrypted_data.dat";
    /**
     * Keystore alias of the single key; under a different alias, getSecretKey would generate a
     * fresh key and earlier files could no longer be decrypted.
     */
    private static final String ALIAS = "drateno_iap_secure_key";

    /**
     * Shared monitor for key lookup, file access and cipher calls.
     */
    private static final Object LOCK = new Object();

    /**
     * 加密数据并保存到文件
     *
     * @param context 安全存储的Context
     * @param data 要加密并保存的数据字符串
     */
    public static boolean save(Context context, String data) {
        return saveNamed(context, data, ENCRYPTED_DATA_FILE_NAME);
    }
    /**
     * 加密数据并保存到指定文件
     *
     * @param context Context
     * @param data 要加密并保存的数据字符串
     * @param fileName 保存的文件名
     */
    public static boolean saveNamed(Context context, String data, String fileName) {
        // An empty data string is accepted: PKCS7 turns it into one 16-byte padding block, stored
        // as 24 Base64 characters.
        if (context == null || data == null || fileName == null || fileName.isEmpty()) {
            YLog.e(TAG, "context 或要保存的内容为空");
            return false;
        }
        try {
            SecretKey secretKey = getSecretKey(context);
            String encryptedData = encrypt(data, secretKey);
            // Overwrites any existing file of that name, so only the last saved value is kept.
            writeFile(context, encryptedData, fileName);
            return true;
        } catch (Exception e) {
            YLog.e(TAG, "数据加密保存失败: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 从文件读取并解密数据
     *
     * @param context 安全存储的Context
     * @return 解密后的数据字符串，如果读取或解密失败则返回null
     */
    public static String load(Context context) {
        return loadNamed(context, ENCRYPTED_DATA_FILE_NAME);
    }
    /**
     * 从指定文件读取并解密数据
     *
     * @param context Context
     * @param fileName 要读取的文件名
     * @return 解密后的数据字符串，如果读取或解密失败则返回null
     */
    public static String loadNamed(Context context, String fileName) {
        if (context == null || fileName == null || fileName.isEmpty()) {
            YLog.e(TAG, "context或文件名为空");
            return null;
        }
        try {
            String encryptedData = readFile(context, fileName);
            // Reading comes before key lookup, so loading before any save returns null without
            // creating a key.
            if (encryptedData == null) {
                YLog.e(TAG, "加密文件不存在或为空: " + fileName);
                return null;
            }
            SecretKey secretKey = getSecretKey(context);
            // If the key differs from the one used to encrypt, decrypt throws and the catch below
            // turns that into null.
            return decrypt(encryptedData, secretKey);
        } catch (Exception e) {
            YLog.e(TAG, "数据解密读取失败: " + e.getMessage(), e);
            return null;
        }
    }

    private static SecretKey getSecretKey(Context context) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        // Holding the lock across check-and-generate keeps two threads from both seeing the alias
        // missing and generating twice.
        synchronized (LOCK) {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The AndroidKeyStore must be loaded, with no input stream, before it can be queried.
            keyStore.load(null);
            // The key is created on first use only and then reused for every later call.
            if (!keyStore.containsAlias(ALIAS)) {
                KeyGenerator keyGenerator;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                    // Randomized encryption is turned off because ECB uses no IV; with the default
                    // requirement the keystore would refuse to encrypt with this key. It also
                    // means no IV needs to be stored in the file.
                    KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(ALIAS,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .setRandomizedEncryptionRequired(false)
                            .setUserAuthenticationRequired(false)
                            .build();
                    keyGenerator.init(keyGenParameterSpec);
                } else {
                    Calendar startDate = new GregorianCalendar();
                    Calendar endDate = new GregorianCalendar();
                    endDate.add(Calendar.YEAR, 30);
                    KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                            .setAlias(ALIAS)
                            .setSubject(new X500Principal("CN=" + ALIAS))
                            .setSerialNumber(BigInteger.ONE)
                            .setStartDate(startDate.getTime())
                            .setEndDate(endDate.getTime())
                            .build();
                    keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                    keyGenerator.init(spec);
                }
                keyGenerator.generateKey();
            }
            // Keystore entries have no password, hence null.
            return (SecretKey) keyStore.getKey(ALIAS, null);
        }
    }

    private static void writeFile(Context context, String data, String fileName) throws IOException {
        synchronized (LOCK) {
            File dir;
            // Q and later use the data directory root and older versions use its files
            // subdirectory, so a file is only found under the branch that wrote it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                dir = context.getDataDir();
            } else {
                dir = context.getFilesDir();
            }
            File file = new File(dir, fileName);
            // FileOutputStream truncates the file before writing.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(data.getBytes(StandardCharsets.UTF_8));
                fos.flush();
            }
        }
    }

    private static String readFile(Context context, String fileName) throws IOException {
        synchronized (LOCK) {
            File dir;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                dir = context.getDataDir();
            } else {
                dir = context.getFilesDir();
            }
            File file = new File(dir, fileName);
            // A missing or zero-length file is reported as null, which loadNamed treats as
            // "nothing saved".
            if (!file.exists() || file.length() == 0) {
                return null;
            }
            try (FileInputStream fis = new FileInputStream(file); ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, length);
                }
                // Base64 output is ASCII, so decoding the bytes as UTF-8 gives back the exact
                // stored text.
                return bos.toString(StandardCharsets.UTF_8.name());
            }
        }
    }

    private static String encrypt(String data, SecretKey key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        synchronized (LOCK) {
            // The transformation must match the block mode and padding fixed when the key was
            // generated, or init fails.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS7 pads up to the next multiple of 16: for example, 20 UTF-8 bytes become 32
            // encrypted bytes, which encode as 44 Base64 characters.
            byte[] encryptedBytes = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the text on one line; decrypt decodes with the same flag.
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        }
    }

    private static String decrypt(String encryptedData, SecretKey key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        synchronized (LOCK) {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decodedBytes = Base64.decode(encryptedData, Base64.NO_WRAP);
            // Altered data or a different key generally fails the padding check here and throws.
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);

            return new String(decryptedBytes, StandardCharsets.UTF_8);
        }
    }

}
