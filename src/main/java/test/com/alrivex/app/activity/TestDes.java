/*
 * One test decrypts a fixed Base64 ciphertext with a key string through AlgorithmUtil and asserts
 * the result equals the expected JSON request text. The other lists the files under the app's data
 * directory and prints the cache directory path.
 */
package test.com.alrivex.app.activity;

import android.test.AndroidTestCase;

import com.alrivex.app.server.util.AlgorithmUtil;

import java.io.File;

import junit.framework.Assert;

public class TestDes extends AndroidTestCase {

    public void testDes() throws Exception {

        String inputStr = "{\"requestNo\":\"1378180201549\",\"appCode\":\"T_APP\",\"deviceNo\":" +
                "\"A00000000000001\",\"appVersion\":\"1.0.0\",\"moduleCode\":\"SYSTEM\",\"transCode\"" +
                ":\"LOGIN\",\"enterpriseCode\":\"E001\",\"enterpriseExtProps\":null,\"userName\":" +
                "\"test\",\"userExtProps\":{\"password\":\"1\"},\"requestTime\":1378180201549,\"acceptTime\"" +
                ":null,\"status\":\"0x1000\",\"content\":{}}";
        System.err.println("原文:\t" + inputStr);

        String key = "YOUR_DES_KEY";
        System.err.println("密钥:\t" + key);

        String cipherText = "dvDGKBTjeJ91M1+u9WT7pVL/5N4wqo5wSzQThkOPuwXZUwYpIE229d/vc42hSBgq87umUfiyCmBzXe4/7RgeOhMq/m2/k4sdUPrdSGV4uTc1hg/INndhYNCcbs4Hr4WWNLkcxpiHqrha3JwF8fRrUY942KWmgWmz/qmkuz/emNs+liiwqmXz6rB9mJ7Yv+EKK4zbkT117a8zOIxQa62jNdzKx5/L3m2eIIqhMhSChCfX0s8EcSHOeKu/4mJoOu3GEPeSw++pZRMzzz6gYAmVkCD1pHHu8bqiDGg+ShH0IU5TPWSMSWbcTk5TVhCyeEe941F6oH8MQ6z1BxKISEke5sIGWft6ByxfEh7u2ElBTEg5x2WLO6AYKCBUE84/pP2bfXwp15OuLks/8WWLMcerK8WPasBqyJ9ZGnj7awXef0A=";

        // The text is Base64-decoded first and then decrypted with the key; decrypt works on the
        // raw bytes, not the Base64 text.
        byte[] outputData = AlgorithmUtil.decrypt(AlgorithmUtil.decryptBASE64(cipherText), key);

        // Bytes are turned into text with the platform default charset.
        String outputStr = new String(outputData);
        System.err.println("解密后:\t" + outputStr);

        // Exact string equality, so any difference in spacing or field order fails the test.
        Assert.assertEquals(inputStr, outputStr);


    }
    /**
     * android 缓存地址路径
     */
    public void testCacheFile(){
        // Built from the package name, so the listing follows whichever app runs the test.
        String catchPath = "/data/data/" + getContext().getPackageName();
        File file = new File(catchPath);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File f : files) {
               System.out.println("1.f.toString() = " + f.toString());
            }
        }
        System.out.println("getContext().getCacheDir().getAbsolutePath() = " + getContext().getCacheDir().getAbsolutePath());
    }
}
