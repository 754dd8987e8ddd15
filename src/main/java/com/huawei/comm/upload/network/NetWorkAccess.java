/*
 * Sends HTTP POST requests and returns the response body as one string. Two methods post a
 * caller-built string body, one labelled JSON and one form-urlencoded with an explicit Host
 * header, and both return null if any exception occurs during the exchange. The third builds a
 * multipart/form-data body by hand: text fields first, then one file part holding only a byte
 * range of a local file, then the closing boundary. Every method reads the error stream when the
 * status is not 200, so an error body comes back in the same way as a success body.
 */
package com.huawei.comm.upload.network;

import com.huawei.comm.upload.pojos.FileInfo;
import com.huawei.gallery.exceptions.NetworkException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class NetWorkAccess {

	/**
	 * Created once when the class loads, so every multipart request in the process uses the same
	 * boundary.
	 */
	private static String BOUNDARY = UUID.randomUUID().toString();
	private static String PREFIX = "--";
	private static String LINEND = "\r\n";
	private static String MULTIPART_FROM_DATA = "multipart/form-data";
	private static String CHARSET = "UTF-8";
	private static String OCTET_STREAM = "application/octet-stream";

	/**
	 * The connect timeout is fixed at 15 seconds and the caller's timout only sets the read
	 * timeout, in milliseconds; NetworkException comes only from a failure while closing the
	 * reader.
	 */
	public static String acessInternet(String action, String data, int timout)
			throws NetworkException {
		HttpURLConnection connection = null;
		URL url = null;
		OutputStreamWriter writer = null;
		String retstr = null;
		BufferedReader reader = null;
		try {
			StringBuffer strBuffer = new StringBuffer();
			url = new URL(action);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setConnectTimeout(1000 * 15);
			connection.setReadTimeout(timout);
			connection.setRequestProperty("Content-Type",
					"application/json; charset=UTF-8");
			DataOutputStream dos = new DataOutputStream(
					connection.getOutputStream());
			dos.write(data.getBytes());
			dos.flush();
			connection.connect();
			int responseCode = connection.getResponseCode();
			System.out.println("ResponseCode == " + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				reader = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));
			} else {
				reader = new BufferedReader(new InputStreamReader(
						connection.getErrorStream()));
			}
			String strLine = null;
			// readLine drops line terminators, so a body of "a\nb" is returned as "ab".
			while ((strLine = reader.readLine()) != null) {
				strBuffer.append(strLine);
			}
			System.out.println(" Reader ==> " + strBuffer.toString());
			retstr = strBuffer.toString();
		} catch (Exception e) {
			// The finally block still runs after this return, so the reader is closed even on
			// failure.
			return null;
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				System.gc();
				e.printStackTrace();
				// A close failure replaces whatever result would have been returned with this
				// exception.
				throw new NetworkException();
			}
		}
		return retstr;
	}

	/**
	 * Follows the same steps as acessInternet, but it also prints the outgoing data and the
	 * exception trace.
	 */
	public static String accessDBankInitUpload(String action, String data,
			int timout) throws NetworkException {
		System.out.println("Send params==>" + data);
		HttpURLConnection connection = null;
		URL url = null;
		OutputStreamWriter writer = null;
		String retstr = null;
		BufferedReader reader = null;

		try {
			StringBuffer strBuffer = new StringBuffer();
			url = new URL(action);
			connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(1000 * 15);
            connection.setReadTimeout(timout);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestProperty("Host", "upload.dbank.com");
            DataOutputStream dos = new DataOutputStream(
                    connection.getOutputStream());
            dos.write(data.getBytes());
            dos.flush();
            connection.connect();
            int responseCode = connection.getResponseCode();
            System.out.println("ResponsedCode == >" + responseCode );
            // The test is the reverse of the one in acessInternet, with the branches swapped, so
            // both methods pick their streams the same way.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(
                        connection.getErrorStream()));
            } else {
                reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
            }
            String strLine = null;
            while ((strLine = reader.readLine()) != null) {
                strBuffer.append(strLine);
            }
            System.out.println("ResponseContent ==> " + strBuffer.toString());
            retstr = strBuffer.toString();

		} catch (Exception e) {
		    e.printStackTrace();
            return null;
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                System.gc();
                e.printStackTrace();
                throw new NetworkException();
            }
        }
		return retstr;
	}

	/**
	 * Unlike the other two methods, failures here propagate as IOException instead of producing
	 * null.
	 */
	public static String accessDBankBlkUpload(String actionUrl,
			Map<String, String> params, Map<String, File> file,
			String uploadfilepath, String range) throws IOException {

		URL uri = new URL(actionUrl);
		HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
		conn.setConnectTimeout(1000 * 15);
		// The read timeout is one hour, which leaves time for the server to answer after a large
		// block.
		conn.setReadTimeout(60 * 60 * 1000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("connection", "close");
		conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
		conn.setRequestProperty("Charsert", "UTF-8");
		// The boundary named here must match the delimiters written between the parts below.
		conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA
				+ ";boundary=" + BOUNDARY);
		conn.setRequestProperty("Host", "upload.dbank.com");

		StringBuilder sb = new StringBuilder();
		// Text form fields of the multipart body
		if (params != null) {
			// Each field is written as "--BOUNDARY\r\n", a Content-Disposition line, a blank line,
			// the value and "\r\n".
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINEND);
				sb.append("Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"" + LINEND);
				sb.append(LINEND);
				sb.append(entry.getValue());
				sb.append(LINEND);
			}
		}
		System.out.println("Send Params Data==>" + sb.toString());

		DataOutputStream outStream = new DataOutputStream(
				conn.getOutputStream());
		outStream.write(sb.toString().getBytes());

		// The block to upload is given as "begin-end", both inclusive
		String[] point = range.split("-");
		// A range with no "-" or with a non-numeric part throws here, before any file data is
		// sent; for example "1024-2047" gives begin 1024, end 2047 and length 1024.
		int range_begin = Integer.valueOf(point[0]);
		System.out.println(" range_begin ==> " + range_begin);
		int range_end = Integer.valueOf(point[1]);
		System.out.println(" range_end ==> " + range_end);
		int range_length = range_end - range_begin + 1;
		System.out.println("range_length ==>" + range_length);

		StringBuilder fileHeader = new StringBuilder();
		fileHeader.append(PREFIX);
		fileHeader.append(BOUNDARY);
		fileHeader.append(LINEND);
		fileHeader.append("Content-Disposition: form-data; name=\"file\"; filename=\""
				+ FileInfo.getFileName(uploadfilepath) + "\"" + LINEND);
		fileHeader.append("Content-Type: " + OCTET_STREAM + " " + LINEND);
		fileHeader.append(LINEND);

		System.out.println("Send File Data ==>" + fileHeader.toString());
		outStream.write(fileHeader.toString().getBytes());

		InputStream is = new FileInputStream(uploadfilepath);
		// However the exchange ends, the file is closed and the connection (with the response
		// reader on it) released.
		try {
			byte[] buffer = new byte[1024];
			int len = 0;
			int total = 0;
			is.skip(range_begin);
			// Each read is capped at the bytes still owed. For a range length of 2500 the reads
			// ask for 1024, 1024 and then 452, after which read_length is 0 and the loop stops
			// with total 2500.
			int read_length = 1024 > range_length ? range_length : 1024;
			// If the file ends before the range does, read returns -1 and fewer bytes than
			// range_length are sent.
			while ((len = is.read(buffer, 0, read_length)) != -1) {
				outStream.write(buffer, 0, len);
				total = len + total;
				read_length = 1024 > (range_length - total) ? (range_length - total)
						: 1024;
				if (read_length <= 0) {
					break;
				}
			}
			System.out.println("total ==>" + total);
			outStream.write(LINEND.getBytes());

			// Closing boundary of the multipart body
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
			outStream.write(end_data);
			outStream.flush();

			// Read the response of the POST request
			InputStream in = null;
			// The request is sent and answered at this point, and the method blocks until the
			// status line arrives or the one-hour read timeout expires.
			int res = conn.getResponseCode();
			System.out.println("ResponseCode : " + res);
			if (res != HttpURLConnection.HTTP_OK) {
				in = conn.getErrorStream();
			} else {
				in = conn.getInputStream();
			}

			InputStreamReader isReader = new InputStreamReader(in);
			BufferedReader bufReader = new BufferedReader(isReader);
			String line = null;
			String data = "";

			// Lines are joined with no separators, as in the other two methods.
			while ((line = bufReader.readLine()) != null)
				data += line;
			if (res == HttpURLConnection.HTTP_OK) {
				int ch;
				StringBuilder rest = new StringBuilder();
				while ((ch = in.read()) != -1) {
					rest.append((char) ch);
				}
				System.out.println("OK Content==>" + data);
			}
			outStream.flush();
			outStream.close();
			// The body is returned whatever the status was, so callers must judge success from its
			// content.
			return data;
		} finally {
			// These run on both normal return and exception, so the file is closed and the
			// connection released either way.
			is.close();
			conn.disconnect();
		}
	}
}
