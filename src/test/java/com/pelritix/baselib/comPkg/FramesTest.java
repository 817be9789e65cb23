/*
 * Builds wire frames by hand and checks that the package classes parse them and rebuild them char
 * for char. ComPackage handles the outer frame and its checksum; DataPackage handles the compress
 * and crypt flags using the 3DES key. RequestPackage, ResponsePackage, ServicePackage and
 * ResultPackage handle the inner headers. Strings carry bytes as chars 0–255, so ISO-8859-1 is
 * used wherever they meet byte arrays. Error cases are checked through the AppException message,
 * which holds the FRBL code.
 */
package com.pelritix.baselib.comPkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import com.pelritix.baselib.compress.lzw.Lzw;
import com.pelritix.baselib.exception.AppException;

/**
 * Frames as they travel: ComPackage(DataPackage(Request/Response/Service/ResultPackage)).
 */
public class FramesTest {

	/**
	 * DESede takes 24 key bytes, and these 24 ASCII characters supply exactly that.
	 */
	private static final String KEY = "0123456789abcdefghijklmn"; // 24 characters: 3DES key

	/** [flag][id 8][sn 2][total 2][data][checksum 4], checksum = sum of the bytes before it. */
	static String frame(int flag, String id, int sn, int total, String data) {
		StringBuilder sb = new StringBuilder().append((char) flag).append(pad(id, 8)).append(u16(sn))
				.append(u16(total)).append(data);
		// The checksum is a plain int sum of char values. If the 13 header chars plus the data sum
		// to 1000, the result is 0x000003E8, written as the four chars 0, 0, 3, 0xE8.
		int sum = 0;
		for (int i = 0; i < sb.length(); i++) {
			sum += sb.charAt(i);
		}
		return sb.append(u16(sum >>> 16)).append(u16(sum & 0xFFFF)).toString();
	}

	static String u16(int v) {
		// Big-endian, keeping only the low 16 bits: 0x0102 becomes char 1 followed by char 2.
		return "" + (char) ((v >> 8) & 0xFF) + (char) (v & 0xFF);
	}

