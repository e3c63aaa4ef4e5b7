package com.zenlabex.biometric.sdk.core.utils

import android.util.Base64
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Security
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.ShortBufferException
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.jce.provider.BouncyCastleProvider

internal object CryptoUtils {
  private var SHA = "SHA-1"
  private var ALG = "AES"
  private var PADD = "AES/ECB/PKCS5Padding"
  private var MD5_ALGORITHM = "MD5"

  init {
    Security.addProvider(BouncyCastleProvider())
  }

  /**
   * @param data    Data in bytes to be decrypted.
   * @param privateKey PrivateKey used for decryption
   * @return Decrypted data
   * @throws InvalidKeyException        Occurs when key is invalid.
   * @throws NoSuchAlgorithmException   Occurs when algorithm used is not available from provider.
   * @throws NoSuchPaddingException     Occurs when padding used is not available.
   * @throws IllegalBlockSizeException  Occurs when block size is invalid.
   * @throws BadPaddingException        Occurs when padding is invalid or corrupted.
   */
  @Throws(
    NoSuchPaddingException::class,
    NoSuchAlgorithmException::class,
    InvalidKeyException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class
  )
  fun decrypt(data: ByteArray, privateKey: PrivateKey): ByteArray {
    val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
    cipher.init(Cipher.DECRYPT_MODE, privateKey)
    val cipherData = cipher.doFinal(data)
    return cipherData
  }

  /**
   * @param data          Data in bytes to be decrypted.
   * @param base64PrivateKey Base64 encoded PrivateKey string used for decryption
   * @return Decrypted data
   * @throws InvalidKeyException        Occurs when key is invalid.
   * @throws NoSuchAlgorithmException   Occurs when algorithm used is not available from provider.
   * @throws NoSuchPaddingException     Occurs when padding used is not available.
   * @throws IllegalBlockSizeException  Occurs when block size is invalid.
   * @throws BadPaddingException        Occurs when padding is invalid or corrupted.
   * @throws InvalidKeySpecException    Occurs when key is of valid format but not the correct key.
   */
  @Throws(
    IllegalBlockSizeException::class,
    InvalidKeyException::class,
    BadPaddingException::class,
    NoSuchAlgorithmException::class,
    NoSuchPaddingException::class,
    InvalidKeySpecException::class
  )
  fun decrypt(data: ByteArray, base64PrivateKey: String): ByteArray {
    return decrypt(data, decodePrivateKey(base64PrivateKey))
  }

  /**
   * @param cipherText  Data in bytes to be decrypted.
   * @param passPhrase  used for decryption
   * @return Decrypted data
   * @throws InvalidKeyException        Occurs when key is invalid.
   * @throws NoSuchAlgorithmException   Occurs when algorithm used is not available from provider.
   * @throws NoSuchPaddingException     Occurs when padding used is not available.
   * @throws IllegalBlockSizeException  Occurs when block size is invalid.
   * @throws BadPaddingException        Occurs when padding is invalid or corrupted.
   */
  @Throws(
    NoSuchAlgorithmException::class,
    NoSuchProviderException::class,
    NoSuchPaddingException::class,
    InvalidKeyException::class,
    ShortBufferException::class,
    IllegalBlockSizeException::class,
    BadPaddingException::class
  )
  fun decryptWithPassPhrase(cipherText: ByteArray, passPhrase: ByteArray): ByteArray {
    val digest = MessageDigest.getInstance(SHA)
    digest.update(passPhrase)
    val key: SecretKey = SecretKeySpec(digest.digest().copyOf(16), ALG)
    val cipher = Cipher.getInstance(PADD)
    cipher.init(Cipher.DECRYPT_MODE, key)
    return cipher.doFinal(cipherText)
  }

  @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
  fun decodePrivateKey(base64PrivateKey: String): PrivateKey {
    val decodedPrivateKeyBytes = Base64.decode(base64PrivateKey, Base64.DEFAULT)
    return decodePrivateKey(decodedPrivateKeyBytes)
  }

  @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
  fun decodePrivateKey(privateKeyBytes: ByteArray): PrivateKey {
    val privateKeySpec = PKCS8EncodedKeySpec(privateKeyBytes)
    val keyFactory = KeyFactory.getInstance("RSA")
    return keyFactory.generatePrivate(privateKeySpec)
  }

