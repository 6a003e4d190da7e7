/*
 * Gives two ways to get the lowercase 32-character hex MD5 of a string's default-charset bytes.
 * getMD5 maps each nibble through a table and returns null on any failure, while md5 goes through
 * BigInteger and throws when MD5 is missing.
 */
package app.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils
{
	public static String getMD5(String info)
	{
		// 用来将字节转换成16进制表示的字符
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try
		{
			byte[] strTemp = info.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();// MD5的计算结果是一个128位的长整数，
			// 用字节表示就是16个字节
			int j = md.length;
			char str[] = new char[j * 2];// 每个字节用16进制表示的话，使用两个字符，
			// 所以表示成16进制需要32个字符
			int k = 0;
			for (int i = 0; i < j; i++)
			{// 将字节转换为16进制
				byte byte0 = md[i];
				// The byte is sign-extended to int; the unsigned shift and the 0xf mask keep only
				// its high nibble, so byte 0xAB gives 'a' here and 'b' on the next write.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];// 取字节中高4位的
				// 数字转换
				str[k++] = hexDigits[byte0 & 0xf];// 取字节中低4位的数字转换
			}
			return new String(str);// 换后的结果转换为字符串
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
    
    public static String md5(String input) throws NoSuchAlgorithmException {   
        MessageDigest digest = MessageDigest.getInstance("MD5");   
        digest.reset();
        digest.update(input.getBytes());   
        byte[] hash = digest.digest();   
        // Signum 1 makes the digest read as a non-negative number.
        String hex = new BigInteger(1, hash).toString(16);   
        // BigInteger drops leading zeros, so pad back to 32 hex digits
        while (hex.length() < 32) {   
           hex = "0" + hex;   
        }   
        return hex;   
     }   
}
