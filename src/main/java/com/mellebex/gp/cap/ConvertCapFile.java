/*
 * Reads a CAP archive as a zip, finds its component files in the fixed order of capFileNames,
 * turns each into a hex string and concatenates them, skipping Descriptor.cap. Along the way it
 * takes the package AID from the Header component and an AID from the Applet component. The
 * concatenation is then prefixed with a C4 length header from encodeLength and stored with its
 * byte size in a CapFileInfo. Any failure prints the stack trace, resets fileSize and makes
 * readCapFile return null.
 */
package com.mellebex.gp.cap;

import com.mellebex.util.CrbUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ConvertCapFile {
	/**
	 * Order matters: readCapFile loads components in this order and relies on index 0 being
	 * Header, 3 being Applet and 10 being Descriptor.
	 */
	private static String[] capFileNames = { "Header.cap", "Directory.cap",
			"Import.cap", "Applet.cap", "Class.cap", "Method.cap",
			"StaticField.cap", "Export.cap", "ConstantPool.cap",
			"RefLocation.cap", "Descriptor.cap" };

	/**
	 * Byte count of the concatenated components without the C4 header; set to 0 when readCapFile
	 * fails.
	 */
	private int fileSize;

	private String capFilePath;

	/**
	 * 创建并初始化一个新实例
	 * 
	 * @param capFilePath
	 */
	public ConvertCapFile(String capFilePath) {
		this.fileSize = 0;
		this.capFilePath = null;
		this.capFilePath = capFilePath;
	}

	/**
	 * <pre>
	 * 对CAP文件的大小进行编码，编码规则如下： 
	 * size<=127 BER编码为C4||1字节的长度
	 * size>127 and size <=255 BER编码为C481||1字节的长度
	 * size>255 and size <=65535 BER编码为C482||2字节的长度
	 * size>65535 and size <=16777215 BER编码为C483||3字节的长度
	 * 更大的长度返回null
	 * </pre>
	 * 
	 * @param fileConent
	 *            16进制字符串形式的文件内容
	 * @return java.lang.String
	 * @throws Exception 
	 */
	private String encodeLength(String fileConent) throws Exception {
		
		if(fileConent==null || fileConent.equals("")||fileConent.length()%2!=0){
			throw new Exception("读取的数据为空，或数据的长度不对!");
		}
		// Two hex characters make one byte, so for example 600 characters give 300 bytes, which
		// falls in the 256 to 65535 range and yields C482 followed by a two-byte length.
		int fileSize=fileConent.length()/2;
		if (fileSize <= 127) {
			return "C4" + CrbUtil.long2HexString(fileSize, 1);
		}
		if ((fileSize > 127) && (fileSize <= 255)) {
			return "C481" + CrbUtil.long2HexString(fileSize, 1);
		}
		if ((fileSize > 255) && (fileSize <= 65535)) {
			return "C482" + CrbUtil.long2HexString(fileSize, 2);
		}
		if ((fileSize > 65535) && (fileSize <= 16777215)) {
			return "C483" + CrbUtil.long2HexString(fileSize, 3);
		}
		return null;
	}

	/**
	 * 将InputStream的内容转换为16进制字符串
	 * 
	 * @param in
	 * @return
	 * @throws Exception
	 */
	private static String readStreamToHex(InputStream in) throws Exception {
		StringBuffer sb = new StringBuffer();
		try {
			int len = 0;
			// Reads in 3 KB chunks and converts only the len bytes actually filled, so a short
			// final read adds no stale bytes.
			byte[] bt = new byte[3 * 1024];
			while ((len = in.read(bt)) > 0) {
				sb.append(CrbUtil.ba2HexString(bt, 0, len));
			}
		} catch (Exception e) {
			throw new Exception("读cap子文件流错误!");
		} finally {
			try {
				in.close();
			} catch (Exception ex) {
			}
		}
		return sb.toString();
	}

	/**
	 * 从CAP包中读出指定的CAP文件
	 * 
	 * @param zipFile
	 *            ZipFile
	 * @param index
	 *            int
	 * @return java.util.zip.ZipEntry
	 * @throws Exception
	 */
	private static ZipEntry findCapEntry(ZipFile zipFile, int index) throws Exception {
		try {
			Enumeration<?> entries = zipFile.entries();
			String name = null;
			while (entries.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) entries.nextElement();
				if (zipEntry.getName().equals("META-INF/MANIFEST.MF")) {
					continue;
				}
				// Entries inside a folder are compared by their base name after the last slash.
				if (zipEntry.getName().indexOf((byte) '/') > 0) {
					name = zipEntry.getName().substring(
							zipEntry.getName().lastIndexOf('/') + 1,
							zipEntry.getName().length());
				}

				// Returns the first entry whose name matches capFileNames[index]; the whole
				// archive is scanned again on every call, once per component index.
				if (name.equals(capFileNames[index])) {
					return zipEntry;
				}
			}
		} catch (Exception e) {
			throw new Exception("读取cap包中的子文件错误!");
		}
		return null;
	}

	public static void main(String[] args) {
		ConvertCapFile capFile = new ConvertCapFile("d:\\SP_A_05.cap");
		CapFileInfo capFileInfo = capFile.readCapFile();
		String appletId = capFileInfo.getAppletAid();
		int size = capFileInfo.getFileSize();

		String moduleAid = capFileInfo.getModuleAid();
		String package2InstallAID = capFileInfo.getPackageAid();

		String fileContent = capFileInfo.getFileContent();
	}

	/**
	 * 读取CAP文件
	 * 
	 * @return
	 */
	public CapFileInfo readCapFile() {
		ZipFile zipFile = null;
		try {
			if (capFilePath == null || capFilePath.equals("")) {
				throw new Exception("file name is null!");
			}

			File file2Read = new File(capFilePath);
			if (!file2Read.exists()) {
				throw new Exception("the file is not exist!");
			}

			zipFile = new ZipFile(this.capFilePath);
			CapFileInfo capFileInfo = new CapFileInfo();

			for (int i = 0; i < capFileNames.length; ++i) {
				ZipEntry zipEntry = findCapEntry(zipFile, i);
				// A component absent from the archive is skipped and contributes nothing to the
				// content.
				if (zipEntry == null) {
					continue;
				}

				String fileName = zipEntry.getName();
				fileName = fileName.substring(fileName.lastIndexOf('/') + 1,
						fileName.length());

				// Descriptor.cap is located but never added to the content.
				if (fileName.equals(capFileNames[10])) {
					continue;
				}

				InputStream in = zipFile.getInputStream(zipEntry);
				String strContent = readStreamToHex(in);
				// Header component: byte 12 holds the package AID length and the AID starts at
				// byte 13, with offsets doubled for hex; a length byte of 07 selects characters 26
				// to 40.
				if (i == 0) {
					String headerInfo = strContent.substring(13 * 2,
							13 * 2 + Integer.parseInt(strContent.substring(
									12 * 2, 13 * 2), 16) * 2);

					capFileInfo.setPackageAid(headerInfo);
				} else if (i == 3) {
					// Applet component: the byte at hex offset 8 gives the AID length and the AID
					// follows at offset 10; the same substring is stored as both applet and module
					// AID.
					int moduleAidSize = Integer.parseInt(strContent.substring(
							8, 10), 16);

					String moduleAid = strContent.substring(10, 10 + moduleAidSize
							* 2);
					capFileInfo.setAppletAid(moduleAid);

					moduleAid = strContent.substring(10, 10 + moduleAidSize * 2);
					capFileInfo.setModuleAid(moduleAid);
				}

				capFileInfo.setFileContent(capFileInfo.getFileContent()
						+ strContent);
			}

			// Size is taken before the length header is prepended, so it counts component bytes
			// only.
			fileSize = capFileInfo.getFileContent().length() / 2;
			capFileInfo.setFileSize(fileSize);
			capFileInfo.setFileContent(encodeLength(capFileInfo.getFileContent())
					.toUpperCase()
					+ capFileInfo.getFileContent());

			return capFileInfo;
		} catch (Exception ex) {
			ex.printStackTrace();
			fileSize = 0;
			return null;
		} finally {
			try {
				// Closing runs on every path; if the zip was never opened, the resulting exception
				// is swallowed by the empty catch.
				zipFile.close();
			} catch (Exception exx) {
			}
		}
	}
}