  @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
  fun decodePublicKey(base64PublicKey: String): PublicKey {
    val decodedPublicKeyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT)
    return decodePublicKey(decodedPublicKeyBytes)
  }

  @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
  fun decodePublicKey(publicKeyBytes: ByteArray): PublicKey {
    val publicKeySpec = X509EncodedKeySpec(publicKeyBytes)
    val keyFactory = KeyFactory.getInstance("RSA")
    return keyFactory.generatePublic(publicKeySpec)
  }

  fun encode(privateKey: PrivateKey): ByteArray {
    val keySpec = PKCS8EncodedKeySpec(privateKey.encoded)
    return keySpec.encoded
  }

  fun encodeToBase64(privateKey: PrivateKey): String {
    val keySpec = PKCS8EncodedKeySpec(privateKey.encoded)
    val keyBytes = keySpec.encoded
    return Base64.encodeToString(keyBytes, Base64.DEFAULT)
  }

  fun encode(publicKey: PublicKey): ByteArray {
    val keySpec = X509EncodedKeySpec(publicKey.encoded)
    return keySpec.encoded
  }

  fun encodeToBase64(publicKey: PublicKey): String {
    val keySpec = X509EncodedKeySpec(publicKey.encoded)
    val keyBytes = keySpec.encoded
    return Base64.encodeToString(keyBytes, Base64.DEFAULT)
  }

  @Throws(
    NoSuchAlgorithmException::class,
    InvalidKeyException::class,
    NoSuchProviderException::class,
    NoSuchPaddingException::class,
    ShortBufferException::class,
    IllegalBlockSizeException::class,
    BadPaddingException::class
  )
  fun encryptWithPassPhrase(clearData: ByteArray, passPhrase: ByteArray): ByteArray {
    val digest = MessageDigest.getInstance(SHA)
    digest.update(passPhrase)
    val key: SecretKey = SecretKeySpec(digest.digest().copyOf(16), ALG)
    val cipher = Cipher.getInstance(PADD)
    cipher.init(Cipher.ENCRYPT_MODE, key)
    return cipher.doFinal(clearData)
  }

  /**
   * @param data     Data in bytes to be encrypted.
   * @param publicKey Public key used for encryption
   * @return Encrypted data
   * @throws InvalidKeyException       Occurs when key is invalid.
   * @throws NoSuchAlgorithmException  Occurs when algorithm used is not available from provider.
   * @throws NoSuchPaddingException    Occurs when padding used is not available.
   * @throws IllegalBlockSizeException Occurs when block size is invalid.
   * @throws BadPaddingException       Occurs when padding is invalid or corrupted.
   */
  @Throws(
    NoSuchPaddingException::class,
    NoSuchAlgorithmException::class,
    InvalidKeyException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class
  )
  fun encrypt(data: ByteArray, publicKey: PublicKey): ByteArray {
    val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
    cipher.init(Cipher.ENCRYPT_MODE, publicKey)
    return cipher.doFinal(data)
  }

  /**
   * @param data            Data in bytes to be encrypted.
   * @param base64PublicKey Base64 encoded public key used for encryption
   * @return Encrypted data
   * @throws InvalidKeyException       Occurs when key is invalid.
   * @throws NoSuchAlgorithmException  Occurs when algorithm used is not available from provider.
   * @throws NoSuchPaddingException    Occurs when padding used is not available.
   * @throws IllegalBlockSizeException Occurs when block size is invalid.
   * @throws BadPaddingException       Occurs when padding is invalid or corrupted.
   * @throws InvalidKeySpecException   Occurs when key is of valid format but not the correct key.
   */
  @Throws(
    IllegalBlockSizeException::class,
    InvalidKeyException::class,
    BadPaddingException::class,
    NoSuchAlgorithmException::class,
    NoSuchPaddingException::class,
    InvalidKeySpecException::class
  )
  fun encrypt(data: ByteArray, base64PublicKey: String): ByteArray {
    return encrypt(data, decodePublicKey(base64PublicKey))
  }

  @Throws(NoSuchAlgorithmException::class)
  fun generateKeyPair(keySize: Int): KeyPair {
    val keyPairGenerator = KeyPairGenerator.getInstance("RSA")
    keyPairGenerator.initialize(keySize)
    return keyPairGenerator.genKeyPair()
  }

  fun hexDecode(s: CharSequence): ByteArray {
    val len = s.length
    if (len % 2 != 0) throw IllegalArgumentException("Hex-encoded string must have an even number of characters")
    val out = ByteArray(len / 2)
    var i = 0
    while (i < len) {
      val hi = Character.digit(s[i], 16)
      val lo = Character.digit(s[i + 1], 16)
      if (hi < 0 || lo < 0) throw IllegalArgumentException("Detected a Non-hex character at " + (i + 1) + " or " + (i + 2) + " position")
      out[i / 2] = (hi shl 4 or lo).toByte()
      i += 2
    }
    return out
  }

  private val HEX = charArrayOf(
    '0', '1', '2', '3', '4', '5', '6', '7',
    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
  )

  fun hexEncode(bytes: ByteArray): CharArray {
    val res = CharArray(bytes.size * 2)
    var i = 0
    var j = 0
    while (i < bytes.size) {
      val v: Int = bytes[i].toInt() and 0xFF
      res[j++] = HEX[v ushr 4]
      res[j++] = HEX[v and 0xF]
      i++
    }
    return res
  }

  @Throws(NoSuchAlgorithmException::class)
  fun md5Encode(value: ByteArray?): String? {
    if (value == null) return null
    val messageDigest = MessageDigest.getInstance(MD5_ALGORITHM)
    messageDigest.update(value)
    val result = messageDigest.digest()
    return String(hexEncode(result))
  }

  /**
   * Given a String, this method removes the BEGIN, END
   * but also removes any newline character
   *
   * @param pem The PEM String
   * @return The key body in Base64 format
   */
  fun removePemBeginEnd(pem: String): String {
    var key = pem
    key = key.replace("-----BEGIN (.*)-----".toRegex(), "")
    key = key.replace("-----END (.*)----".toRegex(), "")
    key = key.replace("\r\n".toRegex(), "")
    key = key.replace("\n".toRegex(), "")
    return key.trim { it <= ' ' }
  }

  @Throws(
    NoSuchAlgorithmException::class,
    InvalidKeyException::class,
    SignatureException::class
  )
  fun signData(privateKey: PrivateKey, data: ByteArray): ByteArray {
    val signatureObj = Signature.getInstance("SHA1WithRSA")
    signatureObj.initSign(privateKey)
    signatureObj.update(data)
    return signatureObj.sign()
  }

  @Throws(
    NoSuchAlgorithmException::class,
    InvalidKeyException::class,
    SignatureException::class
  )
  fun verifySignature(publicKey: PublicKey, data: ByteArray, signatureData: ByteArray): Boolean {
    val signatureObj = Signature.getInstance("SHA1WithRSA")
    signatureObj.initVerify(publicKey)
    signatureObj.update(data)
    return signatureObj.verify(signatureData)
  }
}
