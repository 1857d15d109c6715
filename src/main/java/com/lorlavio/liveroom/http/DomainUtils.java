/*
 * Rewrites a URL so that its host keeps every label except the last two, which are replaced by a
 * given domain. The scheme, any non-default port, the path and the query stay in place.
 * replaceDomainInUrl parses the URL with java.net.URL, gets the new host from buildNewHost and
 * rebuilds the string, using isDefaultPort to decide whether to print the port. On empty input, an
 * unchanged host or any parse failure, the original string is returned unchanged.
 */
package com.lorlavio.liveroom.http;

import android.text.TextUtils;

import java.net.URL;

public class DomainUtils {

    /**
     * 替换URL中的域名：
     * 1. 保留原Host的子域名前缀，将最后两级替换为新的域名
     * 2. 保证最终生成URL的协议与传入的URL一致，非默认端口会保留
     * 
     * @param originalUrl 原始URL
     * @param newDomain   新的域名
     * @return 替换后的URL，解析失败时返回原URL
     */
    public static String replaceDomainInUrl(String originalUrl, String newDomain) {
        if (TextUtils.isEmpty(originalUrl) || TextUtils.isEmpty(newDomain)) {
            return originalUrl;
        }
        
        try {
            // java.net.URL throws MalformedURLException for an unknown protocol or bad syntax, and
            // the catch below then returns the input as is.
            URL url = new URL(originalUrl);
            String currentHost = url.getHost();
            
            // 如果新域名与当前域名相同，直接返回原URL
            if (newDomain.equals(currentHost)) {
                return originalUrl;
            }
            
            // 构建新的Host：保留子域名前缀，替换根域名部分
            String newHost = buildNewHost(currentHost, newDomain);
            
            // 如果新Host与原Host相同，直接返回原URL
            if (newHost.equals(currentHost)) {
                return originalUrl;
            }
            
            // 重新构建URL
            String protocol = url.getProtocol();
            // getPort is -1 when the URL names no port, so such URLs get no port appended.
            int port = url.getPort();
            // getFile is the path plus query, e.g. /x?y=1.
            String path = url.getFile();
            
            StringBuilder result = new StringBuilder();
            result.append(protocol).append("://").append(newHost);
            
            if (port != -1 && !isDefaultPort(protocol, port)) {
                result.append(":").append(port);
            }
            
            result.append(path);
            return result.toString();
            
        } catch (Exception e) {
            // 如果URL解析失败，返回原URL
            return originalUrl;
        }
    }
    
    /**
     * 构建新的Host
     * 保留子域名前缀，替换根域名部分
     * 
     * @param originalHost 原始Host
     * @param newDomain 新域名
     * @return 新Host
     */
    private static String buildNewHost(String originalHost, String newDomain) {
        if (TextUtils.isEmpty(originalHost)) {
            return newDomain;
        }
        
        // 如果原域名与新域名相同，保持原Host不变
        if (originalHost.equals(newDomain)) {
            return originalHost;
        }
        
        try {
            String[] parts = originalHost.split("\\.");
            if (parts.length >= 3) {
                // 多级域名：保留所有子域名前缀（除了最后两级），添加新域名
                StringBuilder newHost = new StringBuilder();
                
                // 添加所有子域名前缀（去掉最后两个部分：主域名和TLD）
                for (int i = 0; i < parts.length - 2; i++) {
                    if (newHost.length() > 0) {
                        newHost.append(".");
                    }
                    newHost.append(parts[i]);
                }
                
                // 添加新域名
                if (newHost.length() > 0) {
                    // This check covers an empty first label, as in .a.b, where nothing is left to
                    // prefix and the bare new domain is returned.
                    newHost.append(".").append(newDomain);
                    return newHost.toString();
                }
                return newDomain;
            }
        } catch (Exception e) {
            // 解析失败，直接返回新域名
        }
        
        return newDomain;
    }
    
    /**
     * 判断是否为默认端口
     */
    private static boolean isDefaultPort(String protocol, int port) {
        // Only http on 80 and https on 443 count as defaults, so any other scheme always keeps an
        // explicit port.
        return ("http".equals(protocol) && port == 80) || 
               ("https".equals(protocol) && port == 443);
    }
}
