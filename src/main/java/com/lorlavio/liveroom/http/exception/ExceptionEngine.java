/*
 * Turns any Throwable from the HTTP layer into an ApiException with a code and, where one is
 * known, a localized message. Retrofit HttpException keeps its HTTP status code, a ServerException
 * passes its own code and message through, and parse, connection and interrupted-I/O failures map
 * to the custom ERROR codes. Anything else maps to ERROR.UNKNOWN. The message texts for the seven
 * handled HTTP statuses are loaded from string resources into static fields when the class is
 * first used.
 */
package com.lorlavio.liveroom.http.exception;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.JsonParseException;
import com.lorlavio.liveroom.R;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionEngine {

    /**
     * HTTP status codes that handleException compares against HttpException.code().
     */
    public static final int UNAUTHORIZED = 401;
    public static final int NOT_FOUND = 404;
    public static final int REQUEST_TIMEOUT = 408;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int BAD_GATEWAY = 502;
    public static final int SERVICE_UNAVAILABLE = 503;
    public static final int GATEWAY_TIMEOUT = 504;

    // Text messages
    public static final String UNAUTHORIZED_MSG = getMessage(R.string.zh_co_unauthorized_msg);
    /**
     * Resolved once at class initialization, so each field holds the text for the locale active at
     * that moment.
     */
    public static final String NOT_FOUND_MSG = getMessage(R.string.zh_co_not_found);
    public static final String REQUEST_TIMEOUT_MSG = getMessage(R.string.zh_co_chuck_request_time);
    public static final String INTERNAL_SERVER_ERROR_MSG = getMessage(R.string.zh_co_internal_server_error);
    public static final String BAD_GATEWAY_MSG = getMessage(R.string.zh_co_bad_gateway);
    public static final String SERVICE_UNAVAILABLE_MSG = getMessage(R.string.zh_co_service_unavailable);
    public static final String GATEWAY_TIMEOUT_MSG = getMessage(R.string.zh_co_gateway_timeout);



    public static String getMessage(int id){
        return StringUtils.getString(id);
    }

    /**
     * 自定义异常, 返回错误码
     */
    public class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = 1002;
        public static final int ZH_CO_ERROR = 1003;

    }

    /***
     * 异常的处理方法,
     * 该方法对已知的错误进行处理
     * 自定义异常对于异常信息的处理
     */
    public static ApiException handleException(Throwable throwable){
        // Status codes outside the seven listed keep a null message, e.g. a 403 gives code 403
        // with message null.
        if(throwable instanceof HttpException){
            HttpException exception = (HttpException)throwable;
            ApiException apiException = new ApiException(throwable, exception.code());
            switch (exception.code()) {
                case UNAUTHORIZED:
                    apiException.message = UNAUTHORIZED_MSG;
                    break;
                case NOT_FOUND:
                    apiException.message = NOT_FOUND_MSG;
                    break;
                case REQUEST_TIMEOUT:
                    apiException.message = REQUEST_TIMEOUT_MSG;
                    break;
                case INTERNAL_SERVER_ERROR:
                    apiException.message = INTERNAL_SERVER_ERROR_MSG;
                    break;
                case BAD_GATEWAY:
                    apiException.message = BAD_GATEWAY_MSG;
                    break;
                case SERVICE_UNAVAILABLE:
                    apiException.message = SERVICE_UNAVAILABLE_MSG;
                    break;
                case GATEWAY_TIMEOUT:
                    apiException.message = GATEWAY_TIMEOUT_MSG;
                    break;
                default:
                    break;
            }
            return apiException;
        }else if(throwable instanceof ServerException){
            // 服务器返回错误
            ServerException resultException = (ServerException) throwable;
            // The server's own code and message are copied unchanged, so the app-level code
            // reaches the caller as sent.
            ApiException apiException = new ApiException(resultException, resultException.code);
            apiException.message = resultException.message;
            return apiException;
        }else if(throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException){
            // Parse failures get code 1001 but no message.
            return new ApiException(throwable, ERROR.PARSE_ERROR);
        }else if(throwable instanceof ConnectException
                || throwable instanceof UnknownHostException){
            // Refused connections and unresolved hosts share code 1002 and get the localized
            // connection-error text.
            ApiException apiException = new ApiException(throwable, ERROR.NETWORD_ERROR);
            apiException.message = getMessage(R.string.zh_co_connection_error);
            return apiException;
        }else if(throwable instanceof InterruptedIOException){
            // Timeouts and other interrupted I/O also get code 1002, but unlike the case above
            // they carry no message.
            return new ApiException(throwable, ERROR.NETWORD_ERROR);
        }else{
            // Any unmatched throwable maps to 1000 with a null message.
            return new ApiException(throwable, ERROR.UNKNOWN);
        }
    }
}
