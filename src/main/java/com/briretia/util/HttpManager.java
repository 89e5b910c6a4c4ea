/*
 * Makes HTTP calls to the payment service with Apache HttpClient. Both request methods send a
 * Basic Authorization header built from key and secret, create a new default client for each call,
 * return only the first line of the response body and print the status code. Any failure is turned
 * into a new Exception that keeps only the original message. httpPost sends a JSON body, while
 * httpGet appends a percent-encoded path segment to the base URL.
 */
package com.briretia.util;

import com.briretia.common.CommonProperties;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class HttpManager {
    public static void main(String[] args) {
        try {
            // Posts a fixed sample payload with empty credentials and prints the reply.
            System.out.println("[" + new HttpManager().httpPost("https://api.apaylater.net/v2/auth", "{\"callbackUrl\":\"https://www.payment-server.example:9095/OnlineWSService/HKOnline/services\",\"countryCode\":\"MY\"}", "", "") + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * params is sent unchanged as a UTF-8 application/json body; with key "k" and secret "s" the
     * header is "Basic " plus Base64 of "k:s", that is "Basic azpz".
     */
    public String httpPost(String urlStr, String params, String key, String secret) throws Exception {
        String result = null;

        HttpPost post = null;
        CloseableHttpClient httpClient = null;
        HttpResponse response = null;
        BufferedReader br = null;
        InputStreamReader is = null;

        try {

            post = new HttpPost(urlStr);

            // basic auth header
            post.setHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                (key + ":" + secret).getBytes(StandardCharsets.UTF_8)));
            // JSON parameters
            StringEntity body = new StringEntity(params, Consts.UTF_8);
            body.setContentType("application/json");
            post.setEntity(body);
            httpClient = HttpClients.createDefault();
            // send request
            response = httpClient.execute(post);
            is = new InputStreamReader(response.getEntity().getContent(), Consts.UTF_8);
            br = new BufferedReader(is);
            // Only the first line is read; callers parse it as the whole JSON document, so this
            // depends on the reply arriving on a single line.
            result = br.readLine();
            System.out.println("Atome POST statusCode[" + response.getStatusLine().getStatusCode() + "]. result[" + result + "].");
        } catch (Exception e) {
            // The new exception carries the original message but not the original cause.
            throw new Exception("httpPost() - Error : " + e.getMessage());
        } finally {
            // Each resource is null-checked because the failure may happen before it was created;
            // the reader is closed before the stream and client, and the connection is released
            // last.
            if (br != null)
                br.close();
            if(is != null) 
                is.close();
            if (httpClient != null)
                httpClient.close();
            if (post != null)
                post.releaseConnection();
        }
        return result;
    }
    
    public String httpGet(String url, String orderId, String key, String secret, CommonProperties prop) throws Exception {
        
        String result = null;
        BufferedReader br = null;
        InputStreamReader is = null;
        CloseableHttpClient httpClient = null;
        CloseableHttpResponse httpResponse = null;
        
        try {
          // The encoded id is appended with no separator, so url must already end where the id
          // belongs; e.g. ".../payments/" with "A 1" gives ".../payments/A%201".
          HttpGet get = new HttpGet(url + encodePathSegment(orderId));

          // basic auth header
          get.setHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(
              (key + ":" + secret).getBytes(StandardCharsets.UTF_8)));

          httpClient = HttpClients.createDefault();
          httpResponse = httpClient.execute(get);
          
          is = new InputStreamReader(httpResponse.getEntity().getContent(), Consts.UTF_8);
          
          br = new BufferedReader(is);
          
          result = br.readLine();
          
          System.out.println("Atome GET statusCode[" + httpResponse.getStatusLine().getStatusCode() + "]. result[" + result + "]");
          
      } catch (Exception e) {
          throw new Exception("httpGet() - Error : " + e.getMessage());
          
      } finally {
          // Closes in reverse order of creation; unlike httpPost, the response object itself is
          // closed too.
          if (br != null)
              br.close();
          if (is != null)
              is.close();
          if (httpResponse != null)
              httpResponse.close();
          if (httpClient != null)
              httpClient.close();
      }
      
      return result;
    }

    /**
     * URLEncoder does form encoding and turns spaces into "+"; replacing "+" with "%20" suits a
     * path segment. A literal "+" in the input has already become "%2B", so only encoded spaces
     * are affected.
     */
    private String encodePathSegment(String value) throws UnsupportedEncodingException {
        if (value == null)
            return null;
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    }
}
