/*
 * Static helpers for a small HTTP client and a reversible text encoding. encodeString and
 * decodeString each apply two passes of Base64 with random MD5-hex padding, and decoding must run
 * its passes in the mirror order of encoding. submitPostData form-encodes a map through
 * getRequestData, posts it, and reads the reply through dealResponseResult.
 */
package com.selnelia.common;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;

public class J8Util {

    /**
     * 获取http请求的返回数据
     * 
     * @param inStream
     *            http返回的流数据
     * 
     * @return 返回数据
     */
    public static String dealResponseResult(InputStream inStream) {
        String resultData = null; // 存储处理结果
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        try {
            // Reads in 1 KB chunks until end of stream; an IOException keeps what had arrived, and
            // the result uses the platform default charset. The stream is left open.
            while ((len = inStream.read(data)) != -1) {
                buffer.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        resultData = new String(buffer.toByteArray());
        return resultData;
    }
    
    /**
     * Pass 0 strips the outer layer added by encodeString's second pass, then pass 1 strips the
     * inner one.
     */
    public static String decodeString(String source) {
        source = source.trim();
        source = J8Util.decodeString2(source, 0);
        source = J8Util.decodeString2(source, 1);
        
        return source;
    }
    
    public static String decodeString2(String source, int direction) {
        int fillerLength;
        String lengthDigit;
        int length = source.length();
        // Direction here is the opposite of encodeString2: 1 reads the length digit from the end,
        // matching an encode pass with direction 0, and 0 reads it from the start.
        if (direction > 0) {
            lengthDigit = source.substring(length - 1, length);
        } else {
            lengthDigit = source.substring(0, 1);
        }
        try {
            // A non-digit marker gives zero padding, and a marker larger than the string returns
            // an empty result.
            fillerLength = Integer.parseInt(lengthDigit);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            fillerLength = 0;
        }
        if (fillerLength > length) {
            return "";
        }
        
        // E.g. "3YWI|" followed by three hex chars, decoded with direction 0: the first char gives
        // 3, substring(1, 8 - 3) leaves "YWI|", which becomes "YWI=" and decodes to "ab".
        if (direction > 0) {
            source = source.substring(fillerLength, length - 1);
        } else {
            source = source.substring(1, length - fillerLength);
        }
        source = source.replace('|', '=');
        byte[] b = Base64.decode(source, Base64.NO_WRAP);

        return new String(b);
    }

    public static String encodeString(String source) {
        source = source.trim();
        source = J8Util.encodeString2(source, 0);
        source = J8Util.encodeString2(source, 1);
        
        return source;
    }
    
    public static String encodeString2(String source, int direction) {
        byte[] b = null;     
        try {
            b = source.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (b != null) {
            source = Base64.encodeToString(b, Base64.NO_WRAP);
        }
        // '=' padding is swapped for '|' here and restored by decodeString2.
        source = source.replace('=', '|');

        StringBuffer result = new StringBuffer();
        // Padding is the first 1 to 8 hex chars of the MD5 of the current epoch seconds, so its
        // length marker is always a single digit.
        int fillerLength = (new Random()).nextInt(8) + 1;
        long timefrom = System.currentTimeMillis() / 1000;
        String md5 = J8Util.stringMD5(timefrom + "");
        md5 = md5.substring(0, fillerLength);
        if(direction > 0) {
            result.append((fillerLength + ""));
            result.append(source);
            result.append(md5);
        } else {
            result.append(md5);
            result.append(source);
            result.append((fillerLength + ""));
        }
        
        return result.toString();
    }
    
    public static StringBuffer getRequestData(Map<String, String> params,
            String encode) {
            StringBuffer stringBuffer = new StringBuffer();
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    stringBuffer.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(entry.getValue(), encode))
                            .append("&");
                }
                // Removes the trailing '&', e.g. {a: "x y"} with UTF-8 gives "a=x+y"; only values
                // are URL-encoded. For an empty map the delete throws, is caught, and an empty
                // buffer is returned.
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return stringBuffer;
        }
    
    /**
     * 计算字符串的md5值
     * 
     * @param input 要计算MD5值得字符串
     * 
     * @return MD5字符串
     */
    public static String stringMD5(String input) {
        MessageDigest messageDigest;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            Log.d("lylx", "\ufffd\ufffd\u0221MD5\ufffd\ufffd\ufffd\ufffd");
            return "";
        }

        // Each char is cut to its low 8 bits, so only ASCII input, such as the digit strings from
        // encodeString2, hashes the same as its UTF-8 bytes.
        char charArray[] = input.toCharArray();
        byte byteArray[] = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }

        byte[] md5Bytes = messageDigest.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();

        for (int i = 0; i < md5Bytes.length; i++) {
            int val = ((int) md5Bytes[i]) & 0xff;
            // Pads single-digit bytes, e.g. 0x0a becomes "0a", so a digest gives 32 hex chars.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }

        return hexValue.toString();
    }
    
    public static String submitPostData(String actionURL, Map<String, String> params, String encode) {
        byte[] data = getRequestData(params, encode).toString().getBytes();
        try {
            
            URL url = new URL(actionURL);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // Three-second connect timeout; Content-Length is the byte count of the form string.
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("Content-Length",
                    String.valueOf(data.length));
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(data);
            // Returns the body only for HTTP 200, "-1" for any other status, and "err: " plus the
            // message when an IOException is thrown.
            int response = httpURLConnection.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                InputStream inptStream = httpURLConnection.getInputStream();
                return dealResponseResult(inptStream);
            } 
        } catch (IOException e) {
            return "err: "+ e.getMessage();
        }

        return "-1";
    }
}
