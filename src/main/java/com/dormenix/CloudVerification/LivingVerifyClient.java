/*
 * Asks a remote verification service whether a login name and password pass the LivingVerify
 * check. checkValidity posts a JSON body through an Apache HttpClient from HttpClientFactory. It
 * parses the JSON reply into a Map with Jackson and turns its RESULT entry into an int. Any
 * failure along the way becomes -1.
 */
package com.dormenix.CloudVerification;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LivingVerifyClient {

    private String logTag = "CloudVerifier";
    private static String pendingToken = "";
    private static  String pendingSecret = "";


    /**
     * Returns the server's RESULT as an int; a reply of {"RESULT":"0"} gives 0. A missing RESULT
     * makes parseInt(null) throw, and a non-string RESULT fails the cast. These errors, and any
     * network or parse error, are caught and return -1, the same value a server reply of "-1"
     * would give.
     */
    public int checkValidity(String loginName, String pwd) {

        long start_time = System.currentTimeMillis();
        HttpClient httpclient = HttpClientFactory.createClient();
        // Only connecting is limited, to 5000 ms; no read timeout is set here, so a slow reply
        // still blocks the calling thread.
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        HttpPost httpPost = new HttpPost(com.galtenix.main.sgtcapplication.util.ServerSetting.url("https://verification.example:8315/CreditFunc/livingVerifyCheckService"));

        JSONObject params = new JSONObject();
        JSONObject servicesParams = new JSONObject();

        String result = "";
        try {
            Log.d(logTag, "checkValidity1: name = " + loginName);
            params.put("loginName", loginName);
            params.put("pwd", pwd);
            params.put("serviceName", "LivingVerify");
            params.put("param", servicesParams);
            params.put("reqType", "demo");



            StringEntity se = new StringEntity(params.toString(), "utf-8");
            se.setContentEncoding("UTF-8");
            se.setContentType("application/json");
            httpPost.setEntity(se);

            // 运行http请求
            HttpResponse httpresponse = httpclient.execute(httpPost);
            String resData = EntityUtils.toString(httpresponse.getEntity(), "UTF-8");

            long end_time = System.currentTimeMillis();
            Log.d("TAG", "###########################run: resData = " + resData);
            Log.d(logTag, "checkValidity1: time = " + (end_time - start_time));

            //将json 字符串转换成 map
            ObjectMapper objectMapper = new ObjectMapper();
            Map<String, Object> returnmap = objectMapper.readValue(resData, Map.class);

            //依据服务类文件的返回信息，返回给主文件
            result = (String) returnmap.get("RESULT");

            return Integer.parseInt(result);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;

    }

}
