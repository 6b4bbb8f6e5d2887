/*
 * Packs a folder into an AES-encrypted zip and reverses the process. zip writes every file under
 * the folder into a plain zip at a hidden temp path beside the target, encrypts that whole file
 * into the target, then deletes the temp. unzip decrypts into the same kind of temp path, extracts
 * the entries under the destination and deletes the temp. In both directions InvalidKeyException
 * and BadPaddingException become BadPasswoardException, other cipher failures become a bare
 * Exception, and IOException is rethrown. Key and IV come from one shared helper, so both
 * directions must keep using it.
 */
package com.htc.backuprestore.sd.lib;

import android.text.TextUtils;

import com.htc.backuprestore.sd.lib.exception.BadPasswoardException;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ZipUtils {

	private static final String logTag = ZipUtils.class.getSimpleName();

	public static void zip(String password, String temporaryFolderPath, String zipFilePath) throws Exception {
		// Example: "/sd/backup.zip" gives "/sd/.backup.zip". The call also creates "/sd/" if it is
		// missing, so the streams below can open.
		String tempFilePath = getTempFilePath(zipFilePath);
		FileOutputStream fos = new FileOutputStream(tempFilePath);
		ZipOutputStream zos = new ZipOutputStream(fos);
		try {
			LogUtils.d(logTag, "START ZIP - temporaryFolderPath = ", temporaryFolderPath, " -- zipFilePath = ", zipFilePath);
			File temporaryFolderFile = new File(temporaryFolderPath);
			// A path that is not a folder is only logged; encryption and cleanup still run on
			// whatever the temp file holds.
			if (!temporaryFolderFile.isDirectory()) {
				LogUtils.w(logTag, "temporaryFolderPath ", temporaryFolderPath, " is not a folder! Please pass folder path here");
			} else {
				// Root and start folder are the same here. That keeps entry names relative to this
				// folder in every recursion level. The temp path is passed so the archive never
				// adds itself when it sits inside the folder.
				zipDirectory(temporaryFolderPath, temporaryFolderPath, zos, tempFilePath);
			}
			LogUtils.d(logTag, "START ENCRYPT");
			encryptFile(tempFilePath, zipFilePath, password);
			File tempFile = new File(tempFilePath);
			if (tempFile != null) {
				tempFile.delete();
			}
		} catch (InvalidKeyException e) {
			LogUtils.e(logTag, e.getMessage(), e);
			throw new BadPasswoardException();
		} catch (BadPaddingException e) {
			LogUtils.e(logTag, e.getMessage(), e);
			throw new BadPasswoardException();
		} catch (NoSuchAlgorithmException e) {
			LogUtils.e(logTag, e.getMessage(), e);
			throw new Exception();
		} catch (NoSuchPaddingException e) {
			LogUtils.e(logTag, e.getMessage(), e);
			throw new Exception();
		} catch (InvalidAlgorithmParameterException e) {
			LogUtils.e(logTag, e.getMessage(), e);
			throw new Exception();
		} catch (IllegalBlockSizeException e) {
			LogUtils.e(logTag, e.getMessage(), e);
			throw new Exception();
		} catch (IOException e) {
			LogUtils.e(logTag, e.getMessage(), e);
			throw e;
		} finally {
			closeQuietly(zos);
			closeQuietly(fos);
		}
	}

	private static void zipDirectory(String rootPath, String temporaryFolderPath, ZipOutputStream zos, String tempFilePath) throws IOException {
		// listFiles returns null when the path is not a readable folder, which is turned into an
		// IOException below.
		final File[] files = new File(temporaryFolderPath).listFiles();
		LogUtils.d(logTag, "zipping file -- path :: ", temporaryFolderPath);
		if (files == null) {
			throw new IOException("Cannot list folder: " + temporaryFolderPath);
		}
		LogUtils.d(logTag, temporaryFolderPath, " :: files list size is ", files.length);
		for (File file : files) {
			if (file.isDirectory()) {
				zipDirectory(rootPath, file.getAbsolutePath(), zos, tempFilePath);
			} else {
				String filePath = file.getAbsolutePath();
				// rootPath stays fixed through the recursion. Example: root "/sd/tmp" and file
				// "/sd/tmp/a/b.txt" give the entry name "/a/b.txt".
				String relativePath = filePath.substring(rootPath.length());
				// An empty name means the file is the root itself. The temp zip is skipped so it
				// is not written into itself.
				if (!TextUtils.isEmpty(relativePath) && !tempFilePath.equals(filePath)) {
					LogUtils.d(logTag, "adding -- file path :: ", file.getAbsolutePath());
					ZipEntry ze = new ZipEntry(relativePath);
					zos.putNextEntry(ze);
					FileInputStream in = new FileInputStream(file);
					try {
						IOUtils.copy(in, zos);
					} finally {
						closeQuietly(in);
					}
					// Each entry is closed after its bytes are copied so the next putNextEntry
					// starts a fresh record.
					zos.closeEntry();
				}
			}
		}
	}

	public static void unzip(String password, String zipFilePath, String dstPath) throws Exception {
		String tempFilePath = getTempFilePath(zipFilePath);
		try {
			LogUtils.d(logTag, "START DECRYPT");
			decryptFile(zipFilePath, tempFilePath, password);
			LogUtils.d(logTag, "START UNZIP - zipFilePath = ", zipFilePath, " -- dstPath = ", dstPath);
			extractZip(tempFilePath, dstPath);
			File tempFile = new File(tempFilePath);
			if (tempFile != null) {
				tempFile.delete();
			}
		} catch (InvalidKeyException e) {
			LogUtils.e(logTag, e.getMessage(), e);
			throw new BadPasswoardException();
		} catch (BadPaddingException e) {
			LogUtils.e(logTag, e.getMessage(), e);
			throw new BadPasswoardException();
		} catch (NoSuchAlgorithmException e) {
			LogUtils.e(logTag, e.getMessage(), e);
			throw new Exception();
		} catch (NoSuchPaddingException e) {
			LogUtils.e(logTag, e.getMessage(), e);
			throw new Exception();
		} catch (InvalidAlgorithmParameterException e) {
			LogUtils.e(logTag, e.getMessage(), e);
			throw new Exception();
		} catch (IllegalBlockSizeException e) {
			LogUtils.e(logTag, e.getMessage(), e);
			throw new Exception();
		} catch (IOException e) {
			LogUtils.e(logTag, e.getMessage(), e);
			throw e;
		} finally {
			// Runs on success and on failure, so the decrypted plain zip is removed either way.
			new File(tempFilePath).delete();
		}
	}

	private static void extractZip(String zipFilePath, String dstPath) throws IOException {
		// The trailing slash lets dstPath plus an entry name form a child path.
		if (!dstPath.endsWith("/")) {
			dstPath += "/";
		}
		String dstCanonicalPath = new File(dstPath).getCanonicalPath();
		// The separator is appended so the prefix check below cannot match a sibling; "/sd/out"
		// alone would also accept "/sd/out2".
		if (!dstCanonicalPath.endsWith(File.separator)) {
			dstCanonicalPath += File.separator;
		}
		FileInputStream input = new FileInputStream(zipFilePath);
		ZipInputStream zis = new ZipInputStream(input);
		ZipEntry ze;
		try {
			while ((ze = zis.getNextEntry()) != null) {
				String entryName = ze.getName();
				String path = dstPath + ze.getName();
				LogUtils.d(logTag, "file name is ", entryName);
				// Example: dst "/sd/out/" and entry "../x" resolve to "/sd/x", which fails the
				// prefix test and aborts extraction.
				if (!new File(path).getCanonicalPath().startsWith(dstCanonicalPath)) {
					throw new IOException("Zip entry is outside of the destination folder: " + entryName);
				}
				// Parent folders are created for each entry, because the zip may list a file
				// before, or without, its folder.
				ensureDirectory(new File(path).getParent());
				FileOutputStream dstFile = new FileOutputStream(path);
				try {
					IOUtils.copy(zis, dstFile);
				} finally {
					closeQuietly(dstFile);
				}
			}
		} catch (EOFException e){
			// An unexpected end of the stream is reported as an error
			throw e;
		} finally {
			closeQuietly(zis);
			closeQuietly(input);
		}
	}

	/**
	 * Synchronized on the class, so concurrent calls do not race on creating the same tree. The
	 * mkdirs result is not checked, so a failure only shows when a file is opened inside.
	 */
	private static synchronized void ensureDirectory(String path) {
		File pathDir = new File(path);
		if (!pathDir.exists()) {
			pathDir.mkdirs();
		}
	}

	private static void encryptFile(String encryptFilePath, String outPutFilepath, String password) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		FileInputStream in = new FileInputStream(encryptFilePath);
		FileOutputStream out = new FileOutputStream(outPutFilepath);
		Cipher cipher = createCipher(password, Cipher.ENCRYPT_MODE);
		// The buffer is sized to the file length so one doFinal covers the whole file. PKCS5
		// padding grows the output to the next multiple of 16, for example 100 bytes to 112 and 96
		// bytes to 112.
		byte[] buffer = new byte[(int) new File(encryptFilePath).length()];
		in.read(buffer);
		buffer = cipher.doFinal(buffer);
		out.write(buffer);
		closeQuietly(out);
		closeQuietly(in);
	}

	private static void decryptFile(String encryptFilePath, String outPutFilepath, String password) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		FileInputStream in = new FileInputStream(encryptFilePath);
		FileOutputStream out = new FileOutputStream(outPutFilepath);
		try {
			Cipher cipher = createCipher(password, Cipher.DECRYPT_MODE);
			byte[] buffer = new byte[(int) new File(encryptFilePath).length()];
			in.read(buffer);
			// With a wrong password the padding check here usually fails with BadPaddingException,
			// which the callers report as BadPasswoardException.
			buffer = cipher.doFinal(buffer);
			out.write(buffer);
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
	}

	// Hidden file next to the given one: the file name prefixed with "."
	private static String getTempFilePath(String zipFilePath) {
		// With no "/", the index is -1, so the folder is empty and the temp path becomes "." plus
		// the whole name.
		int firstOS = zipFilePath.lastIndexOf("/");
		String folderPath = zipFilePath.substring(0, firstOS + 1);
		ensureDirectory(folderPath);
		String fileName = zipFilePath.substring(firstOS + 1);
		String tempFilePath = folderPath + "." + fileName;
		return tempFilePath;
	}

	private static Cipher createCipher(String key, int mode) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		// Every file, in both directions, uses a key derived from the password alone plus the
		// constant IV below. Encryption and decryption match only because both come through this
		// method.
		SecretKeySpec secretSpec = new SecretKeySpec(getKeyBytes(key), "AES");
		IvParameterSpec ivSpec = createIvSpec();
		Cipher encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
		encryptor.init(mode, secretSpec, ivSpec);
		return encryptor;
	}

	/**
	 * Its 16 characters give the 16-byte IV that AES/CBC requires.
	 */
	private static final String IV_STRING = "2498130024980150";

	private static IvParameterSpec createIvSpec() {
		return new IvParameterSpec(IV_STRING.getBytes());
	}

	// Pads the password with line separators up to 16 characters, then on until its bytes are a
	// multiple of 8 (an AES key of 16, 24 or 32 bytes), and cuts the bytes to 32 if longer
	private static byte[] getKeyBytes(String password) {
		String line_separator = System.getProperty("line.separator");
		// Example, assuming a one-byte separator: "abc" gets 13 separators and reaches 16 bytes, a
		// valid key. A 20-character password gets none here.
		int remainder = 16 - password.length();
		for (int i = 0; i < remainder; i++) {
			password = password.concat(line_separator);
		}
		byte[] key = password.getBytes();
		// The 20-character password grows to 24 bytes and stops there. Once the key reaches 32
		// bytes the loop ends even if the length is not a multiple of 8.
		while (key.length % 8 != 0 && key.length < 32) {
			password = password.concat(line_separator);
			key = password.getBytes();
		}
		// A 40-byte key is cut to its first 32 bytes; shorter keys are returned whole.
		return Arrays.copyOf(key, Math.min(key.length, 32));
	}

	/**
	 * Accepts null. Close failures are only logged, so they never replace the exception already on
	 * its way out of the caller.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			LogUtils.w(logTag, ioe.getMessage(), ioe);
		}
	}
}
