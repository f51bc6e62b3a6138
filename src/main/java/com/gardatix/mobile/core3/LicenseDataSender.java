/*
 * Exports the device license data by email. sendDeviceLicenseData writes the DeviceLicenseData
 * from AndrosApi as JSON to a private app file, then encrypts it with LicenseEncryptor into a
 * second private file. sendFileByEmail copies that encrypted file into a "gardatix" folder on
 * external storage and starts an ACTION_SEND intent with the copy attached. Failures are logged
 * and give a false result. The result is also false when the context is null or external storage
 * is not mounted.
 */
package com.gardatix.mobile.core3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.gardatix.mobile.android.DeviceLicenseData;
import com.gardatix.mobile.android.LicenseEncryptor;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.NoSuchProviderException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongycastle.openpgp.PGPException;

public class LicenseDataSender
{
	static final Logger LOG = LoggerFactory.getLogger("SendLicenseData");
	private AndrosApi andros;
	private Context context;

	public LicenseDataSender(AndrosApi andros, Context context)
	{
		this.andros = andros;
		this.context = context;
	}

	/**
	 * Copies the file into the gardatix folder on external storage and sends it as an email attachment
	 */
	private boolean sendFileByEmail(File file, String filename, String subject, String body)
	{
		// Starts true and is cleared by each failure path: the folder is unavailable, the
		// attachment is still missing after the create attempt, or a stream error occurs.
		boolean result = true;
		File gardatixDir = new File(Environment.getExternalStorageDirectory() + File.separator + "gardatix");
		if ((gardatixDir.exists()) || (gardatixDir.mkdirs()))
		{
			File attachment = new File(gardatixDir, filename);
			// A failed create is only logged here; the exists() check below turns it into a false
			// result.
			if (!attachment.exists())
			{
				// create the file in android's SD card folder
				try
				{
					if (!attachment.createNewFile()) {
						LOG.error("Unable to create attachment file");
					}
				} catch (IOException e) {
					LOG.error("Unable to create attachment file, " + e.getMessage());
				}
			}

			if (attachment.exists()) {
				try
				{
					// FileOutputStream truncates an existing attachment, so a file left from an
					// earlier send is overwritten, not appended to.
					OutputStream out = new FileOutputStream(attachment);
					FileUtils.copyFile(file, out);

					Uri uri = Uri.fromFile(attachment);

					// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an
					// Activity, such as an application or service context.
					final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

					if (uri != null)
					{
						emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
						emailIntent.setType("application/octet-stream");
					}

					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

					// A true result means the send intent was started, not that an email was
					// delivered.
					context.startActivity(emailIntent);
				} catch (FileNotFoundException e)
				{
					LOG.error("Unable to send file, " + e.getMessage());
					result = false;
				} catch (IOException e)
				{
					LOG.error("Unable to send file, " + e.getMessage());
					result = false;
				}
			}
			else result = false;
		}
		else
		{
			LOG.error("Unable to send file, the gardatix folder does not exist");
			result = false;
		}

		return result;
	}

	/**
	 * Returns true if external storage is mounted.
	 */
	private boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	public boolean sendDeviceLicenseData()
	{
		boolean result = false;
		if (andros != null)
		{
			DeviceLicenseData deviceLicenseData = andros.getDeviceLicenseData();
			boolean bExternalStorageMounted = isExternalStorageMounted();
			if ((context != null) && (bExternalStorageMounted)) {
				OutputStream os = null;
				OutputStreamWriter out = null;
				try {
					// dld-cur.json is written to the app's private files directory, which is the
					// same location f1 points to below.
					os = context.openFileOutput("dld-cur.json", Context.MODE_PRIVATE);
					out = new OutputStreamWriter(os);
					Gson gson = new Gson();
					String jsonString = gson.toJson(deviceLicenseData);
					out.write(jsonString);
					out.flush();
					// Closing the writer before encryption ensures the complete JSON is on disk
					// when LicenseEncryptor reads it by path.
					out.close();

					File f1 = new File(context.getFilesDir(), "dld-cur.json");
					File f2 = new File(context.getFilesDir(), "dld-cur.secure");
					FileOutputStream os2 = new FileOutputStream(f2);
					// Encrypts from f1's path into the stream opened on dld-cur.secure, and that
					// file is what is attached as my.dld.
					LicenseEncryptor.encryptLicenseFile(context, f1.getAbsolutePath(), os2);

					result = sendFileByEmail(f2, "my.dld", "Device License Data", "Your device license data is attached to this email.");
				} catch (IOException e) {
					LOG.error("Unable to send file, " + e.getMessage());
				} catch (NoSuchProviderException e) {
					LOG.error("Unable to send file, " + e.getMessage());
				} catch (PGPException e) {
					LOG.error("Unable to send file, " + e.getMessage());
				} catch (android.content.res.Resources.NotFoundException e) {
					LOG.error("Unable to send file, " + e.getMessage());
				} finally {
					// The writer may already be closed by the try block, and closing it again has
					// no effect.
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}
			// These checks run after the attempt and log each reason that applies, so both
			// messages can appear together.
			if (context == null)
			{
				LOG.error("Unable to send file, the android context was null");
			}
			if (true != bExternalStorageMounted)
			{
				LOG.error("Unable to send file, unable to access external storage. Storage state = " + Environment.getExternalStorageState());
			}
		}
		return result;
	}
}
