/*
 * Creates payment requests with a remote payment API and keeps a database table in step with the
 * results. getURL fills in defaults on the request bean, calls insertPayment, posts the bean as
 * JSON and stores the parsed reply through updatePayment. checkTransaction looks up the order's
 * currency to choose API credentials, fetches the payment status with a GET and stores that reply
 * the same way. updateTransaction handles a callback by finding an order id, then hands it to
 * checkTransaction and to getIsValidOrder in the data layer.
 */
package com.briretia.service;

import com.briretia.common.CommonProperties;
import com.briretia.dao.AtomeInterface;
import com.briretia.model.AtomeRequestBean;
import com.briretia.model.AtomeResponseBean;
import com.briretia.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;

public class AtomeService {
    private static final String PARAMETER_ORDER_ID = "orderId";
    
    private String addParamOrderId(String url, String orderId) {
        StringBuilder sb = null;
        
        if(url != null) {
            sb = new StringBuilder(url);

            sb.append(url.contains("?") ? "&" : "?");
            sb.append(PARAMETER_ORDER_ID).append("=").append(URLEncoder.encode(orderId, StandardCharsets.UTF_8));
        }
        
        return sb == null ? null : sb.toString();
    }
    
    /**
     * Changes the given bean in place and returns it. A missing or non-numeric "expiryTime"
     * property makes Integer.parseInt throw NumberFormatException before anything is stored or
     * sent.
     */
    private AtomeRequestBean getDefautRequestValue(AtomeRequestBean bean, CommonProperties prop) throws NumberFormatException, Exception {
        bean.setReportOrderId(bean.getOrderId()); 
        
        bean.setCallbackUrl(addParamOrderId(bean.getCallbackUrl(), bean.getOrderId())); 
        bean.setPaymentResultUrl(addParamOrderId(bean.getPaymentResultUrl(), bean.getOrderId())); 
        bean.setPaymentCancelUrl(addParamOrderId(bean.getPaymentCancelUrl(), bean.getOrderId())); 
        
        bean.setExpirationTimeInSeconds(Integer.parseInt(prop.getDefaultValue("expiryTime"))); 
        
        return bean;
    }

    public AtomeResponseBean getURL(Connection conn, AtomeRequestBean bean) throws Exception{
        AtomeResponseBean responseBean = null;
        CommonProperties prop = null;
        AtomeInterface dao = null;
        Gson gson = null;

        try {
            gson = new Gson();
            prop = new CommonProperties();
            dao = new AtomeInterface();
            
            // Defaults are applied before insertPayment and the POST so the stored row and the
            // JSON sent carry the same rewritten URLs and expiry.
            bean = getDefautRequestValue(bean, prop);
            dao.insertPayment(conn, bean);

            System.out.println("requestBean[" + gson.toJson(bean) + "]");
            
            // The API key and secret are chosen by the bean's currency, and only the first line of
            // the reply body is parsed as the response JSON.
            responseBean = gson.fromJson(
                new HttpManager().httpPost(
                    prop.getPaymentURL(), 
                    gson.toJson(bean), 
                    prop.getApiKey(bean.getCurrency()), 
                    prop.getApiSecret(bean.getCurrency())
                ), 
                AtomeResponseBean.class
            );
            // The order id is set from the request bean rather than from the reply, so
            // updatePayment targets the row inserted above.
            responseBean.setOrderId(bean.getOrderId());
            System.out.println("Updated[" + dao.updatePayment(conn, responseBean) + "]");

        }catch(Exception e){
            throw e;
        }
        
        return responseBean;
    }
    
    public AtomeResponseBean checkTransaction(Connection conn, String orderId) throws Exception{
        AtomeResponseBean responseBean = null;
        CommonProperties prop = null;
        AtomeInterface dao = null;
        Gson gson = null;
        String currency = null;
        
        try {
            gson = new GsonBuilder().disableHtmlEscaping().create();
            prop = new CommonProperties();
            dao = new AtomeInterface();
            
            // When no currency is found for the order, no remote call is made and null is
            // returned.
            currency = dao.getCurrencyByOrderId(conn, orderId);
            
            if(currency != null) {
                System.out.println("Check OrderId[" + orderId + "]. currency[" + currency + "]");
                // The order id becomes a path segment after the payment URL, not a query
                // parameter.
                responseBean = gson.fromJson(
                    new HttpManager().httpGet(
                        prop.getPaymentURL(), 
                        orderId, 
                        prop.getApiKey(currency), 
                        prop.getApiSecret(currency), 
                        prop
                    ), 
                    AtomeResponseBean.class
                );
                // The argument's order id overrides whatever the reply holds, so the update
                // targets the order that was asked about.
                responseBean.setOrderId(orderId);
    
                System.out.println("Updated[" + dao.updatePayment(conn, responseBean) + "]");
                
            } else {
                System.out.println("Currency is null for OrderId[" + orderId + "]");
            }
            
        }catch(Exception e){
            // The trace is printed and the same exception is rethrown to the caller.
            e.printStackTrace();
            throw e;
        }
        
        return responseBean;
    }

    /**
     * Handles an incoming callback. The JSON body is read from its first line only. When the body
     * is empty or the orderId query parameter is missing, only the query orderId is used.
     * Exceptions are printed, not rethrown, and the caller then gets null, as it does for an order
     * that is not in the table.
     */
    public AtomeResponseBean updateTransaction(Connection conn, HttpServletRequest request){
        AtomeResponseBean responseBean = null;
        
        Gson gson = null;
        String readLine = null;
        
        try {
            readLine = request.getReader().readLine();
            System.out.println("readLine[" + readLine + "]. request[" + request.getParameter(PARAMETER_ORDER_ID) + "]");
            
            if(readLine == null || readLine.length() == 0 || request.getParameter(PARAMETER_ORDER_ID) == null) {
                responseBean = new AtomeResponseBean();
                responseBean.setOrderId(request.getParameter(PARAMETER_ORDER_ID));
            } else {
                gson = new GsonBuilder().disableHtmlEscaping().create();
                // When both body and query parameter are present, the order id comes from the
                // body; the query parameter then only decides which branch runs.
                responseBean = gson.fromJson(readLine, AtomeResponseBean.class);
            }
            
            // Only the order id from the callback is used further; the status that gets stored is
            // the one fetched again by checkTransaction, and its result, null included, is passed
            // to getIsValidOrder.
            responseBean = this.checkTransaction(conn, responseBean.getOrderId());
            responseBean = new AtomeInterface().getIsValidOrder(conn, responseBean);
            
        }catch(Exception e){
            e.printStackTrace();
            responseBean = null;
        }
        
        return responseBean;
    }
}
