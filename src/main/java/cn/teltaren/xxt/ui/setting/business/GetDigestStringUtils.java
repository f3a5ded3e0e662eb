/*
 * Builds a Base64 digest from eight payment fields. The fields are joined in a fixed order with a
 * comma after each, encrypted with triple DES under a key built from a string literal, hashed with
 * MD5, and Base64-encoded. Any change in field order, separator or trailing comma yields a
 * different digest.
 */
package cn.teltaren.xxt.ui.setting.business;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

public class GetDigestStringUtils {

	public static String getDigestString(String channelID, String orderID,
			String orderTime, String merchantID, String user,
			String payUser, String point, String amount) throws Exception {

		// 3DES加密密码
		String encryptPwd = "REPLACE_WITH_3DES_KEY_24B";

		// 字符串拼接成TLVData
		StringBuffer sbtlvData = new StringBuffer();

		// A null field becomes an empty string, so it adds nothing between the commas instead of
		// the text null.
		if (orderID == null || orderID == "") {
			orderID = "";
		}
		if (orderTime == null || orderTime == "") {
			orderTime = "";
		}
		if (merchantID == null || merchantID == "") {
			merchantID = "";
		}
		if (user == null || user == "") {
			user = "";
		}
		if (payUser == null || payUser == "") {
			payUser = "";
		}
		if (point == null || point == "") {
			point = "";
		}
		if (amount == null || amount == "") {
			amount = "";
		}
		if (channelID == null || channelID == "") {
			channelID = "";
		}

		// Example: channelID "c1", amount "5" and every other field empty gives "c1,,,,,,,5,". The
		// trailing comma is part of the encrypted text.
		sbtlvData.append(channelID).append(",");
		sbtlvData.append(orderID).append(",");
		sbtlvData.append(orderTime).append(",");
		sbtlvData.append(merchantID).append(",");
		sbtlvData.append(user).append(",");
		sbtlvData.append(payUser).append(",");
		sbtlvData.append(point).append(",");
		sbtlvData.append(amount).append(",");

		// 组装数字摘要对象
		// 将二进制密匙作为参数传入DESedeKeySpec对象
		DESedeKeySpec dks = new DESedeKeySpec(encryptPwd.getBytes());
		// DESedeKeySpec uses the first 24 key bytes and throws if fewer are given. A bare "DESede"
		// cipher uses the provider's default mode and padding.
		String encryptAlgorithm = "DESede";
		// 按照密匙的转化算法返回对应的密匙工厂对象
		SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance(encryptAlgorithm);
		// 用密匙工厂对象将密匙转化为密匙的抽象
		SecretKey key = keyFactory.generateSecret(dks);

		// 调用密码对象
		Cipher c1 = Cipher.getInstance(encryptAlgorithm);
		// 初始化加密算法
		c1.init(Cipher.ENCRYPT_MODE, key);
		// 加密
		byte[] encrypt3DES = c1.doFinal(sbtlvData.toString().getBytes());
		// 摘要
		byte[] eInfo = DigestUtils.md5(encrypt3DES);

		// base64
		byte[] b64Arry = Base64.encodeBase64(eInfo);
		// The plaintext and key bytes above use the platform default charset, but the Base64
		// output is ASCII.
		String b64Base = new String(b64Arry);
		return b64Base;
	}
}
