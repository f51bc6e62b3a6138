/*
 * Encrypts a file into an OpenPGP message for the public key bundled as a raw app resource.
 * encryptLicenseFile opens that resource, and findEncryptionKey picks the first encryption-capable
 * key found across its key rings. encryptFileWithKey ZIP-compresses the file as binary literal
 * data in memory, then AES-128 encrypts the compressed bytes to that key and writes them to the
 * caller's stream. The static block registers the SpongyCastle provider so that the "SC" provider
 * name used for encryption resolves.
 */
package com.gardatix.mobile.android;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Iterator;

import com.gardatix.mobile.core3.ResourceLocator;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.openpgp.PGPCompressedData;
import org.spongycastle.openpgp.PGPCompressedDataGenerator;
import org.spongycastle.openpgp.PGPEncryptedData;
import org.spongycastle.openpgp.PGPEncryptedDataGenerator;
import org.spongycastle.openpgp.PGPException;
import org.spongycastle.openpgp.PGPLiteralData;
import org.spongycastle.openpgp.PGPPublicKey;
import org.spongycastle.openpgp.PGPPublicKeyRing;
import org.spongycastle.openpgp.PGPPublicKeyRingCollection;
import org.spongycastle.openpgp.PGPUtil;

public class LicenseEncryptor {
	static final org.slf4j.Logger log = org.slf4j.LoggerFactory
			.getLogger("CMLicenseUtil");

	static {
		// Position 1 makes SpongyCastle the most preferred security provider for the whole
		// process, not only for this class.
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
	}

	private static PGPPublicKey findEncryptionKey(InputStream inputStream)
			throws java.io.IOException, PGPException {
		PGPPublicKeyRingCollection pgpPCol = new PGPPublicKeyRingCollection(PGPUtil.getDecoderStream(inputStream), new org.spongycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator());
		PGPPublicKey key = null;
		Iterator rIt = pgpPCol.getKeyRings();

		// Both loops stop at the first key whose isEncryptionKey is true, in ring order then key
		// order. Keys that cannot encrypt are skipped.
		while (rIt.hasNext() && key == null) {
			PGPPublicKeyRing kRing = (PGPPublicKeyRing)rIt.next();
			Iterator kIt = kRing.getPublicKeys();
			while (kIt.hasNext() && key == null) {
				PGPPublicKey k = (PGPPublicKey) kIt.next();
				if (k.isEncryptionKey()) {
					key = k;
				}
			}
		}
		// If no ring holds an encryption-capable key, this is reported as an IOException rather
		// than a PGPException.
		if (key == null) {
			throw new IOException("Can't find public key in key ring.");
		}
		return key;
	}

	public static void encryptLicenseFile(Context context, String inFileName,
			OutputStream out) throws java.io.IOException, PGPException, java.security.NoSuchProviderException {
		// The key resource id is resolved at runtime by type and name through ResourceLocator, not
		// through a generated R constant.
		InputStream keyIn = context.getResources().openRawResource(new ResourceLocator(context, "raw", "gardatix_app").getResourceId());
		encryptFileWithKey(inFileName, out, findEncryptionKey(keyIn));
	}

	private static void encryptFileWithKey(String inFileName,
			OutputStream outSt, PGPPublicKey encKey)
			throws java.io.IOException, PGPException {
		OutputStream out = new DataOutputStream(outSt);
		// The whole compressed file is buffered in memory so its length is known before the
		// encrypted stream is opened.
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		PGPCompressedDataGenerator comData = new PGPCompressedDataGenerator(PGPCompressedData.ZIP);
		PGPUtil.writeFileToLiteralData(comData.open(bOut), PGPLiteralData.BINARY, new File(inFileName));
		// Closing the compressor flushes its final bytes into bOut. Reading bOut before this would
		// give truncated data.
		comData.close();
		PGPEncryptedDataGenerator cPk = new PGPEncryptedDataGenerator(new org.spongycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder(PGPEncryptedData.AES_128).setSecureRandom(new SecureRandom()).setProvider("SC"));

		cPk.addMethod(new org.spongycastle.openpgp.operator.jcajce.JcePublicKeyKeyEncryptionMethodGenerator(encKey).setProvider("SC"));

		byte bytes[] = bOut.toByteArray();
		// Opening with bytes.length writes a definite-length packet header, so exactly that many
		// bytes must follow before close.
		OutputStream cOut = cPk.open(out, bytes.length);
		cOut.write(bytes);
		cPk.close();
		// Closing the DataOutputStream wrapper also closes the caller's stream, so the caller
		// cannot write more after this returns.
		out.close();
	}
}