	static String pad(String s, int n) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < n) {
			// Short values are NUL-padded up to n; longer ones are returned unchanged.
			sb.append('\0');
		}
		return sb.toString();
	}

	/** Request as a client writes it: id(8) format(1) errLen(1) signLen(2) error signature body. */
	static String request(String id, String error, String sign, String body) {
		// With error "E01" and "SIGNATURE", the header is 8 + 1 + 1 + 2 = 12 chars, followed by
		// the 3 error chars and the 9 signature chars.
		return pad(id, 8) + (char) 1 + (char) error.length() + u16(sign.length()) + error + sign + body;
	}

	static String tripleDes(int mode, String text) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.ISO_8859_1), "DESede"));
		// ISO-8859-1 maps each byte to one char and back, so the ciphertext survives as a String.
		return new String(c.doFinal(text.getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.ISO_8859_1);
	}

	static String code(ThrowingRunnable r) {
		return assertThrows(AppException.class, r).getMessage();
	}

	static void assertRequest(RequestPackage req) {
		assertEquals("REQ00001", req.getRequestId());
		assertEquals(1, req.getPkgormat());
		assertEquals("SIGNATURE", req.getPKCS7Signature());
		assertEquals("<req>\u00e9t\u00e9</req>", req.getRequest());
	}

	@Test
	public void plainRequestFrameIsParsed() throws Exception {
		String req = request("REQ00001", "E01", "SIGNATURE", "<req>\u00e9t\u00e9</req>");
		// The two leading NULs are DataPackage's compress and crypt flags, both 0 for a plain
		// body. Sequence 0 of a total of 1 marks the last sub-package.
		ComPackage com = new ComPackage(frame(0, "PKG00001", 0, 1, "\0\0" + req));
		assertTrue(com.getPackageFlag());
		assertEquals("PKG00001", com.getSubpkgId());
		assertTrue(com.isEndSubpkg());
		DataPackage data = new DataPackage(com.getSubpkgData());
		assertEquals(0, data.getCompressFlag());
		assertRequest(new RequestPackage(data.getData()));
	}

	@Test
	public void compressedEncryptedRequestFrameIsParsed() throws Exception {
		String req = request("REQ00001", "E01", "SIGNATURE", "<req>\u00e9t\u00e9</req>");
		// the client encrypts first, then compresses
		String wire = new Lzw(tripleDes(Cipher.ENCRYPT_MODE, req)).compress();
		// "\1\4" means compress flag 1 and crypt flag 4. DataPackage must undo them in reverse
		// order: first expand, then decrypt.
		ComPackage com = new ComPackage(frame(0, "PKG00002", 0, 1, "\1\4" + wire));
		DataPackage data = new DataPackage(com.getSubpkgData(), KEY);
		assertEquals(1, data.getCompressFlag());
		assertEquals(4, data.getCryptFlag());
		assertRequest(new RequestPackage(data.getData()));
	}

	@Test
	public void replyFrameHasExpectedBytes() {
		ResponsePackage res = new ResponsePackage();
		res.setRequestId("REQ00001");
		res.setResponse("<ok/>");
		ComPackage reply = new ComPackage();
		reply.setSubpkgFlag(ComPackage.RESPONSE_FLAG);
		reply.setSubpkgId("PKG00001");
		reply.setSubpkgBody(new DataPackage(0, 0, res.toString()).toString());
		// "\1\0\0\0" is format 1, error length 0 and a two-char signature length of zero, so the
		// response adds only four chars between the request ID and the body.
		assertEquals(frame(1, "PKG00001", 0, 1, "\0\0" + "REQ00001" + "\1\0\0\0" + "<ok/>"), reply.toString());
	}

	@Test
	public void errorResponseCarriesItsMessage() throws Exception {
		ComPackage com = new ComPackage(new ErrorResponseComPkg("FRBL999 no service").toString());
		String res = new DataPackage(com.getSubpkgData()).getData();
		// The error response has an all-NUL ID, format 1, an error length of 18 (the message
		// length) and no signature.
		assertEquals(pad("", 8) + "\1" + (char) 18 + "\0\0" + "FRBL999 no service", res);
	}

	@Test
	public void servicePackageThroughCompressedEncryptedFrame() throws Exception {
		StringBuilder body = new StringBuilder();
		// A body of more than 31 KB makes the compress-and-encrypt path work on a large input.
		for (int i = 0; body.length() < 31 * 1024; i++) {
			body.append("<row><no>").append(i).append("</no></row>");
		}
		ServicePackage svc = new ServicePackage();
		svc.setServiceId("SVC00001");
		svc.setChannelId(3);
		svc.setUserId("user01");
		svc.setService(body.toString());
		// Service layout: an 8-char ID, one channel char, a 20-char NUL-padded user, then "\1\0",
		// then the body.
		assertEquals("SVC00001" + (char) 3 + pad("user01", 20) + "\1\0" + body, svc.toString());

		ComPackage com = new ComPackage();
		com.setSubpkgId("PKG00003");
		// The crypt flag 4 comes first and the compress flag 1 second, as the asserts on the
		// parsed package below confirm.
		com.setSubpkgBody(new DataPackage(4, 1, svc.toString(), KEY).toString());

		DataPackage data = new DataPackage(new ComPackage(com.toString()).getSubpkgData(), KEY);
		assertEquals(1, data.getCompressFlag());
		// toString keeps the wire form. Dropping the two flag chars, expanding and then decrypting
		// must give back the service text.
		assertEquals(svc.toString(), tripleDes(Cipher.DECRYPT_MODE,
				new Lzw(data.toString().substring(2)).expand()));
		ServicePackage back = new ServicePackage(data.getData());
		assertEquals("SVC00001", back.getServiceId());
		assertEquals(3, back.getChannelId());
		assertEquals("user01", back.getUserId());
		assertEquals(body.toString(), back.getService());
	}

	@Test
	public void resultWithLongErrorIsParsed() throws Exception {
		StringBuilder err = new StringBuilder("FRBL016 ");
		while (err.length() < 200) {
			err.append('x');
		}
		// The header is 8 + 1 + 20 + 1 + 1 = 31 chars, followed by exactly 200 error chars,
		// matching the length char 200.
		String stream = "SVC00001" + (char) 3 + pad("user01", 20) + "\1" + (char) 200 + err;
		ResultPackage res = new ResultPackage(stream);
		assertEquals("SVC00001", res.getServiceId());
		assertEquals("user01", res.getUserId());
		assertEquals(err.toString(), res.getErrorMsg());
		// Nothing follows the error, so the result is empty and toString rebuilds the input
		// exactly.
		assertEquals("", res.getResult());
		assertEquals(stream, res.toString());
	}

	@Test
	public void errorResultCarriesItsMessage() throws Exception {
		ComPackage com = new ComPackage(new ErrorResultComPkg("FRBL016 backend down").toString());
		ResultPackage res = new ResultPackage(new DataPackage(com.getSubpkgData()).getData());
		assertEquals("FRBL016 backend down", res.getErrorMsg());
	}

	@Test
	public void badFramesRaiseTheirCodes() {
		String good = frame(0, "PKG00001", 0, 1, "\0\0" + request("REQ00001", "", "", "x"));
		// A 16-char prefix is shorter than a 13-char header plus a 4-char checksum.
		assertEquals("FRBL005", code(() -> new ComPackage(good.substring(0, 16))));
		assertEquals("FRBL006", code(() -> new ComPackage(good.substring(0, good.length() - 1) + "\7")));
		// Sequence number 1 is out of range when the total is 1.
		assertEquals("FRBL007", code(() -> new ComPackage(frame(0, "PKG00001", 1, 1, "\0\0"))));
		// A single char cannot hold both flag chars.
		assertEquals("FRBL009", code(() -> new DataPackage("\0")));
	}

	@Test
	public void badLengthsRaiseTheirCodes() {
		// The nine chars end before the error-length and signature-length fields.
		assertEquals("FRBL015", code(() -> new RequestPackage("REQ00001\1")));
		// The header promises 1 error char and 4 signature chars, 17 chars in all, but only 14
		// remain.
		assertEquals("FRBL015", code(() -> new RequestPackage(request("REQ00001", "E", "SIGN", "").substring(0, 14))));
		String head = "SVC00001" + (char) 3 + pad("user01", 20) + "\1";
		assertEquals("FRBL016", code(() -> new ResultPackage(head)));
		// The length char says 200, but only 9 chars follow.
		assertEquals("FRBL016", code(() -> new ResultPackage(head + (char) 200 + "too short")));
	}
}
