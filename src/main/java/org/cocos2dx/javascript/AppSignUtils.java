/*
 * AppSignUtils signs text with SHA1withRSA, using a private key given as Base64 of a PKCS#8
 * encoding. It returns the signature as one line of Base64.
 */
package org.cocos2dx.javascript;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public final class AppSignUtils {
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";
	
	// 用 Base64 的 PKCS#8 私钥对内容做 RSA 签名，返回 Base64；私钥读不了时返回空串
	public static String sign(String content, String privateKey) {
		try {
			// Base64.DEFAULT decoding accepts line breaks, so a key encoded with DEFAULT (which
			// wraps lines) decodes unchanged.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
			
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// NO_WRAP keeps the signature on one line with no line breaks, so it can go straight
			// into an order string.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception gives "", not only a bad key: for example, a null content throws inside
		// the try and also ends here.
		return "";
	}
}
