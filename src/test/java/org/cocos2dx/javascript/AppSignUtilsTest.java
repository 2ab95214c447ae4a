/*
 * AppSignUtilsTest generates a fresh 1024-bit RSA key pair and signs text with the private key
 * through AppSignUtils. It then verifies the signature with the public key and checks that
 * different text fails to verify. Finally it checks that a key string which is not a valid Base64
 * PKCS#8 key gives an empty string instead of an exception.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSignUtilsTest {
	
	@Test
	public void signsWithPkcs8KeyAndGivesEmptyForUnreadableKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		// The non-ASCII subject checks that the signed bytes are the UTF-8 bytes the verifier also
		// uses.
		String content = "partner=\"2088\"&subject=\"金币\"";
		
		// The key is encoded with DEFAULT, which wraps lines, so this also covers decoding a
		// wrapped key.
		String sign = AppSignUtils.sign(content, Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT));
		byte[] signBytes = Base64.decode(sign, Base64.DEFAULT);
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(pair.getPublic());
		verifier.update(content.getBytes(StandardCharsets.UTF_8));
		assertTrue(verifier.verify(signBytes));
		verifier.initVerify(pair.getPublic());
		verifier.update("partner=\"2089\"".getBytes(StandardCharsets.UTF_8));
		assertFalse(verifier.verify(signBytes));
		
		assertEquals("", AppSignUtils.sign(content, "YOUR_RSA_PRIVATE_KEY"));
	}
}
