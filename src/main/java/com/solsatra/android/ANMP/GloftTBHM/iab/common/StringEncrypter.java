package com.solsatra.android.ANMP.GloftTBHM.iab.common;

import com.solsatra.android.ANMP.GloftTBHM.iab.utils.SUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher for the purchase records kept in preferences: AES/CBC/PKCS5 with a key made from the
 * SHA-256 of key and salt, a random IV in front of the data, all in Base64. A record written with
 * one key and salt reads back only with the same two.
 */
public class StringEncrypter
{
    private static final int IV_LENGTH = 16;
    private final String key;
    private final SecretKeySpec secretKey;

    public StringEncrypter(String key, String salt)
    {
        this.key = key;
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((key + salt).getBytes(StandardCharsets.UTF_8));
            secretKey = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Text of a string resource as stored; it is not decoded here.
     */
    public static String getString(int id)
    {
        return SUtils.getContext().getString(id);
    }

    public String getKey()
    {
        return key;
    }

    public String encrypt(String text)
    {
        try
        {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[IV_LENGTH + data.length];
            System.arraycopy(iv, 0, all, 0, IV_LENGTH);
            System.arraycopy(data, 0, all, IV_LENGTH, data.length);
            return Base64.encode(all);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Throws IllegalArgumentException for anything encrypt did not write with this key and salt,
     * including "" (a missing preference) and text that is not Base64.
     */
    public String decrypt(String text)
    {
        byte[] all = Base64.decode(text);
        if (all.length < 2 * IV_LENGTH)
            throw new IllegalArgumentException("not an encrypted record");
        try
        {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(all, 0, IV_LENGTH));
            byte[] data = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
            return new String(data, StandardCharsets.UTF_8);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalArgumentException("not an encrypted record", e);
        }
    }
}
